package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * An aggregate function: COUNT, SUM, AVG, MIN or MAX.
 */
public class generalsetfunction implements StatementExecuter {

  /**
   * The column that holds the aggregate's value in the grouped rows.
   */
  public ColumnDetails column;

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
