package com.daldalix.database.sql;

import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * FROM, WHERE, GROUP BY, HAVING and ORDER BY of a query specification. It plans how the rows are
 * retrieved.
 */
public class tableexpression implements StatementExecuter {

  public orderbyclause _Optorderbyclause0;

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

  public void setColumnDetails(ColumnDetails[] columnDetails) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public TableDetails[] getTableDetails() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void setParent(queryspecification parent) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void syntaxChecking(_SingleTableRetrievalSystem retrievalSystem, queryspecification querySpecification) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void syntaxChecking(queryspecification parent, queryspecification querySpecification) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object[] getParameters(Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void getColumnsOfTableExpression(ArrayList columns) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * 0 when every table is read on its own, 1 when the condition restricts single tables, other
   * values when the whole condition is applied to all.
   */
  public int isRestrictionPossible() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _BVE getFinalCondition() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _BVE getWholeCondition() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _BVE getTotalCondition() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _BVE getHavingCondition() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _BVE getRestrictedCondition(String tableName) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public ArrayList[] getRestrictedArrayList() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object[][] getJoinCondition() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * True when a condition remains that no single table takes.
   */
  public boolean isAnyNonRestricted() {
    throw new UnsupportedOperationException("pending");
  }

  public _SelectRetriever[] getRetrievers() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _SelectRetriever[] getRetrievers(ArrayList[] restrictedLists, Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public HashMap getHashMap() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public ColumnDetails[] getGroupByColumns() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public String[] getGroupByColumnsNames() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _Order getGroupByObject() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _Order getGroupByObject(TableDetails tableDetails) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public ColumnDetails[] getOrderByColumns() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _Order getOrderByObject() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _Order getOrderByObject(TableDetails tableDetails) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public ColumnDetails[] getOrderByAggregateColumns() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public String[] getOrderByAggregatecolumnNames() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public ColumnDetails[] getHavingAggregateColumns() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public boolean checkForDesc() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public boolean canTempIndexUsed() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void setFilterClause(Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void setOrderClause(Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
