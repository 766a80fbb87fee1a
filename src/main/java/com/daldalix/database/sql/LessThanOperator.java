package com.daldalix.database.sql;

/**
 * The comparison operator "<"; run returns it as written.
 */
public class LessThanOperator extends ComparisonOperator {

  public LessThanOperator() {
  }

  public LessThanOperator(String operator) {
    super(operator);
  }
}
