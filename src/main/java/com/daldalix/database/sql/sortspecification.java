/*
 * One ORDER BY item: the expression to sort by and an optional ordering word; clone deep-copies
 * both through NodeBuilder, and toString prints them in that order.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * An expression to sort by, with ASC or DESC.
 */
public class sortspecification implements StatementExecuter {

  public valueexpression _valueexpression1;

  /**
   * Null when neither ASC nor DESC is written; setqueryexpression.sort treats null, or any word
   * but DESC, as ascending.
   */
  public SRESERVEDWORD1206543922 _Optorderingspecification0;

  public Object clone() throws CloneNotSupportedException {
    sortspecification copy = new sortspecification();
    copy._valueexpression1 = (valueexpression) NodeBuilder.clone(_valueexpression1);
    copy._Optorderingspecification0 = (SRESERVEDWORD1206543922) NodeBuilder.clone(_Optorderingspecification0);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {_valueexpression1, _Optorderingspecification0});
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("Method run() not yet implemented.");
  }
}
