package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * A boolean primary, a predicate or a parenthesized condition, as a term of a condition.
 */
public class booleantest implements StatementExecuter, booleanterm {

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

  public Object run(Object object) throws DException {
    return _booleanprimary0.run(object);
  }

  public ColumnDetails[] getColumnDetails() throws DException {
    return _booleanprimary0.getColumnDetails();
  }

  public Object[] getParameters(Object object) throws DException {
    return _booleanprimary0.getParameters(object);
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    return _booleanprimary0.getParameterInfo();
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    return _booleanprimary0.getDefault(object);
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
    _booleanprimary0.getColumnsIncluded(columns);
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    _booleanprimary0.getTablesIncluded(tables);
  }

  public void syntaxChecking(queryspecification querySpecification) throws DException {
    _booleanprimary0.syntaxChecking(querySpecification);
  }

  public void syntaxChecking(queryspecification querySpecification, Object object) throws DException {
    _booleanprimary0.syntaxChecking(querySpecification, object);
  }

  public boolean checkDataType() throws DException {
    return _booleanprimary0.checkDataType();
  }

  public Object restrict(ArrayList tablesInOr, ArrayList tableNames,
                         ArrayList restrictedConditions, ArrayList joinConditions) throws DException {
    return _booleanprimary0.restrict(tablesInOr, tableNames, restrictedConditions, joinConditions);
  }

  public int getSingleConditions(ArrayList singleConditions) throws DException {
    return _booleanprimary0.getSingleConditions(singleConditions);
  }

  public ArrayList[] splitIndexAndNonIndexConditions(String[] indexColumns) throws DException {
    return _booleanprimary0.splitIndexAndNonIndexConditions(indexColumns);
  }

  public void getTablesIncludedInOr(ArrayList tables) throws DException {
    _booleanprimary0.getTablesIncludedInOr(tables);
  }

  public void setParentType(boolean parentType) throws DException {
    _booleanprimary0.setParentType(parentType);
  }

  public int canUseJoinOptimisation(boolean stopSearching) throws DException {
    return _booleanprimary0.canUseJoinOptimisation(stopSearching);
  }
}
