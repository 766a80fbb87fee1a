/*
 * Wraps one server session, one set of run-time variables and one set of privilege characteristics
 * behind a single object that implements all three interfaces. Most calls are forwarded unchanged:
 * execution, transaction, metadata and session settings go to the session; parameters, records,
 * aliases and lookup maps go to the run-time variables; privilege tables go to the privilege
 * characteristics. Clone, makePersistent and prepare always throw instead of forwarding. The
 * system server session is fetched from the wrapped session on first use and then cached, and
 * equality is decided by the wrapped run-time variables alone.
 */
package com.daldalix.database.sqlinitiator;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datadictionarysystem._PrivilegeCharacteristics;
import com.daldalix.database.datadictionarysystem._PrivilegeTable;
import com.daldalix.database.datasystem._Table;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.RecordVersion;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;
import com.daldalix.database.serversystem._ServerTable;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sessionsystem.SessionTransactionMode;
import com.daldalix.database.sessionsystem._GlobalSession;
import com.daldalix.database.sessionsystem._UserSession;
import com.daldalix.database.sql.queryspecification;
import com.daldalix.database.sql.variablecolumn;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;

 public class ProcedureRequirement implements _ServerSession,_RunTimeVariables,_PrivilegeCharacteristics{
   /**
    * Target of execution, transaction and metadata calls; getSelectRunnable also casts it to
    * _SingleTableRetrievalSystem and _SingleTableOperationSystem, so a session lacking either type
    * fails there with a ClassCastException.
    */
   _ServerSession session;
   /**
    * Not set by the constructor; filled by the first getSystemServerSession call and reused
    * afterwards.
    */
   _ServerSession systemServerSession;
   /**
    * Holds the parameters, current record, trigger record and lookup maps read by the forwarding
    * methods below, and is the only state equals looks at.
    */
   _RunTimeVariables runTimeVariables;
   /**
    * Answers privilege table lookups and table removal.
    */
   _PrivilegeCharacteristics privilegeCharacteristics;


   /**
    * Stores the three references as given without checks, so a null argument only fails when a
    * method that forwards to it is first called.
    */
   public ProcedureRequirement(_ServerSession session, _RunTimeVariables runTimeVariables, _PrivilegeCharacteristics privilegeCharacteristics) throws DException {
      this.session = session;
      this.runTimeVariables = runTimeVariables;
      this.privilegeCharacteristics = privilegeCharacteristics;
   }

   /**
    * Copying this wrapper through Clone is refused every time with error DSE402.
    */
   public Object Clone() throws DException, CloneNotSupportedException{
      throw new DException("DSE402",null);
  }

   /**
    * The execute, executeUpdate and executeQuery variants all hand the SQL text or statement
    * object and parameters to the wrapped session and return its result unchanged.
    */
   public Object execute(String sql, Object[] parameters) throws DException {
     return session.execute(sql,parameters);
   }

   public Object executeUpdate(String sql, Object[] parameters) throws DException {
     return session.executeUpdate(sql,parameters);
   }

   public Object executeQuery(String sql, Object[] parameters) throws DException {
     return session.executeQuery(sql,parameters);
   }

   public Object execute(Object statement, Object[] parameters) throws DException {
     return session.execute(statement,parameters);
   }

   public Object executeUpdate(Object statement, Object[] parameters) throws DException {
     return session.executeUpdate(statement,parameters);
   }

   public Object executeQuery(Object statement, Object[] parameters) throws DException {
     return session.executeQuery(statement,parameters);
   }

   public _ServerTable getServerTable(String tableName) throws DException {
      return session.getServerTable(tableName);
   }

   /**
    * The run-time variables passed in here go to the session as given; this wrapper's own run-time
    * variables are not substituted.
    */
   public _TableRetriever getRetriever(String tableName, int[] columnIndexes, _BVE criteria, _RunTimeVariables runTimeVariables, _Order order) throws DException {
      return session.getRetriever(tableName,columnIndexes,criteria,runTimeVariables,order);
   }

   public _StatementExecutionContext getStatementExecutionContext() throws DException {
     return session.getStatementExecutionContext();
   }

   public _ColumnCharacteristics getColumnCharacteristics(String columnName) throws DException {
     return session.getColumnCharacteristics(columnName);
   }

   public String getDatabaseURL() throws DException {
     return session.getDatabaseURL();
   }

   public String getModuleSchema() throws DException {
     return session.getModuleSchema();
   }

   public String getModuleCatalog() throws DException {
    return session.getModuleCatalog();
   }


   public String getCurrentRole() throws DException {
    return session.getCurrentRole();
   }

   public SchemaRequirements getSystemSchemaRequirement() throws DException {
      return session.getSystemSchemaRequirement();
   }

   public String getCurrentUser() throws DException {
     return session.getCurrentUser();
   }

   /**
    * The table is deleted through the wrapped session; the wrapper keeps no table state of its
    * own.
    */
   public void deleteTable(String str,boolean deleteFromMemoryAlso) throws DException {
   session.deleteTable(str,deleteFromMemoryAlso);

}

  /**
   * Rollback and commit act on the wrapped session's transaction, since the wrapper holds no
   * transaction state.
   */
  public void rollback() throws DException {
     session.rollback();
}


  public void commit() throws DException {
    session.commit();
  }

  public String getCurrentSchema() throws DException {
    return session.getCurrentSchema();
  }

  public Date getDate() throws DException {
    return session.getDate();
  }

  public Time getTime() throws DException {
    return session.getTime();
  }

  public String getCurrentCatalog() throws DException {
    return  session.getCurrentCatalog();
  }

  public boolean isEnabledAuthorizationIdentifier(String auth) throws DException {
    return session.isEnabledAuthorizationIdentifier(auth);
  }

  public String getAuthorizationIdentifier() throws DException {
    return session.getAuthorizationIdentifier();
  }

  public void setTransactionMode(SessionTransactionMode mode) throws DException {
       session.setTransactionMode(mode);
   }

  public SessionTransactionMode getTransactionMode() throws DException {
    return session.getTransactionMode();
   }

  public void setUserSession(_UserSession userSession) throws DException {
    session.setUserSession(userSession);
  }

  public _UserSession getUserSession() throws DException {
   return session.getUserSession();
  }

  public void setCurrentCatalog(String str) throws DException {
     session.setCurrentCatalog(str);
  }


  public void setCurrentSchema(String str) throws  DException {
    session.setCurrentSchema(str);
  }

  /**
   * The record is stored in the wrapped run-time variables, so any other holder of that same
   * object sees the change.
   */
  public void setRecord(Record record) throws DException {
    runTimeVariables.setRecord(record);
  }

  public Record getRecord() throws DException {
    return runTimeVariables.getRecord();
  }

  public void setParameters(Object[] params) throws DException {
     runTimeVariables.setParameters(params);
  }

  public void setParametersMap(HashMap parametersMap) throws DException {
     runTimeVariables.setParametersMap( parametersMap);
  }


  public Object[] getParameters() throws DException{
    return runTimeVariables.getParameters();
  }

  public HashMap getParametersMap() throws DException{
    return runTimeVariables.getParametersMap();
  }

  /**
   * The value is found through the position map of the wrapped run-time variables.
   */
  public Object getParameterValue(variablecolumn z)  throws DException{
      return runTimeVariables.getParameterValue(z);
  }

  public void setPosition(Object[] obj) throws DException{
      runTimeVariables.setPosition(obj);
  }
  public boolean isPositionSet() throws DException{
      return runTimeVariables.isPositionSet();
  }
  /**
   * pushRecord and popRecord must be paired: pop restores the record that the matching push saved.
   */
  public void pushRecord() throws DException{
      runTimeVariables.pushRecord();
  }
  public void popRecord() throws DException{
    runTimeVariables.popRecord();
  }
  /**
   * Closes the wrapped session itself, not just this wrapper.
   */
  public void close() throws  DException{
    session.close();
  }
  public void addParameters(Object[] keys, Object[] values) throws DException{
    runTimeVariables.addParameters(keys,values);
  }
  public void addInMapping(queryspecification from, Record record) throws DException{
    runTimeVariables.addInMapping(from,record);
  }
  public void removeFromMapping(queryspecification from) throws DException{
    runTimeVariables.removeFromMapping(from);
  }
  public Record getFromMapping(queryspecification from) throws DException{
    return runTimeVariables.getFromMapping(from);
  }

  public Timestamp getTimeStamp() throws DException{
      return session.getTimeStamp();
  }

  public String getDatabase() throws DException{
   return session.getDatabase();
  }

  /**
   * Named parameters in the map go straight to the session with the statement.
   */
  public Object execute(Object statement, HashMap map)  throws DException{
      return session.execute(statement,map);
   }
 /**
  * Privilege tables come from the privilege characteristics, not from the session.
  */
 public _PrivilegeTable getPrivilegeTable(String str) throws DException{
      return privilegeCharacteristics.getPrivilegeTable(str);
   }
public _PrivilegeTable getRoutinePrivilegeTable()  throws DException{
   return privilegeCharacteristics.getRoutinePrivilegeTable();
}
public void setOldAlias(String str)throws DException{
    runTimeVariables.setOldAlias(str);
}
 public void setNewAlias(String str)throws DException{
      runTimeVariables.setNewAlias(str);
   }
   /**
    * Returns the trigger's NEW or OLD row by keyword or alias name, as the wrapped run-time
    * variables resolve it.
    */
   public Record getRecord(String str)throws DException{
       return runTimeVariables.getRecord(str);
   }
   public _Table getTemporaryFileTable(String str)throws DException{
       return session.getTemporaryFileTable(str);
   }
   public String getOldAliasName()throws DException{
     return runTimeVariables.getOldAliasName();
   }
   public String getNewAliasName()throws DException{
      return runTimeVariables.getNewAliasName();
   }
   public void setTriggerRecord(RecordVersion recordVersion)throws DException{
      runTimeVariables.setTriggerRecord(recordVersion);
   }
    public int getIsolationLevel() throws DException{
      return session.getIsolationLevel();
   }

   public Object getSessionConstant() throws DException{
       return session.getSessionConstant();
   }

   public _GlobalSession getGlobalSession() throws DException{
    return session.getGlobalSession();
   }
   public TimeZone getTimeZone() throws DException{
      return session.getTimeZone();
   }

   /**
    * makePersistent and prepare are refused every time with DSE565, passing the method name as the
    * message argument.
    */
   public boolean makePersistent()throws DException{
      throw new DException("DSE565",new Object[]{"MAKEPERSISTENT()"});
   }

   public boolean prepare() throws DException{
     throw new DException("DSE565",new Object[]{"PREPARE()"});
   }

    /**
     * Builds a new SelectRunnable on every call, sharing the wrapped run-time variables and using
     * the session in two roles through casts.
     */
    public SelectRunnable getSelectRunnable() throws DException{
       return new SelectRunnable(runTimeVariables,(_SingleTableRetrievalSystem)session,(_SingleTableOperationSystem)session);
   }

    /**
     * Lazy cache: if the wrapped session returns null, the lookup is repeated on the next call,
     * because null counts as not yet fetched.
     */
    public _ServerSession getSystemServerSession() throws DException {
      if (systemServerSession ==null){
        systemServerSession = session.getSystemServerSession();
        return systemServerSession;
      }
      else{
        return systemServerSession;
      }
   }


    public void addSessionCondition(boolean bool) throws DException {
      runTimeVariables.addSessionCondition(bool);
    }

    public boolean getSessionCondition() throws DException {
      return runTimeVariables.getSessionCondition();
    }

    public _ListenerManager getListenerManager() throws DException {
      return session.getListenerManager();
    }

    public _DataDictionary getDataDictionary() throws DException {
      return session.getDataDictionary();
    }

   /**
    * Equality is decided entirely by the wrapped run-time variables' equals against the other
    * object, or against its run-time variables when it is a ProcedureRequirement too.
    */
   public boolean equals(Object other){
        if (other instanceof ProcedureRequirement)
          other = ((ProcedureRequirement) other).runTimeVariables;
        return runTimeVariables.equals(other);
    }

    /**
     * The number is kept only in the run-time variables; the wrapper adds nothing to it.
     */
    public void setNumber(long number){
      runTimeVariables.setNumber(number);
    }

    public long getNumber(){
      return runTimeVariables.getNumber();
    }
   public void createDatabase(String database, Properties properties) throws DException {
        session.createDatabase(database, properties);
    }
    /**
     * Retriever and iterator mappings live in the wrapped run-time variables, so they last as long
     * as that object does.
     */
    public void putInRetrieverMapping(Object key,Object value){
       runTimeVariables.putInRetrieverMapping(key,value);
    }

    public _SelectRetriever getFromRetrieverMapping(Object key){
        return runTimeVariables.getFromRetrieverMapping(key);
    }
    public void putInIteratorMapping(Object key,TableIterator tableIterator){
        runTimeVariables.putInIteratorMapping(key,tableIterator);
    }

    public TableIterator getFromIteratorMapping(Object key){
      return runTimeVariables.getFromIteratorMapping(key);
    }

   /**
    * Selects which column of the current record getValue later reads.
    */
   public void setColumnForValue(int columnIndex){
     runTimeVariables.setColumnForValue(columnIndex);
   }
   public Object getValue()throws DException{
     return runTimeVariables.getValue();
    }
   /**
    * Removal goes to the privilege characteristics only; the session is not told.
    */
   public void removeTable(String tableName) throws DException{
      privilegeCharacteristics.removeTable(tableName);
   }


 	/**
 	 * The database drop is carried out by the wrapped session with the catalog and requester
 	 * passed through.
 	 */
 	public void dropDatabase(String database,String catalog,String requestedBy) throws DException
        {
           session.dropDatabase(database,catalog,requestedBy);
       }



     /**
      * Reports whether the wrapped session has modified data.
      */
     public boolean isDataModified() throws DException{
        return session.isDataModified();
     }




}
