/*
 * Declares the row changes a server table accepts: insert, delete and update, each in several
 * overloads that differ in how rows are picked and what goes along. For delete and update, a
 * condition is given either bundled as a ParameterisedCondition or as a _BVE with its
 * _RunTimeVariables apart; the unique forms use UniqueParameterisedCondition or _UBVE. Every
 * method returns a plain Object.
 */
package com.daldalix.database.serversystem;

import com.daldalix.database.listenersystem.RetrieverListener;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.ParameterisedCondition;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;

/**
 * One table of a session on which rows are inserted, deleted and updated, with the statement and
 * data triggers of the table.
 */
public interface _ServerTable {
  /**
   * Insert forms vary on two axes: whether column indexes come with the values, and whether a
   * RetrieverListener is passed.
   */
  public Object insert(int[] columnIndexes, Object[] values, RetrieverListener listener) throws DException;
  public Object insert(int[] columnIndexes, Object[] values) throws DException;
  public Object insert(Object[] values, RetrieverListener listener) throws DException;
  public Object insert(Object[] values) throws DException;

  public Object delete(ParameterisedCondition parameterisedCondition) throws DException;
  public Object delete(_BVE bve, _RunTimeVariables position) throws DException;
  public Object delete(UniqueParameterisedCondition uniqueParameterisedCondition) throws DException;
  public Object delete(_UBVE ubve, _RunTimeVariables position) throws DException;
  /**
   * A _StatementExecutionContext can be passed with the unique forms only: here and in the last
   * two update overloads.
   */
  public Object delete(_UBVE ubve, _RunTimeVariables position, _StatementExecutionContext statementExecutionContext) throws DException;

  public Object update(ParameterisedCondition parameterisedCondition, int[] columnIndexes, Object[] values) throws DException;
  public Object update(_BVE bve, _RunTimeVariables position, int[] columnIndexes, Object[] values) throws DException;
  public Object update(UniqueParameterisedCondition uniqueParameterisedCondition, int[] columnIndexes, Object[] values) throws DException;
  public Object update(_UBVE ubve, _RunTimeVariables position, int[] columnIndexes, Object[] values) throws DException;
  public Object update(_UBVE ubve, _RunTimeVariables position, int[] columnIndexes, Object[] values, _StatementExecutionContext statementExecutionContext) throws DException;
  /**
   * Unlike the other updates, this one names the columns by String, and its
   * UniqueParameterisedCondition parameter is called ubve.
   */
  public Object update(UniqueParameterisedCondition ubve, String[] columnNames, Object[] values, _StatementExecutionContext statementExecutionContext) throws DException;
}
