/*
 * Database exception for the data system, built from a message key and parameters. It can also
 * chain a DException as the previous exception, in the field inherited from DatabaseException.
 */
package com.daldalix.database.datasystem;

import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.resource.DException;

import java.util.Locale;

public class DataException extends DatabaseException {
  Exception cause;

  public DataException(String key, Object[] parameters, DException cause) {
    super(key,parameters);
    this.previousException = cause;
  }
public DException getPreviousException() {
  return previousException == null ? null : previousException;
  }

  public DataException(String key, Object[] parameters) {
    super(key,parameters);
  }

  public String getMessage(Locale locale){
    return super.getMessage(locale);
  }
}
