package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

/**
 * A scalar function with a character string result.
 */
public interface charactervaluefunction extends charactervalueexpression {

  /**
   * The details of the function's arguments.
   */
  public ColumnDetails[] getExistingColumnDetails() throws DException;
}
