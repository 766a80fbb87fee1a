package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * A name written in double quotes; run returns it without the quotes.
 */
public class delimitedidentifier implements StatementExecuter, identifier {

  public String value;

  public Object clone() throws CloneNotSupportedException {
    return this;
  }

  public String toString() {
    return "\"" + value.replaceAll("\"", "\"\"") + "\"";
  }

  public Object run(Object object) throws DException {
    return value;
  }
}
