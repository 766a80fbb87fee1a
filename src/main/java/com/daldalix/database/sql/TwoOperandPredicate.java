package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * A predicate over two values, such as a comparison, IN or LIKE. As a whole it goes to the
 * restricted conditions of the one table its columns come from, uses no index and holds no other
 * condition; a parameter marker facing a column takes the column's name and data type.
 */
public abstract class TwoOperandPredicate extends TwoOperandExpression implements predicate {

  public DefaultColumnValues getDefault(Object object) throws DException {
    return null;
  }

  public boolean checkDataType() throws DException {
    return true;
  }

  public Object restrict(ArrayList tablesInOr, ArrayList tableNames,
                         ArrayList restrictedConditions, ArrayList joinConditions) throws DException {
    BooleanValueExpressionAndBooleanValueExpression.restrict(this, tablesInOr, tableNames,
        restrictedConditions);
    return this;
  }

  public int getSingleConditions(ArrayList singleConditions) throws DException {
    return 0;
  }

  public ArrayList[] splitIndexAndNonIndexConditions(String[] indexColumns) throws DException {
    ArrayList whole = new ArrayList();
    whole.add(this);
    return new ArrayList[] {whole, new ArrayList()};
  }

  public void getTablesIncludedInOr(ArrayList tables) throws DException {
  }

  public void setParentType(boolean parentType) throws DException {
  }

  public int canUseJoinOptimisation(boolean stopSearching) throws DException {
    throw new DException("DSE401", null);
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    return pairParameterInfo(firstOperand().getParameterInfo(), secondOperand().getParameterInfo());
  }

  public int getCardinality(queryspecification querySpecification) throws DException {
    return -1;
  }

  public int getDegree(queryspecification querySpecification) throws DException {
    return -1;
  }
}
