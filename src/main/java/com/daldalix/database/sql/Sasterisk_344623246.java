package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * The asterisk token; as a select list, every column of the tables of the query.
 */
public class Sasterisk_344623246 implements StatementExecuter, selectlist {

  private ColumnDetails[] columnDetails;

  public Object clone() throws CloneNotSupportedException {
    return new Sasterisk_344623246();
  }

  public String toString() {
    return "*";
  }

  public Object run(Object object) throws DException {
    return "*";
  }

  /**
   * One column of type 3 named *, which stands for every column of the tables.
   */
  public ColumnDetails[] getColumnDetails() throws DException {
    if (columnDetails == null) {
      ColumnDetails details = new ColumnDetails();
      details.setType(3);
      details.setColumnName(new String[] {"*"});
      columnDetails = new ColumnDetails[] {details};
    }
    return columnDetails;
  }

  /**
   * The user columns of every table.
   */
  public Properties[] getProperties() throws DException {
    return qualifiedasterisk.getProperties(getColumnDetails()[0], null);
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
  }

  public Object[] getParameters(Object object) throws DException {
    return null;
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    return null;
  }
}
