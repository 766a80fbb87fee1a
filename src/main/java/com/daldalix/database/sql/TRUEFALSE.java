package com.daldalix.database.sql;

import java.io.Serializable;

/**
 * The value of a boolean literal, TRUE or FALSE.
 */
public class TRUEFALSE implements Serializable {

  private boolean value;

  public TRUEFALSE(boolean value) {
    this.value = value;
  }

  public boolean booleanValue() {
    return value;
  }
}
