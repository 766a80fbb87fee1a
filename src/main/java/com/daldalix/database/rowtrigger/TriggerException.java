package com.daldalix.database.rowtrigger;

import com.daldalix.database.resource.DException;

/**
 * An error raised while firing a trigger, carrying the code and parameters of its cause.
 */
public class TriggerException extends DException {

  public TriggerException(String dseCode, Object[] parameters) {
    super(dseCode, parameters);
  }
}
