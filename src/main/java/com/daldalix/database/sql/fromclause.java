/*
 * Holds the table references of a FROM list so they can be cloned and written back as text; run
 * throws UnsupportedOperationException on every call.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * FROM table references, separated by commas.
 */
public class fromclause implements StatementExecuter {

  public tablereference[] tableReferences;

  public Object clone() throws CloneNotSupportedException {
    fromclause copy = new fromclause();
    copy.tableReferences = (tablereference[]) NodeBuilder.clone(tableReferences);
    return copy;
  }

  public String toString() {
    // The keyword is written first, then the references as NodeBuilder writes an array.
    return NodeBuilder.toString(new Object[] {"FROM", tableReferences});
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("Method run() not yet implemented.");
  }
}
