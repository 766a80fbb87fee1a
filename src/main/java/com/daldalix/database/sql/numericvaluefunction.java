package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

/**
 * A scalar function with a numeric result.
 */
public interface numericvaluefunction extends numericprimary {

  /**
   * The details of the function's arguments.
   */
  public ColumnDetails[] getExistingColumnDetails() throws DException;
}
