package com.daldalix.database.sql;

/**
 * A boolean primary, a predicate or a parenthesized condition, as a term of a condition.
 */
public class booleantest extends WrappedCondition implements booleanterm {

  public booleanvalueexpression _booleanprimary0;

  public booleantest(booleanvalueexpression booleanPrimary) {
    _booleanprimary0 = booleanPrimary;
  }

  public Object clone() throws CloneNotSupportedException {
    return new booleantest((booleanvalueexpression) _booleanprimary0.clone());
  }

  public String toString() {
    return _booleanprimary0.toString();
  }

  booleanvalueexpression condition() {
    return _booleanprimary0;
  }
}
