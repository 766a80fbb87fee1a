package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * A name written as a word; run returns it as written.
 */
public class regularidentifier implements StatementExecuter, identifier {

  public String value;

  public Object clone() throws CloneNotSupportedException {
    return this;
  }

  public String toString() {
    return value;
  }

  public Object run(Object object) throws DException {
    return value;
  }
}
