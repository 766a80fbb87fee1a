package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

/**
 * A statement that changes data.
 */
public interface SQLdatachangestatement extends SQLdatastatement {

  /**
   * Resolves the table and the columns against the dictionary, given the statement context.
   */
  public void syntaxChecking(Object context) throws DException;
}
