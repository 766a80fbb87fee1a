/*
 * Database exception for retrieval failures, built from a message key and parameters. The
 * three-argument constructor also records a DException as the previous exception, which
 * getPreviousException returns.
 */
package com.daldalix.database.datasystem;

import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.resource.DException;

import java.util.Locale;

public class RetrievalException extends  DatabaseException{

  public RetrievalException(String key,Object[] parameters,DException cause) {
    super(key,parameters);
    this.previousException = cause;
  }

  public DException getPreviousException() {
    return previousException==null?null:previousException;
  }

  public RetrievalException(String key,Object[] parameters) {
    super(key,parameters);
  }

  public String getMessage(Locale locale) {
    return super.getMessage(locale);
  }
}
