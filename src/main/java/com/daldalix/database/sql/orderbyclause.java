/*
 * Holds the sort specifications of an ORDER BY clause as a parse-tree node. clone builds a new
 * node whose array comes from NodeBuilder.clone, and toString passes the keyword and the
 * specifications to NodeBuilder.toString to render the clause text.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * ORDER BY sort specifications.
 */
public class orderbyclause implements StatementExecuter {

  public sortspecification[] sortSpecifications;

  public Object clone() throws CloneNotSupportedException {
    orderbyclause copy = new orderbyclause();
    copy.sortSpecifications = (sortspecification[]) NodeBuilder.clone(sortSpecifications);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {"ORDER BY", sortSpecifications});
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("Method run() not yet implemented.");
  }
}
