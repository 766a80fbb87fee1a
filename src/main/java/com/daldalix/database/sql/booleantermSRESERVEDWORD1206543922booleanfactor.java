package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * booleanterm AND booleanfactor.
 */
public class booleantermSRESERVEDWORD1206543922booleanfactor implements StatementExecuter, booleanterm {

  public booleanterm _booleanterm2;

  public booleanfactor _booleanfactor0;

  public booleantermSRESERVEDWORD1206543922booleanfactor(booleanterm booleanTerm,
      booleanfactor booleanFactor) {
    _booleanterm2 = booleanTerm;
    _booleanfactor0 = booleanFactor;
  }

  public Object clone() throws CloneNotSupportedException {
    throw new UnsupportedOperationException("pending");
  }

  public String toString() {
    throw new UnsupportedOperationException("pending");
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public ColumnDetails[] getColumnDetails() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object[] getParameters(Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void syntaxChecking(queryspecification querySpecification) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void syntaxChecking(queryspecification querySpecification, Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public boolean checkDataType() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object restrict(ArrayList tablesInOr, ArrayList tableNames,
                         ArrayList restrictedConditions, ArrayList joinConditions) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public int getSingleConditions(ArrayList singleConditions) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public ArrayList[] splitIndexAndNonIndexConditions(String[] indexColumns) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void getTablesIncludedInOr(ArrayList tables) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void setParentType(boolean parentType) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public int canUseJoinOptimisation(boolean stopSearching) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
