package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * A comparison, left compop right.
 */
public class comparisonpredicate implements StatementExecuter, predicate {

  /**
   * A comparison built by another node; operator is the text of the compop, such as "&gt;=", and
   * columnDetails the details of both operands.
   */
  public comparisonpredicate(rowvalueexpressionwithoutboolean left, String operator,
                             rowvalueexpressionwithoutboolean right,
                             ColumnDetails[] columnDetails) throws DException {
    throw new UnsupportedOperationException("pending");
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

  public int getCardinality(queryspecification querySpecification) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public int getDegree(queryspecification querySpecification) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
