package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

/**
 * A scalar function with a datetime result.
 */
public interface datetimevaluefunction extends datetimevalueexpression {

  /**
   * The details of the function's arguments.
   */
  public ColumnDetails[] getExistingColumnDetails() throws DException;
}
