package com.daldalix.database.client;

import java.sql.SQLException;

/**
 * Iterator over a RecordSetBuffer. currentKey is the key of the current row, or null before the
 * first move; the buffer moves it when the row is deleted.
 */
public class RecordSetBufferIterator implements _RecordSetBufferIterator {
  private RecordSetBuffer buffer;
  Object currentKey;

  public void setRecordSetBuffer(RecordSetBuffer buffer) {
    this.buffer = buffer;
  }

  public boolean top() throws SQLException {
    currentKey = buffer.getTopKey();
    return currentKey != null;
  }

  public boolean next() throws SQLException {
    if (currentKey == null) {
      return false;
    }
    Object nextKey = buffer.getNextKey(currentKey);
    if (nextKey == null) {
      return false;
    }
    currentKey = nextKey;
    return true;
  }

  public Object getKey() throws SQLException {
    return currentKey;
  }

  public _Record getRecord() throws SQLException {
    DPRecord record = new DPRecord();
    buffer.loadRecordForKey(record, currentKey);
    return record;
  }

  public void moveToKey(RSBKey key) throws SQLException {
    currentKey = key;
  }
}
