/*
 * Holds the search condition of a HAVING clause as a parse-tree node. run passes the object it is
 * given straight to that condition and returns the condition's result unchanged, so the clause
 * evaluates to whatever its condition yields.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * HAVING condition.
 */
public class havingclause implements StatementExecuter {

  public searchcondition _searchcondition0;

  public Object clone() throws CloneNotSupportedException {
    havingclause copy = new havingclause();
    copy._searchcondition0 = (searchcondition) NodeBuilder.clone(_searchcondition0);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {"HAVING", _searchcondition0});
  }

  /**
   * The condition has to be set before run is called; it is not checked for null here.
   */
  public Object run(Object object) throws DException {
    return _searchcondition0.run(object);
  }
}
