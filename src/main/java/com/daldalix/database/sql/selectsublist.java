package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * An item of a select list: an expression with its alias, or table.*.
 */
public interface selectsublist extends StatementExecuter {

  public ColumnDetails[] getColumnDetails() throws DException;

  /**
   * The columns of the result the item gives, once the query is checked.
   */
  public Properties[] getProperties() throws DException;

  public void getColumnsIncluded(ArrayList columns) throws DException;

  public void getTablesIncluded(ArrayList tables) throws DException;

  /**
   * The parameters ("?") of the items, in order; null when there are none.
   */
  public Object[] getParameters(Object object) throws DException;

  public ParameterInfo[] getParameterInfo() throws DException;
}
