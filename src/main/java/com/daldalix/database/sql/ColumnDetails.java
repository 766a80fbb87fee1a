package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.resource.DException;

import java.io.Serializable;

/**
 * One column reference or select item of a query, as written and as resolved against the tables
 * of the query. type is 1 for an aggregate, 2 for a table column, 3 for a constant or parameter
 * and 13 for a scalar function.
 */
public class ColumnDetails implements Serializable {

  /**
   * The characteristics of the table the column was resolved in.
   */
  public _ColumnCharacteristics columnCharacteristics;

  /**
   * The column details the item's expression uses.
   */
  public ColumnDetails[] columnDetails;

  private String[] columnName;

  private String[] column;

  private int type;

  private String functionType;

  private valueexpression object;

  private generalsetfunction sqlObject;

  private int index = -1;

  private int originalIndex = -1;

  private String appropriateTableName;

  private String[] originalTableName;

  private int datatype;

  private int size;

  private queryspecification querySpecification;

  private int columnCount;

  private Object[][] fullColumnDetails;

  private Object scalarFunction;

  private boolean question;

  /**
   * The name as written, for example {"e", "id"}.
   */
  public String[] getColumnName() {
    return columnName != null ? columnName : column;
  }

  public void setColumnName(String[] columnName) {
    this.columnName = columnName;
  }

  /**
   * The name as resolved, for example {"s", "emp", "id"}.
   */
  public void setColumn(String[] column) {
    this.column = column;
  }

  /**
   * The last part of the resolved name: the column itself.
   */
  public String getColumn() {
    String[] name = column != null ? column : columnName;
    return name == null ? null : name[name.length - 1];
  }

  /**
   * The resolved name with its parts joined by dots.
   */
  public String getStringOfColumn() {
    return TableDetails.join(column != null ? column : columnName);
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getFunctionType() {
    return functionType;
  }

  public void setFunctionType(String functionType) {
    this.functionType = functionType;
  }

  public valueexpression getObject() {
    return object;
  }

  public void setObject(valueexpression object) {
    this.object = object;
  }

  public generalsetfunction getSqlObject() {
    return sqlObject;
  }

  public void setSqlObject(generalsetfunction sqlObject) {
    this.sqlObject = sqlObject;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public int getOriginalIndex() {
    return originalIndex;
  }

  public void setOriginalIndex(int originalIndex) {
    this.originalIndex = originalIndex;
  }

  /**
   * The name of the table as the query calls it (its alias, if any); before the column is
   * resolved, the qualifier it is written with (such as a trigger's OLD or NEW name), or null.
   */
  public String getAppropriateTableName() {
    String[] name = getColumnName();
    return appropriateTableName != null || name == null || name.length < 2 ? appropriateTableName
        : name[name.length - 2];
  }

  public void setAppropriateTableName(String appropriateTableName) {
    this.appropriateTableName = appropriateTableName;
  }

  public void setOrignalTableNameArray(String[] originalTableName) {
    this.originalTableName = originalTableName;
  }

  /**
   * The qualified name of the table the column was resolved in, or null.
   */
  public String getTableName() {
    return TableDetails.join(originalTableName);
  }

  public int getDatatype() {
    return datatype;
  }

  public void setDatatype(int datatype) {
    this.datatype = datatype;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public queryspecification getQuerySpecification() {
    return querySpecification;
  }

  public void setQuerySpecification(queryspecification querySpecification) {
    this.querySpecification = querySpecification;
  }

  /**
   * For "*", the number of columns it stands for; -1 for a constant.
   */
  public int getColumnCount() {
    return columnCount;
  }

  public void setColumnCount(int columnCount) {
    this.columnCount = columnCount;
  }

  /**
   * For "*", {table name parts, column name, Integer datatype, Integer size} of each column.
   */
  public Object[][] getFullColumnDetails() {
    return fullColumnDetails;
  }

  public void setFullColumnDetails(Object[][] fullColumnDetails) {
    this.fullColumnDetails = fullColumnDetails;
  }

  /**
   * True when the item is a parameter marker.
   */
  public boolean getQuestion() {
    return question;
  }

  public void setQuestion(boolean question) {
    this.question = question;
  }

  /**
   * The scalar function (a character, datetime or numeric value function) of a type 13 item.
   */
  public void setScalarFunction(Object scalarFunction) {
    this.scalarFunction = scalarFunction;
  }

  public ScalarFunction getScalarFunction() {
    return scalarFunction == null ? null : new ScalarFunction();
  }

  /**
   * The scalar function seen through the one member common to every kind of it.
   */
  public class ScalarFunction {

    public ColumnDetails[] getExistingColumnDetails() throws DException {
      if (scalarFunction instanceof charactervaluefunction) {
        return ((charactervaluefunction) scalarFunction).getExistingColumnDetails();
      }
      if (scalarFunction instanceof datetimevaluefunction) {
        return ((datetimevaluefunction) scalarFunction).getExistingColumnDetails();
      }
      return ((numericvaluefunction) scalarFunction).getExistingColumnDetails();
    }
  }

  public String toString() {
    return getStringOfColumn();
  }
}
