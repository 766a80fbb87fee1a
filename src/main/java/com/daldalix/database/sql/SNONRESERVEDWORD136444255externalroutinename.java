/*
 * A StatementExecuter of the statement tree with no fields, in which clone, toString and run all
 * throw UnsupportedOperationException, so none of them gives a copy, text or result to its caller.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * NAME externalroutinename of an external body reference.
 */
public class SNONRESERVEDWORD136444255externalroutinename implements StatementExecuter {

  public Object clone() throws CloneNotSupportedException {
    throw new UnsupportedOperationException("Method clone() not yet implemented.");
  }

  public String toString() {
    throw new UnsupportedOperationException("Method toString() not yet implemented.");
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("Method run() not yet implemented.");
  }
}
