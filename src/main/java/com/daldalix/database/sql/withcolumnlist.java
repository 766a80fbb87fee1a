/*
 * Wraps one columnnamelist node: clone copies it into a new instance, toString prints its text,
 * and run returns null.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

public class withcolumnlist
    implements StatementExecuter {
  public Object clone() throws CloneNotSupportedException {
    columnnamelist columnnamelist0 = (columnnamelist)
        _withcolumnlist0.clone();
    withcolumnlist withcolumnlist1 = new withcolumnlist();
    withcolumnlist1._withcolumnlist0 = columnnamelist0;
    return withcolumnlist1;
  }

  public String toString() {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("  ");
    stringbuffer.append(_withcolumnlist0.toString());
    return stringbuffer.toString().trim();
  }

  public Object run(Object object) throws DException {
    return null;
  }

  /**
   * Must be non-null, because clone and toString dereference it without a check.
   */
  public columnnamelist _withcolumnlist0;
}
