/*
 * Forwards every condition call to the one condition a subclass supplies through condition(), so
 * the wrapper evaluates, checks, restricts and describes itself exactly as that condition does. It
 * keeps no state of its own. Copying is left to the subclass, because only the subclass holds the
 * field.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * A node that holds one condition and is that condition in every respect: each call goes to the
 * condition it holds. A subclass gives the condition, which stays in its own field.
 */
public abstract class WrappedCondition implements StatementExecuter, booleanvalueexpression {

  /**
   * Abstract so that each subclass copies its own condition field.
   */
  public abstract Object clone() throws CloneNotSupportedException;

  /**
   * Every forwarding method calls this anew. Whatever it returns at the time of the call is the
   * condition used, so it must not be null.
   */
  abstract booleanvalueexpression condition();

  public Object run(Object object) throws DException {
    return condition().run(object);
  }

  public ColumnDetails[] getColumnDetails() throws DException {
    return condition().getColumnDetails();
  }

  public Object[] getParameters(Object object) throws DException {
    return condition().getParameters(object);
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    return condition().getParameterInfo();
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    return condition().getDefault(object);
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
    condition().getColumnsIncluded(columns);
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    condition().getTablesIncluded(tables);
  }

  public void syntaxChecking(queryspecification querySpecification) throws DException {
    condition().syntaxChecking(querySpecification);
  }

  public void syntaxChecking(queryspecification querySpecification, Object object) throws DException {
    condition().syntaxChecking(querySpecification, object);
  }

  public boolean checkDataType() throws DException {
    return condition().checkDataType();
  }

  public Object restrict(ArrayList tablesInOr, ArrayList tableNames,
                         ArrayList restrictedConditions, ArrayList joinConditions) throws DException {
    // The result is what the held condition returns, so the wrapper drops out of the tree restrict
    // builds.
    return condition().restrict(tablesInOr, tableNames, restrictedConditions, joinConditions);
  }

  public int getSingleConditions(ArrayList singleConditions) throws DException {
    return condition().getSingleConditions(singleConditions);
  }

  public ArrayList[] splitIndexAndNonIndexConditions(String[] indexColumns) throws DException {
    return condition().splitIndexAndNonIndexConditions(indexColumns);
  }

  public void getTablesIncludedInOr(ArrayList tables) throws DException {
    condition().getTablesIncludedInOr(tables);
  }

  public void setParentType(boolean parentType) throws DException {
    condition().setParentType(parentType);
  }

  public int canUseJoinOptimisation(boolean stopSearching) throws DException {
    // Unlike two-operand nodes, this forwards the question rather than refusing it with DSE401.
    return condition().canUseJoinOptimisation(stopSearching);
  }
}
