package com.daldalix.database.client;

import com.daldalix.database.resource.DException;

/**
 * One row of a buffered result.
 */
public interface _Record {
  /**
   * Returns the value of the column at the given 0-based position of the select list.
   */
  public Object getColumnValue(int index) throws DException;
}
