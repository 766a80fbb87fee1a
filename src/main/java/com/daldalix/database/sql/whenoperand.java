/*
 * Wraps one valueexpression node: clone copies it into a new instance, toString prints its text,
 * and run returns null without evaluating it.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

public class whenoperand
    implements StatementExecuter {
  public Object clone() throws CloneNotSupportedException {
    valueexpression valueexpression0 = (valueexpression)
        _whenoperand0.clone();
    whenoperand whenoperand1 = new whenoperand();
    whenoperand1._whenoperand0 = valueexpression0;

    return whenoperand1;
  }

  public String toString() {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("  ");
    stringbuffer.append(_whenoperand0.toString());
    return stringbuffer.toString().trim();
  }

  public Object run(Object object) throws DException {
    return null;
  }

  /**
   * Must be non-null, because clone and toString dereference it without a check.
   */
  public valueexpression _whenoperand0;

}
