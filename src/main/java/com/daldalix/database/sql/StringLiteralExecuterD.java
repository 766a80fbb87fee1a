/*
 * A leaf executer holding a string literal: run ignores its argument and returns the stored value,
 * and toString gives that value trimmed.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * <p>Description: Inherits StatementExecuter interface and it is our leaf execuer class.</p>
 */

public class StringLiteralExecuterD implements StatementExecuter, digit {

  public String value;

  public StringLiteralExecuterD() {
  }

  /**
   * Returns this object itself, so a clone shares value and sees later changes to it.
   */
  public Object clone() throws CloneNotSupportedException {
    return this;
  }

  public String toString(){
    StringBuffer sb=new StringBuffer();
    // Throws NullPointerException while value is null.
    sb.append(value.toString());
    return sb.toString().trim();
  }

  public Object run (Object object) throws DException {
    return value;
  }

}
