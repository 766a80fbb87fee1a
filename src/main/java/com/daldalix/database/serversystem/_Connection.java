package com.daldalix.database.serversystem;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.resource.DException;

import java.util.HashMap;

/**
 * A user's connection to one database: a server session that also compiles and runs SQL text,
 * gives prepared statements and child connections, and takes part in XA through prepare and
 * makePersistent.
 */
public interface _Connection extends _ServerSession {
  /**
   * Compiles the statements of the script and returns one QueryInfo for each, in order.
   */
  public Object[] executeBatch(String script) throws DException;
  public Object executeQuery(String query, String holdabilityOption, String readOnlyOption, Object[] parameters) throws DException;
  public Object parseQuery(String query) throws DException;
  public _ColumnCharacteristics getColumnCharacteristics(Object statement) throws DException;
  public int getParameterCount(Object statement) throws DException;

  public Object execute(Object statement, HashMap parameterFinder, int methodType) throws DException;
  public Object executeUpdate(Object statement, HashMap parameterFinder, int methodType) throws DException;
  public Object executeQuery(Object statement, HashMap parameterFinder, int methodType) throws DException;
  public Object execute(String query, Object[] parameters, int methodType) throws DException;
  public Object executeUpdate(String query, Object[] parameters, int methodType) throws DException;
  public Object executeQuery(String query, Object[] parameters, int methodType) throws DException;
  public Object execute(Object statement, Object[] parameters, int methodType) throws DException;
  public Object executeUpdate(Object statement, Object[] parameters, int methodType) throws DException;
  public Object executeQuery(Object statement, Object[] parameters, int methodType) throws DException;

  public void setAutoCommit(boolean autoCommit) throws DException;
  public void setTransactionIsolation(int level) throws DException;
  public _Connection getSystemConnection() throws DException;
  public _Connection getChildConnection() throws DException;
  public void showAllLiveConnections() throws DException;

  public _PreparedStatement getPreparedStatement(String query) throws DException;
  public _PreparedStatement getPreparedStatement(String query, String resultSetType, String concurrencyOption) throws DException;
}
