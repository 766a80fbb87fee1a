package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * TOP n of a query specification.
 */
public class topfunction implements StatementExecuter {

  public Object clone() throws CloneNotSupportedException {
    throw new UnsupportedOperationException("pending");
  }

  public String toString() {
    throw new UnsupportedOperationException("pending");
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * The number of rows to fetch, n.
   */
  public int getFetchSize() throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
