package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

/**
 * The value of a factor whose operand is a constant: worked out once and returned on every run.
 */
public class FactorConstant implements Runable {

  private Object value;

  public FactorConstant(Object value) {
    this.value = value;
  }

  public Object run(Object object) throws DException {
    return value;
  }
}
