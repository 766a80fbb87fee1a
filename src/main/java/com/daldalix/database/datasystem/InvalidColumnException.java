/*
 * Data exception variant built from a message key and parameters, optionally keeping a DException
 * as the previous exception. Its constructors and message lookup forward to DataException and
 * DatabaseException.
 */
package com.daldalix.database.datasystem;

import com.daldalix.database.resource.DException;

import java.util.Locale;

public class InvalidColumnException extends DataException{
  public InvalidColumnException(String key, Object [] parameters, DException cause) {
    super(key, parameters);
    this.previousException = cause;
  }
  public DException getPreviousException() {
    return previousException == null ? null : previousException;
  }

  public InvalidColumnException(String key, Object [] parameters) {
    super(key, parameters);
  }

  public String getMessage(Locale locale) {
    return super.getMessage(locale);
  }

}
