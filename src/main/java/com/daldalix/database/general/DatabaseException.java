package com.daldalix.database.general;

import com.daldalix.database.resource.DException;

/**
 * A DException raised by the database layers; it may carry the exception that caused it.
 */
public class DatabaseException extends DException {

  /**
   * The exception this one wraps, or null.
   */
  protected DException previousException;

  public DatabaseException(String key, Object[] parameters) {
    super(key, parameters);
  }

  public void setException(DException previousException) {
    this.previousException = previousException;
  }
}
