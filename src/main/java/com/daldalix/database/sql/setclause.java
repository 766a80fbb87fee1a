/*
 * Holds one column = value assignment of an UPDATE SET list as three parsed parts; clone
 * deep-copies each through NodeBuilder, and toString prints them in column, operator, value order.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * column = value of an UPDATE.
 */
public class setclause implements StatementExecuter {

  /**
   * The column assigned to; run does not read it, so the target column must be taken from this
   * field.
   */
  public identifier _identifier2;

  public EqualsOperator _EqualsOperator1;

  public valueexpression _valueexpression0;

  public Object clone() throws CloneNotSupportedException {
    setclause copy = new setclause();
    copy._identifier2 = (identifier) NodeBuilder.clone(_identifier2);
    copy._EqualsOperator1 = (EqualsOperator) NodeBuilder.clone(_EqualsOperator1);
    copy._valueexpression0 = (valueexpression) NodeBuilder.clone(_valueexpression0);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {_identifier2, _EqualsOperator1, _valueexpression0});
  }

  /**
   * The new value of the column for the record of the run time variables.
   */
  public Object run(Object object) throws DException {
    return _valueexpression0.run(object);
  }
}
