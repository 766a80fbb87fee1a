package com.daldalix.database.cluster;

import com.daldalix.database.datadictionarysystem.ColumnProperties;
import com.daldalix.database.general.ByteConverter;
import com.daldalix.database.resource.DException;

/**
 * Stores the records of a table whose columns are all fixed in one page. Every slot has the same
 * length: a slot flag byte, one null-flag byte per column, then the column data at the offsets of
 * columnPointer, the layout BasicRow reads. A record is never split over clusters. Readers and
 * the owner writing the page share one instance, so its page work is synchronized.
 */
public class FixedRecordCluster extends ClusterBase {

  private int slotLength;

  public FixedRecordCluster(ColumnProperties columnProperties, Page page) throws DException {
    super(columnProperties, page);
    slotLength = 1 + columnProperties.columnCount + columnProperties.recordSize;
  }

  private int slotStart(int recordIndex) {
    return 40 + (recordIndex - 1) * slotLength;
  }

  /**
   * The record at the 1-based index; with columnCount 0 a deleted slot fails with DSE849.
   */
  public synchronized BasicRow getRecord(int recordIndex, int columnCount) throws DException {
    BasicRow record = cachedRecords[recordIndex - 1];
    if (record != null) {
      return record;
    }
    byte[] data = page.getData();
    int start = slotStart(recordIndex);
    if (columnCount == 0 && data[start] != ClusterConstants.FLAG_NOT_NULL) {
      throw new DException("DSE849", new Object[] {new Integer(recordIndex - 1)});
    }
    byte[] recordData = new byte[slotLength - 1];
    System.arraycopy(data, start + 1, recordData, 0, recordData.length);
    record = new BasicRow(recordData, columnProperties, columnProperties.columnCount);
    cachedRecords[recordIndex - 1] = record;
    return record;
  }

  /**
   * Appends the whole record, or nothing when it does not fit; a record larger than a cluster
   * fails with DSE389.
   */
  public synchronized int[] insertRecord(byte[][] record, int startColumnIndex) throws DException {
    int dataEnd = (int) getDataEnd();
    if (dataEnd + slotLength > ClusterConstants.PAGE_SIZE - ClusterConstants.HEADER_SIZE) {
      if (40 + slotLength > ClusterConstants.PAGE_SIZE - ClusterConstants.HEADER_SIZE) {
        throw new ClusterException("DSE389", null);
      }
      return new int[] {RESULT_NONE, 0};
    }
    BasicRow[] records = new BasicRow[slotCount + 1];
    System.arraycopy(cachedRecords, 0, records, 0, slotCount);
    cachedRecords = records;
    page.setByte(dataEnd, ClusterConstants.FLAG_NOT_NULL);
    slotCount++;
    recordCount++;
    writeColumns(slotCount, null, record);
    setDataEnd(dataEnd + slotLength);
    return new int[] {RESULT_FULL, 0};
  }

  /**
   * Writes the listed columns, or all when columnIndexes is null, taking each value at its column
   * position in values. Returns the column count, as the record is complete here.
   */
  public synchronized int updateRecord(int recordIndex, int[] columnIndexes, byte[][] values, int colIndex)
      throws DException {
    cachedRecords[recordIndex - 1] = null;
    writeColumns(recordIndex, columnIndexes, values);
    return columnProperties.columnCount;
  }

  private void writeColumns(int recordIndex, int[] columnIndexes, byte[][] values) throws
      DException {
    int flags = slotStart(recordIndex) + 1;
    int count = columnIndexes == null ? columnProperties.columnCount : columnIndexes.length;
    for (int i = 0; i < count; i++) {
      int column = columnIndexes == null ? i : columnIndexes[i];
      byte[] value = new byte[columnProperties.size[column]];
      if (values[column] != null) {
        System.arraycopy(values[column], 0, value, 0, values[column].length);
      }
      page.setByte(flags + column, values[column] == null ? ClusterConstants.FLAG_NULL
                   : ClusterConstants.FLAG_NOT_NULL);
      page.setBytes(flags + columnProperties.columnCount + columnProperties.columnPointer[column],
                    value);
    }
  }

  /**
   * Marks the slot deleted; its place stays, so the keys of later records keep their slots.
   */
  public synchronized DeleteResult deleteRecord(int recordIndex) throws DException {
    if (recordIndex > slotCount) {
      throw new DException("DSE848", new Object[] {page.header});
    }
    int start = slotStart(recordIndex);
    if (page.getData()[start] != ClusterConstants.FLAG_NOT_NULL) {
      throw new ClusterException("DSE838", null);
    }
    cachedRecords[recordIndex - 1] = null;
    page.setByte(start, ClusterConstants.FLAG_NULL);
    recordCount--;
    page.setBytes(16, ByteConverter.getBytes(new Long(recordCount)));
    return new DeleteResult(page, recordCount, slotCount, false, false, false);
  }

  /**
   * The 1-based index of the first live record after the given one, -1 when none.
   */
  public synchronized int findNextRecord(int recordIndex) throws DException {
    byte[] data = page.getData();
    for (int i = recordIndex + 1; i <= slotCount; i++) {
      if (data[slotStart(i)] == ClusterConstants.FLAG_NOT_NULL) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The 1-based index of the last live record before the given one, -1 when none.
   */
  public synchronized int findPreviousRecord(int recordIndex) throws DException {
    byte[] data = page.getData();
    for (int i = Math.min(recordIndex - 1, slotCount); i > 0; i--) {
      if (data[slotStart(i)] == ClusterConstants.FLAG_NOT_NULL) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Marks the slot FLAG_LAST and writes the pointer and the queue value over its column flags.
   */
  public synchronized void updateNextPointer(long pointer, int recordIndex, int queue) throws DException {
    int start = slotStart(recordIndex);
    page.setByte(start, ClusterConstants.FLAG_LAST);
    page.setBytes(start + 1, ByteConverter.getBytes(new Long(pointer)));
    page.setBytes(start + 9, ByteConverter.getBytes(new Short((short) queue)));
  }

  /**
   * Drops every record: the data end goes back to 40 and the counts to 0.
   */
  public synchronized void reset(boolean fullReset) throws DException {
    slotCount = 0;
    recordCount = 0;
    cachedRecords = new BasicRow[0];
    setDataEnd(40);
  }

  public int getRecordCount() {
    return recordCount;
  }

  public double getTotalSize() throws DException {
    return 40 + (double) slotCount * slotLength;
  }
}
