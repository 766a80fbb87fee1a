/*
 * A quote token node: printing it and running it both give a single quote, and a copy is the same
 * object.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * The quote token.
 */
public class Squote107953788 implements StatementExecuter {

  /**
   * The token has no fields, so handing back this object serves as a copy.
   */
  public Object clone() throws CloneNotSupportedException {
    return this;
  }

  public String toString() {
    return "'";
  }

  public Object run(Object object) throws DException {
    return "'";
  }
}
