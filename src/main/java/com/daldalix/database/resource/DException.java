package com.daldalix.database.resource;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Locale;

/**
 * The checked exception of the database. It carries a code (usually "DSEnnn") and the parameters
 * of the message. There is no message bundle: the message is the code followed by its parameters.
 */
public class DException extends Exception {

  private String dseCode;
  private Object[] parameters;

  public DException(String dseCode, Object[] parameters) {
    super(dseCode);
    this.dseCode = dseCode;
    this.parameters = parameters;
  }

  public String getDseCode() {
    return dseCode;
  }

  public Object[] getParameters() {
    return parameters;
  }

  public String getMessage() {
    return getMessage(null);
  }

  public String getMessage(Locale locale) {
    return parameters == null || parameters.length == 0 ? dseCode
        : dseCode + " " + Arrays.asList(parameters);
  }

  public SQLException getSqlException(Locale locale) {
    SQLException sqlException = new SQLException(getMessage(locale), dseCode);
    sqlException.initCause(this);
    return sqlException;
  }
}
