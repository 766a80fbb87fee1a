package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * [(columns)] VALUES rows of an INSERT.
 */
public class fromconstructor implements StatementExecuter, insertcolumnsandsource {

  public Object clone() throws CloneNotSupportedException {
    throw new UnsupportedOperationException("pending");
  }

  public String toString() {
    throw new UnsupportedOperationException("pending");
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void syntaxChecking(Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object[] getParameters(Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
