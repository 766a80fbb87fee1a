package com.daldalix.database.cluster;

import com.daldalix.database.datadictionarysystem.ColumnProperties;
import com.daldalix.database.general.ByteConverter;
import com.daldalix.database.resource.DException;

/**
 * What every record cluster shares: the page, its column layout, and the header fields of the
 * page (bytes 0-7 data end, 8-15 slot count, 16-23 record count).
 */
public abstract class ClusterBase implements ClusterOperations {

  protected ColumnProperties columnProperties;
  protected Page page;
  protected int slotCount;
  protected int recordCount;
  protected BasicRow[] cachedRecords;

  public ClusterBase(ColumnProperties columnProperties, Page page) throws DException {
    this.columnProperties = columnProperties;
    this.page = page;
    readCounts();
  }

  private void readCounts() {
    byte[] data = page.getData();
    slotCount = (int) ByteConverter.getLongValue(data, 8);
    recordCount = (int) ByteConverter.getLongValue(data, 16);
    cachedRecords = new BasicRow[slotCount];
  }

  protected long getDataEnd() throws DException {
    return ByteConverter.getLongValue(page.getData(), 0);
  }

  /**
   * Writes the data end together with the slot and record counts.
   */
  protected void setDataEnd(long dataEnd) throws DException {
    page.setBytes(0, ByteConverter.getBytes(new Long(dataEnd)));
    page.setBytes(8, ByteConverter.getBytes(new Long(slotCount)));
    page.setBytes(16, ByteConverter.getBytes(new Long(recordCount)));
  }

  protected void applyColumns(int fromColumn, int toColumn, byte[][] record, boolean update)
      throws DException {
    throw new UnsupportedOperationException("pending");
  }

  protected long readHeaderLength(byte[] data, int offset) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Reads the counts of the page again; cached rows are dropped.
   */
  public void refresh() throws DException {
    readCounts();
  }

  public int getSlotCount() throws DException {
    return slotCount;
  }

  public Page getCluster() {
    return page;
  }

  public void setCluster(Page cluster) throws DException {
    page = cluster;
    refresh();
  }

  public int fetchColumns(int firstColumn, int recordIndex, int[] columnIndexes,
                          Object[] destination) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void defragment() throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
