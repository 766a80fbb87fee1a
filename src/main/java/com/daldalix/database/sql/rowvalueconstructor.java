/*
 * Holds the expressions of a parenthesised list and answers for the list by asking each expression
 * in order. run evaluates them against the same argument, while the column, parameter and table
 * queries gather each value's answer, joined through NodeBuilder.join in list order. Degree is the
 * number of values, and cardinality is always one row.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * Values in parentheses, ( a, b, ... ). With one value it is that value in parentheses and run
 * returns the value; with more run returns the row of values as an Object[].
 */
public class rowvalueconstructor implements StatementExecuter, numericprimary, Cloneable {

  public valueexpression[] values;

  public Object clone() throws CloneNotSupportedException {
    // super.clone copies fields shallowly, so the array is replaced by a deep copy to keep the two
    // trees apart.
    rowvalueconstructor copy = (rowvalueconstructor) super.clone();
    copy.values = (valueexpression[]) NodeBuilder.clone(values);
    return copy;
  }

  public String toString() {
    return "(" + NodeBuilder.toString(new Object[] {values}) + ")";
  }

  public Object run(Object object) throws DException {
    // A single value is returned bare, so (x) evaluates the same as x rather than as a one-element
    // row.
    if (values.length == 1) {
      return values[0].run(object);
    }
    Object[] row = new Object[values.length];
    for (int i = 0; i < row.length; i++) {
      row[i] = values[i].run(object);
    }
    return row;
  }

  public ColumnDetails[] getColumnDetails() throws DException {
    // Starting from the first value means the list must hold at least one; getParameters starts
    // from null instead, so a list without parameters yields null.
    ColumnDetails[] details = values[0].getColumnDetails();
    for (int i = 1; i < values.length; i++) {
      details = (ColumnDetails[]) NodeBuilder.join(details, values[i].getColumnDetails());
    }
    return details;
  }

  public Object[] getParameters(Object object) throws DException {
    Object[] parameters = null;
    for (int i = 0; i < values.length; i++) {
      parameters = NodeBuilder.join(parameters, values[i].getParameters(object));
    }
    return parameters;
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    ParameterInfo[] info = values[0].getParameterInfo();
    for (int i = 1; i < values.length; i++) {
      info = (ParameterInfo[]) NodeBuilder.join(info, values[i].getParameterInfo());
    }
    return info;
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    // Only a lone value can supply a column default; a row of several gives none.
    return values.length == 1 ? values[0].getDefault(object) : null;
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
    for (int i = 0; i < values.length; i++) {
      values[i].getColumnsIncluded(columns);
    }
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    for (int i = 0; i < values.length; i++) {
      values[i].getTablesIncluded(tables);
    }
  }

  public void syntaxChecking(queryspecification querySpecification) throws DException {
    for (int i = 0; i < values.length; i++) {
      values[i].syntaxChecking(querySpecification);
    }
  }

  public void syntaxChecking(queryspecification querySpecification, Object object) throws DException {
    for (int i = 0; i < values.length; i++) {
      values[i].syntaxChecking(querySpecification, object);
    }
  }

  public int getCardinality(queryspecification querySpecification) throws DException {
    return 1;
  }

  public int getDegree(queryspecification querySpecification) throws DException {
    return values.length;
  }
}
