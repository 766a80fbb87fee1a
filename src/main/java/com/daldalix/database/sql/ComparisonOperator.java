package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

/**
 * A comparison operator node that holds its text as written; run returns the text.
 */
public abstract class ComparisonOperator extends TextNode implements compop {

  ComparisonOperator() {
  }

  ComparisonOperator(String operator) {
    value = operator;
  }

  public int getType() throws DException {
    return 5;
  }
}
