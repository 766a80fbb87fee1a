package com.daldalix.database.sql;

import com.daldalix.database.general.Record;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;

/**
 * A column, its name qualified by up to three names before it ([[catalog.]schema.]table.column).
 * run reads the column of the current record.
 */
public class columnreference implements StatementExecuter, numericprimary {

  public identifier[] identifiers;

  private ColumnDetails[] columnDetails;

  public Object clone() throws CloneNotSupportedException {
    columnreference copy = new columnreference();
    copy.identifiers = identifiers;
    copy.columnDetails = columnDetails;
    return copy;
  }

  public String toString() {
    return toString(identifiers);
  }

  /**
   * The names joined by periods.
   */
  static String toString(identifier[] identifiers) {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < identifiers.length; i++) {
      buffer.append(i == 0 ? "" : ".").append(identifiers[i]);
    }
    return buffer.toString();
  }

  /**
   * A column of the OLD or NEW row of a trigger (or of their aliases) is read from that row; a row
   * of several tables by the name of the column qualified with its table; a row of one table by
   * the index of the column once resolved.
   */
  public Object run(Object object) throws DException {
    ColumnDetails details = getColumnDetails()[0];
    String[] names = details.getColumnName();
    Record record = names.length == 2 ? ((_RunTimeVariables) object).getRecord(names[0]) : null;
    if (record != null) {
      return record.getObject(names[1]);
    }
    record = ((_RunTimeVariables) object).getRecord();
    if (record.getRecordReader() instanceof ResultSetMetaData) {
      String table = details.getAppropriateTableName();
      return record.getObject(table == null ? details.getStringOfColumn()
          : table + "." + details.getColumn());
    }
    int index = details.getIndex();
    return index >= 0 ? record.getObject(index) : record.getObject(details.getColumn());
  }

  private String[] getNames() throws DException {
    return getNames(identifiers);
  }

  /**
   * The names without their quotes.
   */
  static String[] getNames(identifier[] identifiers) throws DException {
    String[] names = new String[identifiers.length];
    for (int i = 0; i < names.length; i++) {
      names[i] = (String) identifiers[i].run(null);
    }
    return names;
  }

  public ColumnDetails[] getColumnDetails() throws DException {
    if (columnDetails == null) {
      ColumnDetails details = new ColumnDetails();
      String[] names = getNames();
      details.setType(isRowNum(names) ? 3 : 2);
      details.setColumnName(names);
      details.setObject(this);
      columnDetails = new ColumnDetails[] {details};
    }
    return columnDetails;
  }

  /**
   * ROWNUM: the number of the row in the result, not a column of a table.
   */
  static boolean isRowNum(String[] names) {
    return names.length == 1 && names[0].equalsIgnoreCase("ROWNUM");
  }

  public Object[] getParameters(Object object) throws DException {
    return null;
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    ParameterInfo info = new ParameterInfo();
    info.setName(getColumnDetails()[0].getColumn());
    info.setDataType(getColumnDetails()[0].getDatatype());
    return new ParameterInfo[] {info};
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    return null;
  }

  /**
   * The name with its table, once resolved; as written before.
   */
  public void getColumnsIncluded(ArrayList columns) throws DException {
    ColumnDetails details = getColumnDetails()[0];
    String table = details.getTableName();
    columns.add(table == null ? getNames() : (table + "." + details.getColumn()).split("\\."));
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    if (identifiers.length > 1) {
      String[] names = getNames();
      String[] table = new String[names.length - 1];
      System.arraycopy(names, 0, table, 0, table.length);
      tables.add(table);
    }
  }

  public void syntaxChecking(queryspecification querySpecification) throws DException {
  }

  public void syntaxChecking(queryspecification querySpecification, Object object) throws DException {
  }

  public int getCardinality(queryspecification querySpecification) throws DException {
    return 1;
  }

  public int getDegree(queryspecification querySpecification) throws DException {
    return 1;
  }
}
