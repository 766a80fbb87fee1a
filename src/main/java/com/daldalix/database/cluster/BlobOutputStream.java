package com.daldalix.database.cluster;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

public class BlobOutputStream extends OutputStream{
  private byte[] value;
  private LocalBlobTemp bv;
  private long id;
  public BlobOutputStream(LocalBlobTemp bv,long id) {
    this.bv = bv;
    this.id = id;
  }


  /**
   * Each byte grows the buffer by one, copying all earlier bytes.
   */
  public void write(int b) throws IOException {
    if(value==null){
      value = new byte[]{(byte)b};
    }
    else{
      int len = value.length;
      byte[] newValue = new byte[len+1];
      System.arraycopy(value,0,newValue,0,len);
      newValue[len] = (byte)b;
      value = newValue;
    }
  }

  /**
   * flush
   *
   * @throws IOException
   */
  public void flush() throws IOException {
    // A flush with nothing written passes null.
    try {
      bv.setBytes(id, value);
    }
    catch (SQLException ex) {
      throw new IOException(ex);
    }
    // Cleared only after a successful store, so each flush sends only bytes written since the
    // previous flush.
    value = null;

  }

  /**
   * Closing hands over the bytes not yet flushed.
   */
  public void close() throws IOException {
    flush();
  }

}
