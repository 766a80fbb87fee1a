/*
 * Represents a table.* entry of a select list. getColumnDetails describes it as one column named
 * by the qualifier parts followed by "*", and getProperties expands that column, once resolved,
 * into one entry per user column of the qualified table. getTablesIncluded reports the qualifier
 * as a table name, and the entry adds no columns or parameters of its own.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem.SystemFieldsCharacteristics;

import java.util.ArrayList;

/**
 * table.* in a select list: every column of the table.
 */
public class qualifiedasterisk implements StatementExecuter, selectsublist {

  public identifier[] identifiers;

  private ColumnDetails[] columnDetails;

  public Object clone() throws CloneNotSupportedException {
    qualifiedasterisk copy = new qualifiedasterisk();
    copy.identifiers = (identifier[]) NodeBuilder.clone(identifiers);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {columnreference.toString(identifiers) + ".*"});
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("Method run() not yet implemented.");
  }

  /**
   * One column of type 3 named table.*.
   */
  public ColumnDetails[] getColumnDetails() throws DException {
    if (columnDetails == null) {
      ColumnDetails details = new ColumnDetails();
      details.setType(3);
      // For the qualifier s.t the name becomes {"s", "t", "*"}.
      details.setColumnName((String[]) NodeBuilder.join(columnreference.getNames(identifiers),
          new String[] {"*"}));
      columnDetails = new ColumnDetails[] {details};
    }
    return columnDetails;
  }

  /**
   * The user columns of the table named.
   */
  public Properties[] getProperties() throws DException {
    // Expands the cached asterisk column, with this node's qualifier as the table filter.
    return getProperties(getColumnDetails()[0], columnreference.getNames(identifiers));
  }

  /**
   * A column of type 2 for each column the asterisk stands for, once resolved, leaving out the
   * system columns that begin the rows of each table; only of the table whose name ends with the
   * qualifier, when one is given.
   */
  static Properties[] getProperties(ColumnDetails asterisk, String[] qualifier) throws DException {
    // Each row holds the table name as a String[], the column name, its type and its size, in that
    // order.
    Object[][] columns = asterisk.getFullColumnDetails();
    ArrayList list = new ArrayList();
    Object table = null;
    for (int i = 0, column = 0; i < columns.length; i++, column++) {
      // Tables are told apart by the identity of the name array, so the position restarts at 0
      // only when a row's array differs from the previous row's; the rows of one table must come
      // together and share one array for the position to be right.
      if (columns[i][0] != table) {
        table = columns[i][0];
        column = 0;
      }
      String[] tableName = (String[]) table;
      // If getSystemColumnCount returns 3, positions 0 to 2 of each table are dropped; a null
      // qualifier keeps the columns of every table.
      if (column < SystemFieldsCharacteristics.getSystemColumnCount()
          || qualifier != null && !endsWith(tableName, qualifier)) {
        continue;
      }
      Properties properties = new Properties();
      properties.setColumnType(2);
      properties.setColumnName((String) columns[i][1]);
      properties.setColumn((String) columns[i][1]);
      properties.setTableName(tableName);
      properties.setAppropriateTableName(TableDetails.join(tableName));
      properties.setType((Integer) columns[i][2]);
      properties.setSize((Integer) columns[i][3]);
      properties.setObject(asterisk);
      list.add(properties);
    }
    return (Properties[]) list.toArray(new Properties[0]);
  }

  private static boolean endsWith(String[] name, String[] qualifier) {
    // Compares from the right, ignoring case: the name {"c", "s", "t"} ends with {"s", "T"}, but
    // not with {"b", "c", "s", "t"}, which is longer than the name.
    for (int i = 1; i <= qualifier.length; i++) {
      if (i > name.length
          || !name[name.length - i].equalsIgnoreCase(qualifier[qualifier.length - i])) {
        return false;
      }
    }
    return true;
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {

  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    tables.add(columnreference.getNames(identifiers));
  }

  public Object[] getParameters(Object object) throws DException {
    return null;
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    return null;
  }
}
