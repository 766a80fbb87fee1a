package com.daldalix.database.sql;

import java.io.Serializable;

/**
 * The default value worked out from a column's default expression.
 */
public class DefaultColumnValues implements Serializable {

  private Object[] values;

  public void setValues(Object value) {
    values = new Object[] {value};
  }

  public Object[] getValues() {
    return values;
  }
}
