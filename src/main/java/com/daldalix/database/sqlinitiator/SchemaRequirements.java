/*
 * Wraps one server session, one database and one privilege object behind a single object that
 * satisfies all three interfaces, so a caller that needs any of them can be given one reference.
 * Each method passes its arguments on unchanged and returns the delegate's result. Privilege
 * lookups and removeTable go to the privilege object, table, index and alter operations go to the
 * database, and every other call goes to the server session. The only state of its own is the
 * system server session, fetched lazily and kept after its first non-null lookup.
 */
package com.daldalix.database.sqlinitiator;

import com.daldalix.database.datadictionarysystem.ColumnProperties;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datadictionarysystem._PrivilegeCharacteristics;
import com.daldalix.database.datadictionarysystem._PrivilegeTable;
import com.daldalix.database.datasystem._Database;
import com.daldalix.database.datasystem._Table;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;
import com.daldalix.database.serversystem._ServerTable;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sessionsystem.SessionTransactionMode;
import com.daldalix.database.sessionsystem._GlobalSession;
import com.daldalix.database.sessionsystem._UserSession;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;

/**
 * This class delegates the calls of the session, database and privilege
 * interfaces to the objects it is created with.
 */
public class SchemaRequirements  implements _ServerSession, _Database, _PrivilegeCharacteristics {

  /**
   * object of _ServerSession
   */
  private _ServerSession serverSession;

  /**
   * object of _ServerSession
   */
  private _ServerSession systemServerSession;

  /**
   * object of _Database
   */
  private _Database database;

  /**
   * private _PrivilegeCharacteristics
   */
  private  _PrivilegeCharacteristics privilegeCharacteristics ;

  /**
   * constructor of SchemaRequirements
   * @param serverSession
   * @param database
   * @param privilegeCharacteristics
   */
  public SchemaRequirements(_ServerSession serverSession, _Database database,_PrivilegeCharacteristics privilegeCharacteristics) throws DException {
    // No argument is checked here, so a null delegate shows up only later, as a
    // NullPointerException from the first method that forwards to it. systemServerSession stays
    // null until getSystemServerSession first asks for it.
    this.serverSession = serverSession;
    this.database = database;
    this.privilegeCharacteristics = privilegeCharacteristics;
  }

  public _GlobalSession getGlobalSession() throws DException{
    return serverSession.getGlobalSession();
  }


  /**
   * The three methods taking SQL text give the text and its positional parameters to the server
   * session untouched; the overloads taking an Object further down do the same with an Object in
   * place of the text.
   */
  public Object execute(String sql,Object[]params) throws DException{
    return serverSession.execute(sql,params);

  }

  public Object executeUpdate(String sql,Object[]params) throws DException{
    return serverSession.executeUpdate(sql,params);

  }

  public Object executeQuery(String sql,Object[]params) throws DException{
    return serverSession.executeQuery(sql,params);
  }

  /**
   * Answered by the privilege object given to the constructor rather than by the server session.
   */
  public _PrivilegeTable getPrivilegeTable(String tableName)throws DException {
    return privilegeCharacteristics.getPrivilegeTable(tableName);
  }

  /**
   * Table lookups and listings are answered by the database delegate; frm is passed through
   * unchanged and its meaning is left to that implementation.
   */
  public _Table getTable(String tableName,boolean frm)throws DException{
    return database.getTable(tableName,frm);
  }

  public ArrayList getAllTables()throws DException {
    return database.getAllTables();
  }

  public _ServerTable getServerTable(String tableName) throws DException {
    return serverSession.getServerTable(tableName);
  }

  public String getDatabaseURL()throws DException {
    return serverSession.getDatabaseURL();
  }

  public Date getDate()throws DException {
    return serverSession.getDate();
  }

  public Time getTime()throws DException {
    return serverSession.getTime();
  }

  public _StatementExecutionContext getStatementExecutionContext() throws DException {
    return serverSession.getStatementExecutionContext();
  }

  public String getModuleSchema() throws DException {
    return serverSession.getModuleSchema();
  }

  public String getModuleCatalog() throws DException {
    return serverSession.getModuleCatalog();
  }

  public String getCurrentRole()throws DException {
    return serverSession.getCurrentRole();
  }

  public String getCurrentUser()throws DException {
    return serverSession.getCurrentUser();
  }


  /**
   * Deletion is routed through the server session, while removeTable further down reaches only the
   * privilege object.
   */
  public void deleteTable(String tableName,boolean frm)throws DException {
    serverSession.deleteTable(tableName,frm);
  }


  /**
   * Transaction control (rollback, commit, prepare, makePersistent) goes straight to the server
   * session, so this wrapper acts on that session's transaction and holds none of its own.
   */
  public void rollback() throws DException {
    serverSession.rollback();
  }

  /**
   * Returns whatever the server session supplies, which need not be this object.
   */
  public SchemaRequirements getSystemSchemaRequirement() throws DException {
    return serverSession.getSystemSchemaRequirement();
  }

  public void commit()throws DException {
    serverSession.commit();
  }

  public String getCurrentSchema() throws DException {
    return serverSession.getCurrentSchema();
  }

  public TimeZone getTimeZone()throws DException {
    return serverSession.getTimeZone();

  }
  public String getCurrentCatalog() throws DException {
    return serverSession.getCurrentCatalog();
  }

  public boolean isEnabledAuthorizationIdentifier(String userName)
      throws DException {
    return serverSession.isEnabledAuthorizationIdentifier(userName);
  }

  public String getAuthorizationIdentifier()
      throws DException {
    return serverSession.getAuthorizationIdentifier();

  }
  /**
   * The server session builds the retriever from the column positions, condition, runtime
   * variables and order exactly as given; none of them is checked or copied here.
   */
  public _TableRetriever getRetriever(String tableName, int[] columnPosition, _BVE bve, _RunTimeVariables runtimeVar, _Order order) throws DException {
    return serverSession.getRetriever(tableName, columnPosition, bve, runtimeVar, order);
  }

  /**
   * Session settings are stored by the wrapped server session, not by this object, and reading
   * them back asks the same session.
   */
  public void setTransactionMode(SessionTransactionMode transctionMode) throws DException {
    serverSession.setTransactionMode(transctionMode);
  }

  public SessionTransactionMode getTransactionMode() throws DException {
    return serverSession.getTransactionMode();
  }

  public void setUserSession(_UserSession userSession) throws DException {
    serverSession.setUserSession(userSession);
  }

  public _UserSession getUserSession() throws DException  {
    return serverSession.getUserSession();
  }

  public void setCurrentSchema(String currentSchema) throws DException{
    serverSession.setCurrentSchema(currentSchema);
  }

  public void setCurrentCatalog(String currentCatalog) throws DException {
    serverSession.setCurrentCatalog(currentCatalog);
  }
	
  public _ColumnCharacteristics getColumnCharacteristics(String columnName) throws DException{
    return serverSession.getColumnCharacteristics(columnName);
  }

  /**
   * Same forwarding as the string-based execute methods above, for callers that pass an Object
   * instead of SQL text.
   */
  public Object execute(Object object,Object[]parameters)throws DException {
    return serverSession.execute(object,parameters);
  }

  public Object executeUpdate(Object object,Object[]parameters)throws DException {
    return serverSession.executeUpdate(object,parameters);
  }

  public Object executeQuery(Object object,Object[]parameters)throws DException {
    return serverSession.executeQuery(object,parameters);
  }

  public void close() throws DException {
    serverSession.close();
  }

  public Timestamp getTimeStamp() throws DException {
    return serverSession.getTimeStamp();
  }

  public String getDatabase() throws DException {
    return serverSession.getDatabase();
  }

	
  /**
   * Takes a HashMap of parameters instead of a positional array; forwarded unchanged.
   */
  public Object execute(Object object,HashMap parameterFinder) throws DException{
    return serverSession.execute(object,parameterFinder);
  }

  /**
   * Like getPrivilegeTable, answered by the privilege object.
   */
  public _PrivilegeTable getRoutinePrivilegeTable() throws DException {
    return privilegeCharacteristics.getRoutinePrivilegeTable();
  }

  public _Table getTemporaryFileTable(String tableName)throws DException {
    return serverSession.getTemporaryFileTable(tableName);
  }

  public int getIsolationLevel() throws DException {
    return serverSession.getIsolationLevel();
  }

  public Object getSessionConstant() throws DException{
    return serverSession.getSessionConstant();
  }


  /**
   * Index creation and removal are done by the database delegate, keyed by index name and column
   * name.
   */
  public void createIndex(String indexName,String columnName)throws DException {
    database.createIndex(indexName,columnName);
  }

  public void removeIndex(String indexName,String columnName)throws DException {
    database.removeIndex(indexName,columnName);
  }
  /**
   * The first call asks the server session and keeps the result, and later calls return the kept
   * one. If the server session returns null, nothing is kept and the next call asks again.
   */
  public _ServerSession getSystemServerSession() throws DException {
    if(systemServerSession == null) {
    systemServerSession = serverSession.getSystemServerSession();
  	return systemServerSession;
    }else
  	return systemServerSession;

  }

  public SelectRunnable getSelectRunnable() throws DException {
    return serverSession.getSelectRunnable();
  }

  public boolean makePersistent()throws DException {
    return serverSession.makePersistent();
  }
  public boolean prepare()throws DException {
    return serverSession.prepare();
  }


  public _ListenerManager getListenerManager() throws DException {
    return serverSession.getListenerManager();
  }

  public _DataDictionary getDataDictionary()throws DException{
    return serverSession.getDataDictionary();
  }
  /**
   * Both alterTable overloads give the table name, the two column characteristics and the
   * properties to the database delegate; the longer form also passes a command string and a value,
   * whose handling is up to the database.
   */
  public void alterTable(String tableName, _ColumnCharacteristics _column1, _ColumnCharacteristics _column2, ColumnProperties properties) throws DatabaseException, DException {
  database.alterTable(tableName, _column1, _column2, properties);
  }
    public void alterTable(String tableName, _ColumnCharacteristics _column1, _ColumnCharacteristics _column2, ColumnProperties properties,String command,Object value) throws DatabaseException, DException {
    database.alterTable(tableName, _column1, _column2, properties,command,value);
  }

  public void createDatabase(String databaseURL,Properties properties) throws DException{
  	serverSession.createDatabase(databaseURL,properties);
  }

  /**
   * This reaches only the privilege object; neither the database nor the server session is called
   * by this method.
   */
  public void removeTable(String tableName)throws DException {
    privilegeCharacteristics.removeTable(tableName);
  }

  /**
   * Creating and dropping databases both go through the server session, not through the database
   * delegate held here.
   */
  public void dropDatabase(String dbName, String userName, String password) throws DException {
    serverSession.dropDatabase(dbName,userName, password);
  }

  public boolean isDataModified() throws DException {
    return serverSession.isDataModified();
  }
}
