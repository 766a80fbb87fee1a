package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * A reserved word of SQL; run returns the word.
 */
public class SRESERVEDWORD1206543922 implements StatementExecuter, setquantifier, symmetricoption {

  /**
   * The word as the grammar spells it.
   */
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
