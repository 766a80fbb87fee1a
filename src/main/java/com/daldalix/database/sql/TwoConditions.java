/*
 * An AND or OR of two boolean conditions, whose operands a subclass supplies. Parameter info, the
 * data type check, the tables under OR and the parent type are each taken from the first operand
 * and then the second. Column details, parameters and the syntax check come from
 * TwoOperandExpression in the same order.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * Two conditions joined by AND or OR: the data types, parameters, tables under OR and parent
 * type are those of both conditions.
 */
public abstract class TwoConditions extends TwoOperandExpression implements booleanvalueexpression {

  abstract booleanvalueexpression firstOperand();

  abstract booleanvalueexpression secondOperand();

  /**
   * Both lists are joined as they stand, with no pairing of markers against columns.
   */
  public ParameterInfo[] getParameterInfo() throws DException {
    return (ParameterInfo[]) NodeBuilder.join(firstOperand().getParameterInfo(), secondOperand().getParameterInfo());
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    return null;
  }

  public boolean checkDataType() throws DException {
    // The && stops early, so the second operand is not checked when the first fails.
    return firstOperand().checkDataType() && secondOperand().checkDataType();
  }

  public void getTablesIncludedInOr(ArrayList tables) throws DException {
    firstOperand().getTablesIncludedInOr(tables);
    secondOperand().getTablesIncludedInOr(tables);
  }

  public void setParentType(boolean parentType) throws DException {
    firstOperand().setParentType(parentType);
    secondOperand().setParentType(parentType);
  }

  /**
   * This node refuses the question with DSE401 instead of answering it.
   */
  public int canUseJoinOptimisation(boolean stopSearching) throws DException {
    throw new DException("DSE401", null);
  }
}
