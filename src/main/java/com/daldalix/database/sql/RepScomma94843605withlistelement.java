/*
 * Node for the repeated ", WITH list element" part of a WITH list, offered to the code that walks
 * parsed statements through the StatementExecuter methods run(Object), clone and toString. It also
 * has two setters, one for a filter clause and one for an order clause. Each setter takes an
 * untyped Object and may raise DException.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * {, withlistelement}... of a WITH list.
 */
public class RepScomma94843605withlistelement implements StatementExecuter {

  public Object clone() throws CloneNotSupportedException {
    throw new UnsupportedOperationException("Method clone() not yet implemented.");
  }

  public String toString() {
    throw new UnsupportedOperationException("Method toString() not yet implemented.");
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("Method run() not yet implemented.");
  }

  public void setFilterClause(Object object) throws DException {
    throw new UnsupportedOperationException("Method setFilterClause() not yet implemented.");
  }

  public void setOrderClause(Object object) throws DException {
    throw new UnsupportedOperationException("Method setOrderClause() not yet implemented.");
  }
}
