package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * [fetchorientation] FROM of a FETCH statement.
 */
public class OptfetchorientationSRESERVEDWORD1206543922 implements StatementExecuter {

  public Object clone() throws CloneNotSupportedException {
    throw new UnsupportedOperationException("pending");
  }

  public String toString() {
    throw new UnsupportedOperationException("pending");
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
