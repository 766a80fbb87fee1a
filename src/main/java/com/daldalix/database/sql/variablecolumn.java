/*
 * Holds a parameter marker: its value is looked up in the run-time variables by the node itself,
 * and it describes itself to checking as a single untyped value that refers to no column or table.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;

/**
 * A parameter, written ?. The node itself is the key of its value in the _RunTimeVariables, so a
 * clone is the same node.
 */
public class variablecolumn implements StatementExecuter, numericprimary {

  private ColumnDetails[] columnDetails;

  public Object clone() throws CloneNotSupportedException {
    return this;
  }

  public String toString() {
    return "?";
  }

  public Object run(Object object) throws DException {
    return ((_RunTimeVariables) object).getParameterValue(this);
  }

  public ColumnDetails[] getColumnDetails() throws DException {
    // Built on the first call and kept, so every later call returns the same array and details
    // object.
    if (columnDetails == null) {
      ColumnDetails details = new ColumnDetails();
      details.setType(3);
      details.setQuestion(true);
      details.setColumnName(new String[] {"?"});
      // The -1 data type matches getParameterInfo, and updatestatementsearched treats a data type
      // of 0 or less as unset and gives the marker the type of the column it sets.
      details.setDatatype(-1);
      details.setObject(this);
      columnDetails = new ColumnDetails[] {details};
    }
    return columnDetails;
  }

  public Object[] getParameters(Object object) throws DException {
    // The node itself is returned, so BveUtilities can cast each parameter back and read its value
    // from the run-time variables.
    return new Object[] {this};
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    ParameterInfo info = new ParameterInfo();
    info.setName("?");
    info.setDataType(-1);
    info.setQuestionMark(true);
    return new ParameterInfo[] {info};
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    return null;
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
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
