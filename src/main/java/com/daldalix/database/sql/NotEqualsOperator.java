package com.daldalix.database.sql;

/**
 * The comparison operator "<>" or "!="; run returns it as written.
 */
public class NotEqualsOperator extends ComparisonOperator {

  public NotEqualsOperator() {
  }

  public NotEqualsOperator(String operator) {
    super(operator);
  }
}
