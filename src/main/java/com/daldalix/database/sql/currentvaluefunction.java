/*
 * Evaluates a current date, time, timestamp or user function at run time, choosing the branch by
 * the exact text of the name node. The same evaluation serves as a column default, and the column
 * details mark the value as constant, so a comparison of an index column against it can use the
 * index.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.serversystem._StatementExecutionContext;

import java.util.ArrayList;

/**
 * CURRENT_DATE, CURRENT_TIME, CURRENT_TIMESTAMP, CURRENT_USER or USER: the date and time when
 * run, or the user of the session whose statement execution context or select runs it (null
 * without one).
 */
public class currentvaluefunction implements StatementExecuter, numericprimary, defaultoption {

  public StatementExecuter name;

  public Object clone() throws CloneNotSupportedException {
    return this;
  }

  public String toString() {
    return name.toString();
  }

  public Object run(Object object) throws DException {
    String function = name.toString();
    // One clock reading serves all three date and time branches.
    long now = System.currentTimeMillis();
    if (function.equals("CURRENT_DATE")) {
      // Round-tripping through the text form drops the time of day, leaving midnight of the
      // current date.
      return java.sql.Date.valueOf(new java.sql.Date(now).toString());
    }
    if (function.equals("CURRENT_TIME")) {
      // Likewise, the text form keeps only hours, minutes and seconds, dropping milliseconds and
      // the date.
      return java.sql.Time.valueOf(new java.sql.Time(now).toString());
    }
    if (function.equals("CURRENT_TIMESTAMP")) {
      return new java.sql.Timestamp(now);
    }
    // Any other name, including USER, is treated as a user function; a single-table retrieval
    // system is checked before a statement execution context.
    if (object instanceof _SingleTableRetrievalSystem) {
      return ((_SingleTableRetrievalSystem) object).getCurrentUser();
    }
    return object instanceof _StatementExecutionContext
        ? ((_StatementExecutionContext) object).getUserSession().getCurrentUser() : null;
  }

  public ColumnDetails[] getColumnDetails() throws DException {
    ColumnDetails details = new ColumnDetails();
    details.setType(3);
    details.setColumnName(new String[] {toString()});
    String function = toString();
    // Each function gets a fixed data type code; the user functions and any other name get 20.
    details.setDatatype(function.equals("CURRENT_DATE") ? 22 : function.equals("CURRENT_TIME")
        ? 28 : function.equals("CURRENT_TIMESTAMP") ? 29 : 20);
    details.setObject(this);
    return new ColumnDetails[] {details};
  }

  public Object[] getParameters(Object object) throws DException {
    return null;
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    ParameterInfo info = new ParameterInfo();
    info.setName(toString());
    info.setDataType(getColumnDetails()[0].getDatatype());
    return new ParameterInfo[] {info};
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    DefaultColumnValues values = new DefaultColumnValues();
    // The default is computed each time it is asked for, so each call reads the clock or the user
    // again.
    values.setValues(run(object));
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

  public int getCardinality(queryspecification querySpecification) throws DException {
    return 1;
  }

  public int getDegree(queryspecification querySpecification) throws DException {
    return 1;
  }
}
