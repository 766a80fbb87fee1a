/*
 * Holds one constant of the parse tree and answers each query about it directly from that value.
 * run and getDefault return the value as stored, toString renders it back as SQL text, and
 * getColumnDetails and getParameterInfo both name the constant by that text and type it with
 * typeOf. The column details are built once and cached; the other answers are built on each call.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * A constant: a number, a character string, TRUE or FALSE, or NULL; run returns its value.
 */
public class literal implements StatementExecuter, numericprimary, defaultoption,
    exactnumericliteral, unsignedinteger {

  /**
   * An Integer, Long, BigDecimal or Double for a number, a String for a character string, a
   * TRUEFALSE for TRUE or FALSE, null for NULL.
   */
  public Object value;

  public SRESERVEDWORD1206543922 _SRESERVEDWORD12065439220;

  private ColumnDetails[] columnDetails;

  /**
   * The node itself is returned rather than copied, so a clone shares the value and the cached
   * column details with the original.
   */
  public Object clone() throws CloneNotSupportedException {
    return this;
  }

  public String toString() {
    if (value instanceof String) {
      // A single quote inside the text is doubled, so the value it's renders as 'it''s'.
      return "'" + ((String) value).replaceAll("'", "''") + "'";
    }
    // toPlainString keeps a BigDecimal out of exponent notation, so 1E+3 prints as 1000.
    return value == null ? "NULL" : value instanceof BigDecimal
        ? ((BigDecimal) value).toPlainString() : value.toString();
  }

  public Object run(Object object) throws DException {
    return value;
  }

  /**
   * The data type code of a value, as Datatype numbers them.
   */
  static int typeOf(Object value) {
    // A value of any other class, including null for NULL, gets -1.
    return value instanceof Integer ? 5 : value instanceof Long ? 6 : value instanceof BigDecimal
        ? 15 : value instanceof Double ? 10 : value instanceof String ? 20
        : value instanceof TRUEFALSE ? 21 : -1;
  }

  public ColumnDetails[] getColumnDetails() throws DException {
    // Built on the first call and reused after it; the value is not read again, so the cached name
    // and type stay as they were at that call.
    if (columnDetails == null) {
      ColumnDetails details = new ColumnDetails();
      details.setType(3);
      details.setColumnName(new String[] {toString()});
      details.setDatatype(typeOf(value));
      details.setObject(this);
      columnDetails = new ColumnDetails[] {details};
    }
    return columnDetails;
  }

  public Object[] getParameters(Object object) throws DException {
    return null;
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    ParameterInfo info = new ParameterInfo();
    info.setName(toString());
    info.setDataType(typeOf(value));
    return new ParameterInfo[] {info};
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    DefaultColumnValues values = new DefaultColumnValues();
    values.setValues(value);
    return values;
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
  }

  public void syntaxChecking(queryspecification querySpecification) throws DException {
  }

  public void syntaxChecking(queryspecification querySpecification, Object object) throws DException {
  }

  /**
   * A constant is a single value, so both its cardinality and its degree are 1.
   */
  public int getCardinality(queryspecification querySpecification) throws DException {
    return 1;
  }

  public int getDegree(queryspecification querySpecification) throws DException {
    return 1;
  }
}
