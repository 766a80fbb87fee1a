/*
 * Holds the optional column name list of a view definition. run evaluates the list with the object
 * given and returns what it yields, or null when no list was written, and toString puts
 * parentheses round the list only when it is present.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * The optional column names of a view; run returns them, or null.
 */
public class regularviewspecification implements StatementExecuter, viewspecification {

  public columnnamelist columns;

  public Object clone() throws CloneNotSupportedException {
    regularviewspecification copy = new regularviewspecification();
    copy.columns = (columnnamelist) NodeBuilder.clone(columns);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {columns == null ? null : "(" + columns + ")"});
  }

  public Object run(Object object) throws DException {
    return columns == null ? null : columns.run(object);
  }
}
