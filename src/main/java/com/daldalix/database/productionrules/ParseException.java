package com.daldalix.database.productionrules;

import com.daldalix.database.resource.DException;

/**
 * The failure a rule returns, not throws, when it does not match. It records the status of the
 * last comparison and the position in the query where matching stopped.
 */
public class ParseException extends DException {

  private int status;
  private int position;

  public ParseException(String dseCode, Object[] parameters) {
    super(dseCode, parameters);
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setPosition(int position) {
    this.position = position;
  }
}
