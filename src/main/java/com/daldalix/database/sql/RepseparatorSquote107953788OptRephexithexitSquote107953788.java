package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * {separator ' [{hexit hexit}...] '}... of a binary string literal.
 */
public class RepseparatorSquote107953788OptRephexithexitSquote107953788 implements StatementExecuter {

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
