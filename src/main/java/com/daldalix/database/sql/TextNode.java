package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * A node that is the text it was read from, a word, a name or an operator: run and toString give
 * the text, and a copy is the node itself.
 */
public abstract class TextNode implements StatementExecuter {

  /**
   * The text as written, or as the grammar spells a word.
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
