package com.daldalix.database.constraintsystem;

import com.daldalix.database.resource.DException;

/**
 * A constraint violated by a data change.
 */
public class ConstraintException extends DException {

  public ConstraintException(String dseCode, Object[] parameters) {
    super(dseCode, parameters);
  }
}
