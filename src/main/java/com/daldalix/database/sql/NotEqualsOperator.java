package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * The comparison operator "<>" or "!="; run returns it as written.
 */
public class NotEqualsOperator implements StatementExecuter, compop {

  public String operator;

  public Object clone() throws CloneNotSupportedException {
    return this;
  }

  public String toString() {
    return operator;
  }

  public Object run(Object object) throws DException {
    return operator;
  }

  public int getType() throws DException {
    return 5;
  }
}
