package com.daldalix.database.client;

import java.sql.SQLException;

/**
 * Iterator over a RecordSetBuffer. do_ is the key of the current row, or null before the first
 * move; the buffer moves it when the row is deleted.
 */
public class RecordSetBufferIterator implements _RecordSetBufferIterator {
  private RecordSetBuffer buffer;
  Object do_;

  public void setRecordSetBuffer(RecordSetBuffer buffer) {
    this.buffer = buffer;
  }

  public boolean top() throws SQLException {
    do_ = buffer.getTopKey();
    return do_ != null;
  }

  public boolean next() throws SQLException {
    if (do_ == null) {
      return false;
    }
    Object nextKey = buffer.getNextKey(do_);
    if (nextKey == null) {
      return false;
    }
    do_ = nextKey;
    return true;
  }

  public Object getKey() throws SQLException {
    return do_;
  }

  public _Record getRecord() throws SQLException {
    DPRecord record = new DPRecord();
    buffer.loadRecordForKey(record, do_);
    return record;
  }

  public void moveToKey(RSBKey key) throws SQLException {
    do_ = key;
  }
}
