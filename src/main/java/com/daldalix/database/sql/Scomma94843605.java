/*
 * A stateless comma token of the parsed statement tree, whose printed text and run result are both
 * ",".
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * The comma token.
 */
public class Scomma94843605 implements StatementExecuter {

  /**
   * There is no state to copy, so every clone is this same instance.
   */
  public Object clone() throws CloneNotSupportedException {
    return this;
  }

  public String toString() {
    return ",";
  }

  public Object run(Object object) throws DException {
    return ",";
  }
}
