package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * WITH [levelsclause] CHECK OPTION of a view; run returns the check option as a String.
 */
public class SRESERVEDWORD1206543922OptlevelsclauseSRESERVEDWORD1206543922SNONRESERVEDWORD136444255 implements StatementExecuter {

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
