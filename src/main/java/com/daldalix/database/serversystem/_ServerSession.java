/*
 * Declares what the SQL layer asks of a server session: running statements from text or from a
 * statement object, reaching its tables, retrievers, data dictionary and listener manager, and
 * reading or setting the user, schema, catalog, clock and transaction state. _Connection extends
 * it with methodType overloads, prepared statements and child connections. Every method declares
 * DException, so any failure reaches the caller as that one checked type. The interface itself
 * fixes no order of calls between its members.
 */
package com.daldalix.database.serversystem;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datasystem._Table;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem.SessionTransactionMode;
import com.daldalix.database.sessionsystem._GlobalSession;
import com.daldalix.database.sessionsystem._UserSession;
import com.daldalix.database.sqlinitiator.SchemaRequirements;
import com.daldalix.database.sqlinitiator.SelectRunnable;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;

/**
 * A session of the server as the SQL layer sees it: runs statements, gives tables, retrievers and
 * column characteristics, and carries the user, schema, catalog, clock and transaction state.
 */
public interface _ServerSession {
  /**
   * Each statement kind comes in a text form taking SQL and an array of parameter values, and in
   * forms taking a statement typed only as Object.
   */
  public Object execute(String query, Object[] parameters) throws DException;
  public Object executeUpdate(String query, Object[] parameters) throws DException;
  public Object executeQuery(String query, Object[] parameters) throws DException;
  public Object execute(Object statement, Object[] parameters) throws DException;
  public Object executeUpdate(Object statement, Object[] parameters) throws DException;
  public Object executeQuery(Object statement, Object[] parameters) throws DException;
  /**
   * Only execute has the HashMap form, which supplies parameters through a map instead of a
   * positional array.
   */
  public Object execute(Object statement, HashMap parameterFinder) throws DException;

  public _ServerTable getServerTable(String tableName) throws DException;
  /**
   * The retriever is built from the table name, the wanted columns as indexes, a condition with
   * its run-time variables, and an ordering.
   */
  public _TableRetriever getRetriever(String tableName, int[] columnIndexes, _BVE bve, _RunTimeVariables runTimeVariables, _Order order) throws DException;
  public _StatementExecutionContext getStatementExecutionContext() throws DException;
  public _ColumnCharacteristics getColumnCharacteristics(String tableName) throws DException;
  /**
   * Temporary file tables come back as the lower-level _Table, unlike getServerTable.
   */
  public _Table getTemporaryFileTable(String tableName) throws DException;
  public void deleteTable(String tableName, boolean deleteFromMemoryAlso) throws DException;
  public _DataDictionary getDataDictionary() throws DException;
  public _ListenerManager getListenerManager() throws DException;
  public SelectRunnable getSelectRunnable() throws DException;
  public SchemaRequirements getSystemSchemaRequirement() throws DException;
  /**
   * The system session is returned as a plain _ServerSession; _Connection.getSystemConnection
   * gives a _Connection instead.
   */
  public _ServerSession getSystemServerSession() throws DException;
  public _GlobalSession getGlobalSession() throws DException;

  public String getDatabaseURL() throws DException;
  public String getDatabase() throws DException;
  public String getModuleSchema() throws DException;
  public String getModuleCatalog() throws DException;
  public String getCurrentRole() throws DException;
  public String getCurrentUser() throws DException;
  public String getCurrentSchema() throws DException;
  /**
   * Current schema and catalog are the only naming values a caller can set here; module schema,
   * module catalog, role and user are read only.
   */
  public void setCurrentSchema(String currentSchema) throws DException;
  public String getCurrentCatalog() throws DException;
  public void setCurrentCatalog(String currentCatalog) throws DException;
  public boolean isEnabledAuthorizationIdentifier(String userName) throws DException;
  public String getAuthorizationIdentifier() throws DException;

  public Date getDate() throws DException;
  public Time getTime() throws DException;
  public Timestamp getTimeStamp() throws DException;
  public TimeZone getTimeZone() throws DException;

  public void commit() throws DException;
  public void rollback() throws DException;
  public void close() throws DException;
  /**
   * prepare and makePersistent answer with a boolean, while commit and rollback return nothing.
   */
  public boolean prepare() throws DException;
  public boolean makePersistent() throws DException;
  public boolean isDataModified() throws DException;
  public int getIsolationLevel() throws DException;
  public void setTransactionMode(SessionTransactionMode transactionMode) throws DException;
  public SessionTransactionMode getTransactionMode() throws DException;
  public void setUserSession(_UserSession userSession) throws DException;
  public _UserSession getUserSession() throws DException;
  public Object getSessionConstant() throws DException;

  /**
   * Database creation and removal are declared on the session itself, taking a URL with
   * Properties, or a name with a user and password.
   */
  public void createDatabase(String databaseURL, Properties properties) throws DException;
  public void dropDatabase(String databaseName, String userName, String password) throws DException;
}
