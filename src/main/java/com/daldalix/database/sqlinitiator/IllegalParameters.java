package com.daldalix.database.sqlinitiator;

import com.daldalix.database.resource.DException;

/**
 * Thrown when parameter values do not fit the parameters of a statement.
 */
public class IllegalParameters extends DException {

  public IllegalParameters(String dseCode, Object[] parameters) {
    super(dseCode, parameters);
  }
}
