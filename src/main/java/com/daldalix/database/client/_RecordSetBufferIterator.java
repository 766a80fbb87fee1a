package com.daldalix.database.client;

import java.sql.SQLException;

/**
 * Walks the rows of a RecordSetBuffer in order.
 */
public interface _RecordSetBufferIterator {
  /**
   * Moves to the first row; false when there is none.
   */
  public boolean top() throws SQLException;
  /**
   * Moves to the next row; false when there is none, and the position stays.
   */
  public boolean next() throws SQLException;
  public Object getKey() throws SQLException;
  public _Record getRecord() throws SQLException;
}
