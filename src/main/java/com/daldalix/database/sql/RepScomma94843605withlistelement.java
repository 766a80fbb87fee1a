package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * {, withlistelement}... of a WITH list.
 */
public class RepScomma94843605withlistelement implements StatementExecuter {

  public Object clone() throws CloneNotSupportedException {
    throw new UnsupportedOperationException("pending");
  }

  public String toString() {
    throw new UnsupportedOperationException("pending");
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void setFilterClause(Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void setOrderClause(Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
