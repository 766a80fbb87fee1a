package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * The search condition of a WHERE or HAVING clause.
 */
public class searchcondition implements StatementExecuter, booleanvalueexpression {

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

  public Object run(Object object) throws DException {
    return _searchcondition0.run(object);
  }

  public ColumnDetails[] getColumnDetails() throws DException {
    return _searchcondition0.getColumnDetails();
  }

  public Object[] getParameters(Object object) throws DException {
    return _searchcondition0.getParameters(object);
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    return _searchcondition0.getParameterInfo();
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    return _searchcondition0.getDefault(object);
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
    _searchcondition0.getColumnsIncluded(columns);
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    _searchcondition0.getTablesIncluded(tables);
  }

  public void syntaxChecking(queryspecification querySpecification) throws DException {
    _searchcondition0.syntaxChecking(querySpecification);
  }

  public void syntaxChecking(queryspecification querySpecification, Object object) throws DException {
    _searchcondition0.syntaxChecking(querySpecification, object);
  }

  public boolean checkDataType() throws DException {
    return _searchcondition0.checkDataType();
  }

  public Object restrict(ArrayList tablesInOr, ArrayList tableNames,
                         ArrayList restrictedConditions, ArrayList joinConditions) throws DException {
    return _searchcondition0.restrict(tablesInOr, tableNames, restrictedConditions, joinConditions);
  }

  public int getSingleConditions(ArrayList singleConditions) throws DException {
    return _searchcondition0.getSingleConditions(singleConditions);
  }

  public ArrayList[] splitIndexAndNonIndexConditions(String[] indexColumns) throws DException {
    return _searchcondition0.splitIndexAndNonIndexConditions(indexColumns);
  }

  public void getTablesIncludedInOr(ArrayList tables) throws DException {
    _searchcondition0.getTablesIncludedInOr(tables);
  }

  public void setParentType(boolean parentType) throws DException {
    _searchcondition0.setParentType(parentType);
  }

  public int canUseJoinOptimisation(boolean stopSearching) throws DException {
    return _searchcondition0.canUseJoinOptimisation(stopSearching);
  }

  public booleanvalueexpression getWholeCondition() throws DException {
    return _searchcondition0;
  }

  public booleanvalueexpression getTotalCondition() throws DException {
    return _searchcondition0;
  }
}
