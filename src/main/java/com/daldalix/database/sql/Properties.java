package com.daldalix.database.sql;

import java.io.Serializable;

/**
 * Describes one column of a query's result. columnType is 1 for an aggregate, 2 for a table
 * column and 12 for a functional column (a computed one, a column of the enclosing query, or the
 * row number); type and size are the column's data type and size.
 */
public class Properties implements Serializable {

  private String columnName;

  private String column;

  private String aliasName;

  private String[] tableName;

  private String appropriateTableName;

  private int columnType;

  private Integer type;

  private Integer size;

  private Boolean isFixed;

  private boolean rowNum;

  private boolean notToDisplay;

  private int toFetch = -1;

  private ColumnDetails object;

  private queryspecification parent;

  private boolean validForView = true;

  public String getColumnName() {
    return columnName;
  }

  public void setColumnName(String columnName) {
    this.columnName = columnName;
  }

  public String getColumn() {
    return column;
  }

  public void setColumn(String column) {
    this.column = column;
  }

  public String getAliasName() {
    return aliasName;
  }

  public void setAliasName(String aliasName) {
    this.aliasName = aliasName;
  }

  public String[] getTableName() {
    return tableName;
  }

  public void setTableName(String[] tableName) {
    this.tableName = tableName;
  }

  public String getAppropriateTableName() {
    return appropriateTableName;
  }

  public void setAppropriateTableName(String appropriateTableName) {
    this.appropriateTableName = appropriateTableName;
  }

  public int getColumnType() {
    return columnType;
  }

  public void setColumnType(int columnType) {
    this.columnType = columnType;
  }

  public Integer getType() {
    return type;
  }

  public void setType(Integer type) {
    this.type = type;
  }

  public Integer getSize() {
    return size;
  }

  public void setSize(Integer size) {
    this.size = size;
  }

  public void setIsFixed(Boolean isFixed) {
    this.isFixed = isFixed;
  }

  public boolean getRowNum() {
    return rowNum;
  }

  public void setRowNum() {
    rowNum = true;
  }

  public void setNotToDisplay() {
    notToDisplay = true;
  }

  /**
   * True for a column the query adds for itself (the row number of TOP), not shown in the result.
   */
  public boolean isNotToDisplay() {
    return notToDisplay;
  }

  /**
   * The number of rows to fetch (TOP), or -1 for no limit.
   */
  public int getToFetch() {
    return toFetch;
  }

  public void setToFetch(int toFetch) {
    this.toFetch = toFetch;
  }

  /**
   * The select item the column comes from.
   */
  public ColumnDetails getObject() {
    return object;
  }

  public void setObject(ColumnDetails object) {
    this.object = object;
  }

  /**
   * The enclosing query, for a column taken from it.
   */
  public queryspecification getParent() {
    return parent;
  }

  public void setParent(queryspecification parent) {
    this.parent = parent;
  }

  public boolean isValidForView() {
    return validForView;
  }

  public void setValidForView(boolean validForView) {
    this.validForView = validForView;
  }
}
