package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

/**
 * The search condition of a WHERE or HAVING clause.
 */
public class searchcondition extends WrappedCondition {

  public booleanvalueexpression _searchcondition0;

  public Object clone() throws CloneNotSupportedException {
    searchcondition copy = new searchcondition();
    copy._searchcondition0 = (booleanvalueexpression) _searchcondition0.clone();
    return copy;
  }

  /**
   * The condition in parentheses, so that it reads back as one.
   */
  public String toString() {
    return _searchcondition0 instanceof searchcondition ? _searchcondition0.toString()
        : "(" + _searchcondition0 + ")";
  }

  booleanvalueexpression condition() {
    return _searchcondition0;
  }

  public booleanvalueexpression getWholeCondition() throws DException {
    return _searchcondition0;
  }

  public booleanvalueexpression getTotalCondition() throws DException {
    return _searchcondition0;
  }
}
