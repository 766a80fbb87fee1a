/*
 * Holds the column references of a GROUP BY clause as a parse-tree node. clone builds a new node
 * whose array comes from NodeBuilder.clone, and toString hands the keyword and the columns to
 * NodeBuilder.toString to render the clause text.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * GROUP BY columns.
 */
public class groupbyclause implements StatementExecuter {

  public columnreference[] columns;

  public Object clone() throws CloneNotSupportedException {
    groupbyclause copy = new groupbyclause();
    copy.columns = (columnreference[]) NodeBuilder.clone(columns);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {"GROUP BY", columns});
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("Method run() not yet implemented.");
  }
}
