/*
 * A stateless minus token that also fills the grammar's sign role, so a sign slot can hold it; it
 * prints and runs as "-".
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * The minus sign token.
 */
public class Sminussign1770466157 implements StatementExecuter, sign {

  /**
   * Clone gives back this instance, since there are no fields to copy.
   */
  public Object clone() throws CloneNotSupportedException {
    return this;
  }

  public String toString() {
    return "-";
  }

  public Object run(Object object) throws DException {
    return "-";
  }
}
