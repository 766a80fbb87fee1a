package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

/**
 * The value of a factor whose operand changes from row to row: the operand is run each time and
 * negated when the sign is "-".
 */
public class FactorVariable implements Runable {

  private numericprimary numericPrimary;
  private boolean isPositive;

  public FactorVariable(numericprimary numericPrimary, boolean isPositive) {
    this.numericPrimary = numericPrimary;
    this.isPositive = isPositive;
  }

  public Object run(Object object) throws DException {
    Object value = numericPrimary.run(object);
    return isPositive ? value : Check.negate(value);
  }
}
