package com.daldalix.database.general;

/**
 * Raised when a value does not fit the size declared for its column.
 */
public class SizeMisMatchException extends DatabaseException {

  public SizeMisMatchException(String key, Object[] parameters) {
    super(key, parameters);
  }
}
