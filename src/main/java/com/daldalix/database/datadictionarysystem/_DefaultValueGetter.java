package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sql.defaultoption;

/**
 * Default values of the user columns of one table.
 */
public interface _DefaultValueGetter {

  public defaultoption getDefaultValueExpression(int columnIndex) throws DException;

  /**
   * Returns the values of all user columns, the ones not given taking their defaults.
   */
  public Object[] addDefaultValues(int[] columnIndexes, Object[] columnValues,
                                   _StatementExecutionContext context) throws DException;

  public double get_size() throws DException;
}
