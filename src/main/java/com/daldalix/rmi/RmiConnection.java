/*
 * Client-side adapter that presents a remote _RmiConnection stub as a local _Connection. A
 * forwarding method passes its arguments to connection_interface and wraps whatever remote table
 * retriever, prepared statement or child connection comes back in the matching local Rmi class.
 * Callers therefore keep working with local types that reach further over RMI. A RemoteException
 * is printed and rethrown as a RuntimeException holding only its message, so a transport failure
 * reaches callers unchecked. Every other _Connection method throws UnsupportedOperationException
 * without contacting the server, and the class keeps no state beyond the stub.
 */
package com.daldalix.rmi;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datasystem._Table;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._Connection;
import com.daldalix.database.serversystem._PreparedStatement;
import com.daldalix.database.serversystem._ServerSession;
import com.daldalix.database.serversystem._ServerTable;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sessionsystem.SessionTransactionMode;
import com.daldalix.database.sessionsystem._GlobalSession;
import com.daldalix.database.sessionsystem._UserSession;
import com.daldalix.database.sqlinitiator.SchemaRequirements;
import com.daldalix.database.sqlinitiator.SelectRunnable;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.rmi.interfaces._RmiConnection;
import com.daldalix.rmi.interfaces._RmiPreparedStatement;
import com.daldalix.rmi.interfaces._RmiTableRetrieverOperation;

import java.rmi.RemoteException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;

public class RmiConnection implements _Connection{
    /**
     * Remote stub that every forwarding method calls. Only the constructor sets it and nothing
     * replaces it, so one instance talks to one remote connection for its whole life.
     */
    _RmiConnection connection_interface;
    public RmiConnection(_RmiConnection connection_interface) {
        this.connection_interface = connection_interface;
    }

    /**
     * Sends the SQL text and parameters in one remote call. A result that is a remote retriever
     * stub is wrapped in RmiTableRetrieverOperation, whose rmiTableRetrieverOperation_Interface
     * field keeps the stub so RmiListenerManager can later register on it; any other result is
     * returned unchanged.
     */
    public Object execute(String sqlStatement,Object parameters[]) throws DException{
        try {
            Object retriever = connection_interface.execute(sqlStatement,parameters);
            if(retriever instanceof _RmiTableRetrieverOperation){
                retriever = new RmiTableRetrieverOperation((_RmiTableRetrieverOperation)retriever ) ;
            }
            return retriever ;
        }catch (RemoteException re ){
            // The trace is printed here because the RuntimeException thrown next carries only the
            // message text, not the RemoteException itself; every forwarding method in this class
            // ends the same way.
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * Unlike execute, this form also sends the database and user names with the statement; the
     * same wrapping rule applies, so a retriever result comes back as RmiTableRetrieverOperation
     * and anything else as received.
     */
    public Object executeQuery(String sqlStatement,String database ,String user ,Object parameters[]) throws DException{
        try {
            Object result = connection_interface.executeQuery(sqlStatement ,database , user, parameters);
             if(result instanceof _RmiTableRetrieverOperation){
                result = new RmiTableRetrieverOperation((_RmiTableRetrieverOperation)result);
            }
            return result;
        }catch (RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage()) ;
        }
    }

    /**
     * rollback and commit keep no local transaction state and only forward, so their effect
     * depends wholly on the remote connection, including any auto-commit setting made through
     * setAutoCommit.
     */
    public void rollback() throws DException {
        try {
            connection_interface.rollback();
        }catch (RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage()) ;
        }
    }

    public void commit() throws DException {
        try {
            connection_interface.commit();
        }catch (RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * The session constant in the log line is fetched with its own remote call before close. If
     * that call fails, the remote close is still reached before its RuntimeException leaves close.
     */
    public void close()throws DException {
        try {
            try {
            System.out.println(" $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
            System.out.println("                           CLOSE OF RMICONNECTION CALLED " + this + getSessionConstant());
            System.out.println(" $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
            } finally {
           connection_interface.close();
            }
           // Reached only when the remote close returned normally; dumpStack writes the current
           // call stack to standard error, recording who closed this connection.
           Thread.dumpStack();
        }catch (RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage()) ;
        }
    }

    /**
     * Each call is a separate remote round trip and the value is not cached, so repeated calls
     * always ask the server again.
     */
    public Object getSessionConstant()throws DException {
        try{
            return connection_interface.getSessionConstant();
        }catch(RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * Every member that does not touch connection_interface fails like this at once, before any
     * remote call. Over RMI only the String execute, the four-argument executeQuery, executeBatch,
     * commit, rollback, close, setAutoCommit, both getPreparedStatement forms, getChildConnection,
     * getSessionConstant, isDataModified and showAllLiveConnections do real work.
     */
    public Object parseQuery(String sqlStatement)throws DException {
        throw new UnsupportedOperationException("Method parseQuery() not Supported on RMi");
    }

    public _ColumnCharacteristics getColumnCharacteristics(Object stmt) throws DException {
        throw new UnsupportedOperationException("Method getColumnCharacteristics() not Supported on RMi");
    }

    public int getParameterCount(Object stmt) throws DException {
        throw new UnsupportedOperationException("Method getParameterCount() not Supported on RMi");
    }

    public Object execute(Object stmt, HashMap map, int flag) throws DException {
        throw new UnsupportedOperationException("Method execute() not Supported on RMi");
    }

    public Object executeUpdate(Object stmt, HashMap map, int flag) throws DException {
        throw new UnsupportedOperationException("Method executeUpdate() not Supported on RMi");
    }

    public Object executeQuery(Object stmt, HashMap map, int flag) throws DException {
        throw new UnsupportedOperationException("Method executeQuery() not Supported on RMi");
    }

    /**
     * Overloads are chosen by static argument types: execute(String, Object[]) goes to the server,
     * but adding the int methodType selects this form, which throws.
     */
    public Object execute(String databaseProduct, Object[] parameters, int methodType) throws DException {
        throw new UnsupportedOperationException("Method execute() not Supported on RMi");
    }

    public Object executeUpdate(String databaseProduct, Object[] parameters, int methodType) throws DException {
        throw new UnsupportedOperationException("Method executeUpdate() not Supported on RMi");
    }

    public Object executeQuery(String databaseProduct, Object[] parameters, int methodType) throws DException {
        throw new UnsupportedOperationException("Method executeQuery() not Supported on RMi");
    }

    public Object execute(Object stmt, Object[] parameters, int methodType) throws DException {
        throw new UnsupportedOperationException("Method execute() not Supported on RMi");
    }

    public Object executeUpdate(Object stmt, Object[] parameters, int methodType) throws DException {
        throw new UnsupportedOperationException("Method executeUpdate() not Supported on RMi");
    }

    public Object executeQuery(Object stmt, Object[] parameters, int methodType) throws DException {
        throw new UnsupportedOperationException("Method executeQuery() not Supported on RMi");
    }



    public void setTransactionIsolation(int level) {
        throw new UnsupportedOperationException("Method setTransactionIsolation() not Supported on RMi");
    }

    public Object execute(Object stmt, HashMap map) throws DException {
        throw new UnsupportedOperationException("Method execute() not Supported on RMi");
    }

    /**
     * Every executeUpdate overload throws, so update SQL reaches the server through the String
     * execute or executeBatch instead.
     */
    public Object executeUpdate(String databaseProduct, Object[] parameters) throws DException {
        throw new UnsupportedOperationException("Method executeUpdate() not Supported on RMi");
    }

    /**
     * Only the four-argument executeQuery carrying database and user is forwarded; this
     * two-argument String form throws.
     */
    public Object executeQuery(String databaseProduct, Object[] parameters) throws DException {
        throw new UnsupportedOperationException("Method executeQuery() not Supported on RMi");
    }

    /**
     * A SQL string whose static type is Object binds here rather than to execute(String, Object[])
     * and therefore throws; the caller must hold the statement as a String to reach the server.
     */
    public Object execute(Object sqlStatement, Object[] parameters) throws DException {
        throw new UnsupportedOperationException("Method execute() not Supported on RMi");
    }

    public Object executeUpdate(Object stmt, Object[] parameters) throws DException {
       throw new UnsupportedOperationException("Method executeUpdate() not Supported on RMi");
    }

    public Object executeQuery(Object stmt, Object[] parameters) throws DException {
        throw new UnsupportedOperationException("Method executeQuery() not Supported on RMi");
    }

    public _ServerTable getServerTable(String tableName) throws DatabaseException {
        throw new UnsupportedOperationException("Method getServerTable() not Supported on RMi");
    }

    public _TableRetriever getRetriever(String tableName,int[] columnIndexes,_BVE boolExp,_RunTimeVariables rTV,_Order order) throws DatabaseException {
        throw new UnsupportedOperationException("Method getRetriever() not Supported on RMi");
    }

    public _StatementExecutionContext getStatementExecutionContext() {
        throw new UnsupportedOperationException("Method getStatementExecutionContext() not Supported on RMi");
    }

    public _ColumnCharacteristics getColumnCharacteristics(String tableName) throws DatabaseException {
        throw new UnsupportedOperationException("Method getColumnCharacteristics() not Supported on RMi");
    }

    public String getDatabaseURL() {
        throw new UnsupportedOperationException("Method getDatabaseURL() not Supported on RMi");
    }

    public String getModuleSchema() {
        throw new UnsupportedOperationException("Method getModuleSchema() not Supported on RMi");
    }

    public String getModuleCatalog() {
         throw new UnsupportedOperationException("Method getModuleCatalog() not Supported on RMi");
   }

    public String getCurrentRole() {
        throw new UnsupportedOperationException("Method getCurrentRole() not Supported on RMi");
    }

    public String getCurrentUser() {
        throw new UnsupportedOperationException("Method getCurrentUser() not Supported on RMi");
    }

    public void deleteTable(String tableName, boolean cascade) {
        throw new UnsupportedOperationException("Method deleteTable() not Supported on RMi");
    }



    public String getCurrentSchema() {
        throw new UnsupportedOperationException("Method getCurrentSchema() not Supported on RMi");
    }

    public String getCurrentCatalog() {
        throw new UnsupportedOperationException("Method getCurrentCatalog() not Supported on RMi");
    }

    public boolean isEnabledAuthorizationIdentifier(String authorizationIdentifier) {
        throw new UnsupportedOperationException("Method isEnabledAuthorizationIdentifier() not Supported on RMi");
    }

    public String getAuthorizationIdentifier() {
        throw new UnsupportedOperationException("Method getAuthorizationIdentifier() not Supported on RMi");
    }

    public void setTransactionMode(SessionTransactionMode transactionMode) {
        throw new UnsupportedOperationException("Method setTransactionMode() not Supported on RMi");
    }

    public SessionTransactionMode getTransactionMode() {
        throw new UnsupportedOperationException("Method getTransactionMode() not Supported on RMi");
    }

    /**
     * Session objects can be neither set nor read through this class; setUserSession,
     * getUserSession and getGlobalSession all throw.
     */
    public void setUserSession(_UserSession serverSession) {
        throw new UnsupportedOperationException("Method setUserSession() not Supported on RMi");
    }

    public _UserSession getUserSession(){
        throw new UnsupportedOperationException("Method getUserSession() not Supported on RMi");
    }

    public void setCurrentCatalog(String authorizationIdentifier) {
        throw new UnsupportedOperationException("Method setCurrentCatalog() not Supported on RMi");
    }

    public void setCurrentSchema(String authorizationIdentifier) {
        throw new UnsupportedOperationException("Method setCurrentSchema() not Supported on RMi");
    }

    public Timestamp getTimeStamp() {
        throw new UnsupportedOperationException("Method getTimeStamp() not Supported on RMi");
    }

    public String getDatabase() {
        throw new UnsupportedOperationException("Method getDatabase() not Supported on RMi");
    }

    public _Table getTemporaryFileTable(String name) throws DatabaseException {
        throw new UnsupportedOperationException("Method getTemporaryFileTable() not Supported on RMi");
    }

    /**
     * Both setTransactionIsolation and getIsolationLevel throw, so isolation can neither be
     * changed nor read through this class.
     */
    public int getIsolationLevel() {
        throw new UnsupportedOperationException("Method getIsolationLevel() not Supported on RMi");
    }

    /**
     * Sends the whole batch text in one remote call, then replaces in place each element of the
     * returned array that is a remote retriever stub; other elements stay as received. For a
     * three-element result where only the second is a retriever, only result[1] is replaced.
     */
    public Object[] executeBatch(String sqlStatement)throws DException{
        try {
            Object[] result = connection_interface.executeBatch(sqlStatement);
            for(int i=0;i<result.length;i++){
                if(result[i] instanceof _RmiTableRetrieverOperation){
                    result[i] = new RmiTableRetrieverOperation((_RmiTableRetrieverOperation)result[i]);
                }
            }
            return result;
        }catch (RemoteException re){
            re.printStackTrace() ;
            throw new RuntimeException(re.getMessage());
        }
    }


     public _GlobalSession getGlobalSession() throws DException{
         throw new UnsupportedOperationException("Method getGlobalSession() not Supported on RMi");
     }
     public boolean makePersistent()throws DException{
         throw new UnsupportedOperationException("Method makePersistent() not Supported on RMi");
     }


     public SelectRunnable getSelectRunnable()throws DException{
         throw new UnsupportedOperationException("Method getSelectRunnable() not Supported on RMi");
     }
     public boolean prepare() throws DException{
         throw new UnsupportedOperationException("Method prepare() not Supported on RMi");
     } 

     
	public _ServerSession getSystemServerSession() throws DException{
		throw new UnsupportedOperationException("Method getSystemServerSession() not Supported on RMi");
	}
	
        public TimeZone getTimeZone() throws DException{
		throw new UnsupportedOperationException("Method getSystemServerSession() not Supported on RMi");
	}
        public _DataDictionary getDataDictionary()throws DException{
        throw new UnsupportedOperationException("Method getDataDictionary() not Supported on RMi");

    }
     public _ListenerManager getListenerManager() throws DException{
         throw new UnsupportedOperationException("Method getListenerManager() not Supported on RMi");
     }
	 
	 public Date getDate() throws DException{
		 throw new UnsupportedOperationException("Method getDate() not Supported on RMi");
	 }
	 
	 public Time getTime() throws DException{
		 throw new UnsupportedOperationException("Method getTime() not Supported on RMi");
	 }
	 public SchemaRequirements getSystemSchemaRequirement() throws DException{
         throw new UnsupportedOperationException("Method getSystemSchemaRequirement() not Supported on RMi");
     }

    public _Connection getSystemConnection() throws DException {
        throw new UnsupportedOperationException("Method getSystemConnection() not Supported on RMi");
    }

    /**
     * Forwarded only; nothing is recorded locally, so getTransactionMode and getIsolationLevel
     * here cannot report the setting and still throw.
     */
    public void setAutoCommit(boolean autoCommit)throws DException{
        try{
            connection_interface.setAutoCommit(autoCommit);
        }catch (RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }
     public void createDatabase(String databaseURL, Properties props) throws DException{
         throw new UnsupportedOperationException("Method createDatabase() not Supported on RMi");
     }

     public void dropDatabase(String databaseURL, String uName, String password) throws DException{
         throw new UnsupportedOperationException("Method dropDatabase() not Supported on RMi");
     }

    /**
     * The remote prepared statement for the table is returned wrapped in RmiPreparedStatement, so
     * the caller gets a local _PreparedStatement backed by the stub.
     */
    public _PreparedStatement getPreparedStatement(String table)throws DException{
        try{
            _RmiPreparedStatement result = connection_interface.getPreparedStatement(table);
            return new RmiPreparedStatement(result);
        }catch (RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * Same as the one-argument form, but the server selects the statement by table, statement name
     * and user.
     */
    public _PreparedStatement getPreparedStatement(final String tableName, final String statementName, final String userName) throws DException {
        try {
            _RmiPreparedStatement result = connection_interface.getPreparedStatement(tableName,statementName,userName);
            return new RmiPreparedStatement(result);
        } catch (RemoteException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex.getMessage());
        }
    }


    public boolean isDataModified()throws DException{
        try{
            return connection_interface.isDataModified();
        }catch (RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }
      /**
       * Builds a fresh RmiConnection around the child stub the server returns; the child and this
       * connection share no local state.
       */
      public _Connection getChildConnection()throws DException{
        try{
            return new RmiConnection(connection_interface.getChildConnection());
        }catch (RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }
      
      /**
       * Forwarded with no arguments and no return value, so nothing comes back to the caller apart
       * from a possible failure.
       */
      public void showAllLiveConnections() throws DException  {
          try {
              connection_interface.showAllLiveConnections();
          } catch (RemoteException ex) {
              ex.printStackTrace();
            throw new RuntimeException(ex.getMessage());
          }
      }
}
