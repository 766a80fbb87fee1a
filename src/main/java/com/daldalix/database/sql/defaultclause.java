/*
 * Wraps the option of a DEFAULT clause: toString puts the keyword before the option, and running
 * is handed to the option.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * DEFAULT value of a column.
 */
public class defaultclause implements StatementExecuter {

  public defaultoption _defaultoption0;

  public Object clone() throws CloneNotSupportedException {
    defaultclause copy = new defaultclause();
    copy._defaultoption0 = (defaultoption) NodeBuilder.clone(_defaultoption0);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {"DEFAULT", _defaultoption0});
  }

  public Object run(Object object) throws DException {
    // The argument is passed on unchanged, so the option gets whatever context the caller gives
    // the clause.
    return _defaultoption0.run(object);
  }
}
