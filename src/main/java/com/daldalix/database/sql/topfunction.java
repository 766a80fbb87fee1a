/*
 * Holds TOP n: run and getFetchSize both read the same unsigned integer, the latter as an int row
 * count.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * TOP n of a query specification.
 */
public class topfunction implements StatementExecuter {

  public SNONRESERVEDWORD136444255 _SNONRESERVEDWORD1364442551;

  public unsignedinteger _unsignedinteger0;

  public Object clone() throws CloneNotSupportedException {
    return this;
  }

  public String toString() {
    return "TOP  " + _unsignedinteger0;
  }

  public Object run(Object object) throws DException {
    return _unsignedinteger0.run(object);
  }

  /**
   * n, the number of rows to return.
   */
  public int getFetchSize() throws DException {
    // intValue narrows the literal's Number, so a value past the int range does not keep its size.
    return ((Number) _unsignedinteger0.run(null)).intValue();
  }
}
