package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * The select list of a query specification: * or the select sublists.
 */
public interface selectlist extends StatementExecuter {

  public ColumnDetails[] getColumnDetails() throws DException;

  public Properties[] getProperties() throws DException;

  public void getColumnsIncluded(ArrayList columns) throws DException;

  public void getTablesIncluded(ArrayList tables) throws DException;

  /**
   * The parameters ("?") of the items, in order; null when there are none.
   */
  public Object[] getParameters(Object object) throws DException;

  public ParameterInfo[] getParameterInfo() throws DException;
}
