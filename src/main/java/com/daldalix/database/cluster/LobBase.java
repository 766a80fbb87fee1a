package com.daldalix.database.cluster;

import com.daldalix.database.general.ByteConverter;
import com.daldalix.database.resource.DException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A stored lob: a chain of clusters of a table. The first cluster holds the total length at bytes
 * 8-15; every cluster carries up to 15952 data bytes from byte 40 and links the next cluster in
 * its last 8 bytes.
 */
public class LobBase {

  private static final int DATA_START = 40;
  private static final int DATA_SIZE = ClusterConstants.PAGE_SIZE - 48;

  private Page firstPage;
  private FileTable table;

  public LobBase(Page firstPage, FileTable table) throws DException {
    this.firstPage = firstPage;
    this.table = table;
  }

  public long getLength() throws DException {
    return ByteConverter.getLongValue(firstPage.getData(), 8);
  }

  /**
   * length bytes from the 1-based position, fewer when the lob ends first.
   */
  public byte[] getBytes(long position, int length) throws DException {
    long start = position - 1;
    int count = (int) Math.max(0, Math.min(length, getLength() - start));
    byte[] bytes = new byte[count];
    Page page = firstPage;
    for (long skip = start / DATA_SIZE; skip > 0; skip--) {
      page = table.fileDatabase.getPage(table.nextClusterAddress(page));
    }
    int offset = (int) (start % DATA_SIZE);
    for (int done = 0; done < count; offset = 0) {
      int piece = Math.min(count - done, DATA_SIZE - offset);
      System.arraycopy(page.getData(), DATA_START + offset, bytes, done, piece);
      done += piece;
      if (done < count) {
        page = table.fileDatabase.getPage(table.nextClusterAddress(page));
      }
    }
    return bytes;
  }

  public InputStream getBinaryStream() throws DException {
    return new ByteArrayInputStream(getBytes(1, (int) getLength()));
  }
}
