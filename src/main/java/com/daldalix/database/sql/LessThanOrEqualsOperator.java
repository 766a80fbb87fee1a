package com.daldalix.database.sql;

/**
 * The comparison operator "<="; run returns it as written.
 */
public class LessThanOrEqualsOperator extends ComparisonOperator {

  public LessThanOrEqualsOperator() {
  }

  public LessThanOrEqualsOperator(String operator) {
    super(operator);
  }
}
