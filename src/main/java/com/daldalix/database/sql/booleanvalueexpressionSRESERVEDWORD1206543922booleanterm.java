/*
 * Evaluates an OR of two conditions with short-circuiting and keeps it as one unit for
 * optimisation: restrict and the index split never divide it, while getSingleConditions collects
 * its branches instead of the disjunction itself.
 */
package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.IntegerPool;

import java.util.ArrayList;

/**
 * booleanvalueexpression OR booleanterm: true when either is.
 */
public class booleanvalueexpressionSRESERVEDWORD1206543922booleanterm extends TwoConditions {

  public booleanvalueexpression _booleanvalueexpression2;

  public booleanvalueexpression _booleanterm0;

  public Object clone() throws CloneNotSupportedException {
    booleanvalueexpressionSRESERVEDWORD1206543922booleanterm copy = new booleanvalueexpressionSRESERVEDWORD1206543922booleanterm();
    copy._booleanvalueexpression2 = (booleanvalueexpression) _booleanvalueexpression2.clone();
    copy._booleanterm0 = (booleanvalueexpression) _booleanterm0.clone();
    return copy;
  }

  public String toString() {
    return _booleanvalueexpression2 + "  OR  " + _booleanterm0;
  }

  public Object run(Object object) throws DException {
    // A true left side (0) returns 0 without running the right side; otherwise the right side's
    // code is the result, so left 1 with right 0 gives 0.
    return ((Integer) _booleanvalueexpression2.run(object)).intValue() == 0 ? IntegerPool.Integer0 : _booleanterm0.run(object);
  }

  public Object restrict(ArrayList tablesInOr, ArrayList tableNames,
                         ArrayList restrictedConditions, ArrayList joinConditions) throws DException {
    BooleanValueExpressionAndBooleanValueExpression.restrict(this, tablesInOr, tableNames,
        restrictedConditions);
    return this;
  }

  public int getSingleConditions(ArrayList singleConditions) throws DException {
    // A child that returns 0 is added itself; returning -1 keeps a caller that follows the same
    // rule from adding this OR node as well.
    if (_booleanvalueexpression2.getSingleConditions(singleConditions) == 0) {
      singleConditions.add(_booleanvalueexpression2);
    }
    if (_booleanterm0.getSingleConditions(singleConditions) == 0) {
      singleConditions.add(_booleanterm0);
    }
    return -1;
  }

  public ArrayList[] splitIndexAndNonIndexConditions(String[] indexColumns) throws DException {
    // The whole disjunction goes in the first slot, the one for conditions that cannot use the
    // index.
    ArrayList whole = new ArrayList();
    whole.add(this);
    return new ArrayList[] {whole, new ArrayList()};
  }

  booleanvalueexpression firstOperand() {
    return _booleanvalueexpression2;
  }

  booleanvalueexpression secondOperand() {
    return _booleanterm0;
  }
}
