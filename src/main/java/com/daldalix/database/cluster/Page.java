package com.daldalix.database.cluster;

import com.daldalix.database.resource.DException;

import java.io.IOException;
import java.util.Arrays;

/**
 * The bytes of one cluster held in memory, written back to the data file by flush.
 */
public class Page {

  public ClusterAddress clusterAddress;
  public Header header;
  /**
   * Address of the page's copy in the swap file, -1 when it has none.
   */
  public long overflowAddress = -1;
  private byte[] data;
  private PagedFile file;

  public Page(ClusterAddress clusterAddress, byte[] data, PagedFile file) {
    this.clusterAddress = clusterAddress;
    this.header = new Header(clusterAddress.pageSize);
    this.data = data;
    this.file = file;
  }

  public byte[] getData() {
    return data;
  }

  public void write(int offset, byte[] bytes) throws DException {
    setBytes(offset, bytes);
  }

  public void setBytes(int offset, byte[] bytes) throws DException {
    System.arraycopy(bytes, 0, data, offset, bytes.length);
  }

  public void setByte(int offset, byte value) throws DException {
    data[offset] = value;
  }

  /**
   * Writes the bytes at the page's address in the data file.
   */
  public void flush() throws DException {
    synchronized (file) {
      try {
        file.seekAndGrow(clusterAddress.address);
        file.writeBytes(data);
      } catch (IOException ex) {
        throw new ClusterException("DSE1161", null);
      }
    }
  }

  /**
   * Reads the bytes at the page's address in the data file back into the page.
   */
  public void read() throws DException {
    synchronized (file) {
      try {
        file.seekAndGrow(clusterAddress.address);
        Arrays.fill(data, (byte) 0);
        file.readBytes(data);
      } catch (IOException ex) {
        throw new ClusterException("DSE1161", null);
      }
    }
  }

  public String toString() {
    return "Page[" + clusterAddress + "]";
  }

  /**
   * The size of a page.
   */
  public static class Header {
    public int size;

    Header(int size) {
      this.size = size;
    }

    public String toString() {
      return "size " + size;
    }
  }
}
