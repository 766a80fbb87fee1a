package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * A parameter, written ?. The node itself is the key of its value in the _RunTimeVariables, so a
 * clone is the same node.
 */
public class variablecolumn implements StatementExecuter {

  public Object clone() throws CloneNotSupportedException {
    return this;
  }

  public String toString() {
    return "?";
  }

  public Object run(Object object) throws DException {
    return ((_RunTimeVariables) object).getParameterValue(this);
  }
}
