package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.IntegerPool;

import java.util.ArrayList;

/**
 * Two conditions joined by AND: true when both are. Each condition restricts the tables on its
 * own, and the index and other conditions of both are put together.
 */
public abstract class Conjunction extends TwoConditions {

  public String toString() {
    return firstOperand() + "  AND  " + secondOperand();
  }

  public Object run(Object object) throws DException {
    return ((Integer) firstOperand().run(object)).intValue() == 0 ? secondOperand().run(object) : IntegerPool.Integer1;
  }

  public Object restrict(ArrayList tablesInOr, ArrayList tableNames,
                         ArrayList restrictedConditions, ArrayList joinConditions) throws DException {
    firstOperand().restrict(tablesInOr, tableNames, restrictedConditions, joinConditions);
    secondOperand().restrict(tablesInOr, tableNames, restrictedConditions, joinConditions);
    return null;
  }

  public int getSingleConditions(ArrayList singleConditions) throws DException {
    return 0;
  }

  public ArrayList[] splitIndexAndNonIndexConditions(String[] indexColumns) throws DException {
    ArrayList[] first = firstOperand().splitIndexAndNonIndexConditions(indexColumns);
    ArrayList[] second = secondOperand().splitIndexAndNonIndexConditions(indexColumns);
    first[0].addAll(second[0]);
    first[1].addAll(second[1]);
    return first;
  }
}
