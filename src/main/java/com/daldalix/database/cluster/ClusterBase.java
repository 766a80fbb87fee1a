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

  /**
   * Called once the columns fromColumn to toColumn of a record are written to the page; the page
   * already holds them, so nothing more is kept.
   */
  protected void applyColumns(int fromColumn, int toColumn, byte[][] record, boolean update)
      throws DException {
  }

  /**
   * The header bytes beyond the standard header: the header field at 24 + 8 * field (bytes 32-39
   * for field 1) less the standard offset 50 that formatCluster writes there.
   */
  protected long readHeaderLength(byte[] data, int field) throws DException {
    return ByteConverter.getLongValue(data, 24 + 8 * field)
        - ByteConverter.getLongValue(ClusterConstants.HEADER_OFFSET_BYTES, 0);
  }

  /**
   * Reads the counts of the page again; cached rows are dropped.
   */
  public synchronized void refresh() throws DException {
    readCounts();
  }

  public int getSlotCount() throws DException {
    return slotCount;
  }

  public Page getCluster() {
    return page;
  }

  public synchronized void setCluster(Page cluster) throws DException {
    page = cluster;
    refresh();
  }

  /**
   * Puts the stored bytes of the listed columns of a record piece beginning at firstColumn into
   * destination, and returns how many of them the piece holds.
   */
  public int fetchColumns(int firstColumn, int recordIndex, int[] columnIndexes,
                          Object[] destination) throws DException {
    BasicRow row = getRecord(recordIndex, firstColumn);
    int fetched = 0;
    for (int i = 0; i < columnIndexes.length; i++) {
      if (columnIndexes[i] >= firstColumn && columnIndexes[i] < row.loadedCount) {
        destination[i] = row.getBytes(columnIndexes[i]);
        fetched++;
      }
    }
    return fetched;
  }

  /**
   * Leaves the records where they are: a record key names its slot, so slots never move.
   */
  public void defragment() throws DException {
  }
}
