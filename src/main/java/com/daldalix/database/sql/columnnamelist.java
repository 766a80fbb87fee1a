/*
 * Holds a parsed list of column names and returns them as plain strings with their quotes removed.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * Column names separated by commas; run returns the names as a String[].
 */
public class columnnamelist implements StatementExecuter {

  public identifier[] identifiers;

  public Object clone() throws CloneNotSupportedException {
    // Returns this same node, so a copy shares its identifiers array.
    return this;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {identifiers});
  }

  public Object run(Object object) throws DException {
    return columnreference.getNames(identifiers);
  }
}
