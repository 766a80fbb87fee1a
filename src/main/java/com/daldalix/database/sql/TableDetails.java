package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.resource.DException;

import java.io.Serializable;

/**
 * One table of the FROM clause of a query: its qualified name, the name the query calls it by
 * (its alias, or else the table name), and its column characteristics once resolved. A derived
 * table also holds the query that gives its rows.
 */
public class TableDetails implements Serializable {

  public _ColumnCharacteristics columnCharacteristics;

  public queryexpression derivedTable;

  private String[] tableName;

  private String[] aliasName;

  private queryspecification querySpecification;

  /**
   * The qualified name parts, for example {"c", "s", "emp"}.
   */
  public void setTableName(String[] tableName) {
    this.tableName = tableName;
  }

  public String[] getTableName() {
    return tableName;
  }

  public void setAliasName(String[] aliasName) {
    this.aliasName = aliasName;
  }

  /**
   * The alias parts, or the table name parts when there is no alias.
   */
  public String[] getAppropriateTableName() {
    return aliasName != null ? aliasName : tableName;
  }

  public String getOriginalName() {
    return join(tableName);
  }

  public String getQualifiedTableName() {
    return join(tableName);
  }

  /**
   * The name the query calls the table by.
   */
  public String getNameOfTable() {
    return join(getAppropriateTableName());
  }

  public String toString() {
    return getNameOfTable();
  }

  /**
   * The index of the last part of the name among the table's columns, or -1.
   */
  public int checkForColumn(String[] column) throws DException {
    String name = column[column.length - 1];
    String[] names = columnCharacteristics.getColumnNames();
    for (int i = 0; i < names.length; i++) {
      if (names[i].equalsIgnoreCase(name)) {
        return i;
      }
    }
    return -1;
  }

  public int getDatatype(int index) throws DException {
    return columnCharacteristics.getColumnType(index);
  }

  public int getSize(int index) throws DException {
    return columnCharacteristics.getSize(index);
  }

  public int getColumnCount() throws DException {
    return columnCharacteristics.getColumnCount();
  }

  /**
   * One entry per column: {table name parts, column name, Integer datatype, Integer size}.
   */
  public Object[][] getFullColumnDetails() throws DException {
    int count = getColumnCount();
    Object[][] details = new Object[count][];
    for (int i = 0; i < count; i++) {
      details[i] = new Object[] {getAppropriateTableName(), columnCharacteristics.getColumnName(i),
          new Integer(getDatatype(i)), new Integer(getSize(i))};
    }
    return details;
  }

  public queryspecification getQuerySpecification() {
    return querySpecification;
  }

  public void setQuerySpecification(queryspecification querySpecification) {
    this.querySpecification = querySpecification;
  }

  /**
   * The parts of a name joined by dots; null for no name.
   */
  static String join(String[] parts) {
    if (parts == null) {
      return null;
    }
    StringBuffer buffer = new StringBuffer(parts[0]);
    for (int i = 1; i < parts.length; i++) {
      buffer.append('.').append(parts[i]);
    }
    return buffer.toString();
  }
}
