/*
 * Holds one connection's state against the server: the SessionTable views it has opened, its
 * transaction mode and authorization stack (kept in a SessionSQL), and its lists of immediate
 * constraints. getSessionTable builds each table view once per name, matched case-insensitively,
 * and counts its users, and removeTableFromMap lowers that count again. prepare, makePersistent,
 * commit and rollback each walk every table in the map and pass the call on, and makePersistent
 * and commit tag the work with the next transaction id from SessionSystem. The int isolation level
 * set on the session is stored as a SessionCharacteristics value in the transaction mode, and
 * getSessionCondition turns it back into the row filter used for reads.
 */
package com.daldalix.database.sessionsystem;

import Debugger.D;

import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sqlinitiator.ParameterisedCondition;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator._BVE;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.TreeMap;

/**
* <p>Title: SERVERSYSTEM </p>
* <p>Description: The session class represents the user's state and attributes of the
   				  entire communication path with a server
   				  It also opens or retrieves the SessionTable representing user session.
   				  On invoking the method getSessionTable of
   				  _SessionSystem will return the _SessionTable for any transaction to do its work.</p>
*/
public class Session implements _Session {

  /**
   * Assigned by SessionSystem from getNextSessionId; buildParameters gathers it together with the
   * ids of any parent sessions.
   */
  public Object sessionId;
  /**
   * Last transaction id at the moment the session was created; the read repeatable and
   * serializable filters bind it as a parameter.
   */
  public Object trasactionIdAtStart;
  /**
   * Key under which SessionSystem keeps this session in its session map; a child session carries
   * its parent's value.
   */
  public Object sessionConstant;
  private SessionSystem sessionSystem;
  int isolationLevel = -1;
  // key = tablename, value = _SessionTable
  private TreeMap tableMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
  private Lock lock;
  /**
   * Only stopConstraintChecking changes it, and it does so when the connection's properties set
   * constraint_checking to false; nothing here sets it back to true.
   */
  boolean constraintChecking = true;

  private SessionSQL sessionSql;
  /**
   * Keyed case-insensitively by element 0 of the pair given to setConstraintStatus; each value
   * lists the element 1 entries set to any status other than DEFERRED.
   */
  TreeMap immediateConstraints = new TreeMap(String.CASE_INSENSITIVE_ORDER);

  /**
   * Int codes for the isolation levels; setIsolationLevel and getIsolationLevel map them to and
   * from SessionCharacteristics values.
   */
  public static final int ReadUncommitted = 1;
   public static final int ReadCommitted = 2;
   public static final int ReadSessionSerializable = 5;
   public static final int ReadTransactionSerializable = 8;
   public static final int ReadRepeatable = 4;

  public Session(Object sessionConstant,Object sid,Object transactionIdAtStart,SessionSystem sessionSystem) throws DException{
      this.sessionId = sid;
      this.trasactionIdAtStart = transactionIdAtStart;
      this.sessionSystem = sessionSystem;
      this.sessionConstant = sessionConstant;
      lock = new Lock();
      this.sessionSql = new SessionSQL();
      // A new session starts read-write with no isolation level set, which getIsolationLevel
      // reports as ReadSessionSerializable.
      SessionTransactionMode mode = new SessionTransactionMode();
      mode.setTransactionAccessMode("Read Write");
      this.sessionSql.setTransactionMode(mode);
  }

  /**
   * Returns the cached view when the map already holds the name in any case; otherwise it builds
   * one from SessionSystem's cache table, record fetcher and row id getter. Either way the user
   * count rises by one, so each call needs a matching removeTableFromMap. Example: asking for
   * "Orders" and then "ORDERS" returns the same object with noOfUsers at 2.
   */
  public synchronized _SessionTable getSessionTable(String tableName) throws DException {
    SessionTable sessionTable = (SessionTable)tableMap.get(tableName);
    if(sessionTable!=null){
      sessionTable.noOfUsers++;
      return sessionTable;
    }
    sessionTable = new SessionTable(tableName,this,sessionSystem.getCacheDatabase().getTable(tableName,true),sessionSystem.getRecordFetcher(tableName),sessionSystem.getTableRowIdGetter(tableName));
    sessionTable.noOfUsers++;
     tableMap.put(tableName, sessionTable);
    return sessionTable;
  }

  public synchronized void commit(_StatementExecutionContext executionContext) throws DException{
    boolean flag = D.pushCheck("com.daldalix.database.sessionsystem.Session.commit");;

    if(flag)
        D.push(this,null);

    try{

    SessionTable sessionTable;
    // Fetched once before the loop, so every table commits under the same transaction id.
    Object nextTransactionId = this.sessionSystem.getSystemFieldsValue().getNextTransactionId();
    Iterator iterator = this.tableMap.values().iterator();
    D.outP("Number of Tables ",new Integer(tableMap.size()));
    // An exception from one table ends the loop, and the tables after it are not committed by this
    // call.
    while(iterator.hasNext()){
      sessionTable = (SessionTable)iterator.next();

      D.outP("tableName",sessionTable);

      sessionTable.performCommit(nextTransactionId,executionContext);
    }

    }finally{
        // Runs in finally, so it happens whether or not a table's performCommit throws.
        D.pop("com.daldalix.database.sessionsystem.Session.commit");

    }


  }

 /**
  * Rolls back each table in case-insensitive name order; the map itself is left unchanged.
  */
 public synchronized void rollback(_StatementExecutionContext executionContext) throws DException{
    SessionTable sessionTable;
    Iterator iterator = this.tableMap.values().iterator();
    while(iterator.hasNext()){
      sessionTable = (SessionTable)iterator.next();
      sessionTable.performRollBack(executionContext);
    }
  }

 public _GlobalSession getGlobalSession() throws DException{
    return this.sessionSystem.getGlobalSession();
  }

  public Lock getLock() throws DException{
    return this.lock;
  }

  /**
   * Returns the map itself, not a copy, so changes made through it act on this session.
   */
  public TreeMap getSessionTableList() throws DException{
    return this.tableMap;
  }

  public _SessionSystem getSessionSystem() throws DException{
    return this.sessionSystem;
  }

   public Object getTransactionIdAtStart() throws DException{
    return this.trasactionIdAtStart;
  }

  public Object getSessionId() throws DException{
    return this.sessionId;
  }

  /**
   * Creates a transaction mode if none is set, then maps the int code to its
   * SessionCharacteristics value. A code that matches none of the five leaves the mode's level as
   * it was.
   */
  public void setIsolationLevel(int level) throws DException{
    if(sessionSql.getTransactionMode() == null){
      SessionTransactionMode trMode = new SessionTransactionMode();
      this.sessionSql.setTransactionMode(trMode);
    }
    if(ReadUncommitted == level){
      this.sessionSql.getTransactionMode().setIsolationLevel(SessionCharacteristics.READUNCOMMIT);
    }else if(ReadCommitted == level){
      this.sessionSql.getTransactionMode().setIsolationLevel(SessionCharacteristics.READCOMMIT);
    }else if(ReadRepeatable == level){
      this.sessionSql.getTransactionMode().setIsolationLevel(SessionCharacteristics.REPEATABLEREAD);
    }else if(ReadTransactionSerializable == level){
      this.sessionSql.getTransactionMode().setIsolationLevel(SessionCharacteristics.TRANSACTIONSERIALIZABLE);
    }else if(ReadSessionSerializable == level){
      this.sessionSql.getTransactionMode().setIsolationLevel(SessionCharacteristics.SESSIONSERIALIZABLE);
    }
    isolationLevel = level;
  }

  /**
   * No mode, no level, SESSIONSERIALIZABLE or any value it does not recognize all give
   * ReadSessionSerializable, and both SERIALIZABLE and TRANSACTIONSERIALIZABLE give
   * ReadTransactionSerializable. Example: after setIsolationLevel(5) the mode holds
   * SESSIONSERIALIZABLE, which matches no branch and reaches the final return, so 5 comes back.
   */
  public int getIsolationLevel() throws DException{
    SessionTransactionMode trMode = this.sessionSql.getTransactionMode();
    if(null== trMode){
      return ReadSessionSerializable;
    }else{
      Object level = trMode.getIsolationLevel();
      if(null == level){
        return ReadSessionSerializable;
      }
      if(SessionCharacteristics.READUNCOMMIT.equals(level)){
        return ReadUncommitted;
      }else if(SessionCharacteristics.READCOMMIT.equals(level)){
        return ReadCommitted;
      }else if(SessionCharacteristics.SERIALIZABLE.equals(level) || SessionCharacteristics.TRANSACTIONSERIALIZABLE.equals(level)){
        return ReadTransactionSerializable;
      }else if(SessionCharacteristics.REPEATABLEREAD.equals(level)){
        return ReadRepeatable;
      }

    }
    return ReadSessionSerializable;
  }

  /**
   * Tests the user against the identifiers that the top authorization entry enables, worked out
   * through the global session.
   */
  public boolean isEnabledAuthorizationIdentifier(String user) throws DException{
    return this.sessionSql.isEnabledAuthorizationIdentifier(user,this.sessionSystem.getGlobalSession());
  }

  public String getAuthorizationIdentifier() throws DException{
    return this.sessionSql.getAuthorizationIdentifier();
  }

  public String getCurrentRole() throws DException{
    return this.sessionSql.getCurrentRole();
  }

  public String getCurrentUser()throws DException {
    return this.sessionSql.getCurrentUser();
  }

  public void setTransactionMode(SessionTransactionMode stm) throws DException{
    this.sessionSql.setTransactionMode(stm);
  }
  public SessionTransactionMode getTransactionMode() throws DException{
    return this.sessionSql.getTransactionMode();
  }

  public Date getDate() throws DException{
    return this.sessionSql.getDate();
  }
  public Time getTime()throws DException {
    return this.sessionSql.getTime();
  }
  public int getMonth() throws DException{
    return this.sessionSql.getMonth();
  }
  public int getYear()throws DException {
    return this.sessionSql.getYear();
  }
  public int getHour()throws DException {
    return this.sessionSql.getHour();
  }
  public int getMinutes()throws DException {
    return this.sessionSql.getMinutes();
  }
  public int getSeconds()throws DException {
    return this.sessionSql.getSeconds();
  }

  public TimeZone getTimeZone() throws DException{
    return this.sessionSql.getTimeZone();
  }

  /**
   * obj must be an Object[] whose element 0 is the key and element 1 the entry. DEFERRED, in any
   * case, removes one occurrence of the entry if that key has a list; any other status appends it,
   * so two such calls add it twice.
   */
  public void setConstraintStatus(Object obj,String status) throws DException{
    Object[] objectArray = (Object[])obj;
    if(status.equalsIgnoreCase("DEFERRED")){
      ArrayList deferredList = (ArrayList)this.immediateConstraints.get(objectArray[0]);
      if(deferredList != null){
        deferredList.remove(objectArray[1]);
      }
    }
    else{
      ArrayList aList = (ArrayList)this.immediateConstraints.get(objectArray[0]);
      if(null == aList){
        aList = new ArrayList(1);
      }
      aList.add(objectArray[1]);
      this.immediateConstraints.put(objectArray[0],aList);
    }
  }

  /**
   * Gives null if setConstraintStatus never added anything under the name; a list emptied by
   * DEFERRED calls stays in the map.
   */
  public ArrayList getImmediateConstriants(String name) throws DException{
    return (ArrayList)this.immediateConstraints.get(name);
  }

  public TreeMap getImmediateConstriants() throws DException {
    return this.immediateConstraints;
  }

  /**
   * Drops the view without touching its user count; SessionSystem.removeTable calls this on every
   * live session once the table is dropped.
   */
  public synchronized void removeTable(String tableName) throws DException {
    this.tableMap.remove(tableName);
  }

  public Timestamp getTimeStamp() throws DException {
    return this.sessionSql.getTimeStamp();
  }

  public void pushAuthorizationIdentifier(AuthorizationIdentifier ai) throws DException{
    this.sessionSql.pushAuthorizationIdentifier(ai);
  }

  public Object getSessionConstant() throws DException {
  return this.sessionConstant;
  }



  /**
   * Prepares each table in the map and returns true; a DException from any table propagates out
   * instead.
   */
  public synchronized boolean prepare(_StatementExecutionContext executionContext) throws DException{
    SessionTable sessionTable;
    Object nextTransactionId = this.sessionSystem.getSystemFieldsValue().getNextTransactionId();
    Iterator iterator = this.tableMap.values().iterator();
    while(iterator.hasNext()){
      sessionTable = (SessionTable)iterator.next();
      sessionTable.prepare(executionContext);
    }
    return true;

  }

  /**
   * Like commit, passes one next transaction id to every table, here through makePersistent.
   */
  public synchronized boolean makePersistent(_StatementExecutionContext executionContext) throws DException{
    SessionTable sessionTable;
    Object nextTransactionId = this.sessionSystem.getSystemFieldsValue().getNextTransactionId();
    Iterator iterator = this.tableMap.values().iterator();
    while(iterator.hasNext()){
      sessionTable = (SessionTable)iterator.next();
      sessionTable.makePersistent(nextTransactionId,executionContext);
    }
    return true;
  }

  public _ListenerManager getListenerManagerInternal() throws DException{
    return this.sessionSystem.getListenerManagerInternal();
  }

  /**
   * Builds the row filter for the current isolation level. The two serializable levels and read
   * committed share one condition and bind its six parameters, read committed with the last
   * transaction id in place of the one at start. Any exception is printed and null is returned.
   */
  public ParameterisedCondition getSessionCondition(){
   try{
      // Each test calls getIsolationLevel again. Read uncommitted gets the validity condition with
      // no parameters bound.
      if(this.getIsolationLevel() == this.ReadUncommitted){
        _BVE expression =  SystemFieldsCharacteristics.getRecordsValidityCondition();

         ParameterisedCondition parameterisedCondition = new ParameterisedCondition();
         parameterisedCondition.setBVE(expression);
         RunTimeVariables runTimeVariables = new RunTimeVariables();
         parameterisedCondition.setRunTimeVariables(runTimeVariables);

       return parameterisedCondition;
      }else if(this.getIsolationLevel() == this.ReadCommitted){
        _BVE expression =  SystemFieldsCharacteristics.getTransactionSessionCondition();

         ParameterisedCondition parameterisedCondition = new ParameterisedCondition();
         parameterisedCondition.setBVE(expression);
         RunTimeVariables runTimeVariables = new RunTimeVariables();
         // As serializable, but over what is committed when the statement (its child session) starts.
         Object[] parameters = buildParameters();
         parameters[0] = parameters[1] = parameters[3] = this instanceof ChildSession ? getTransactionIdAtStart() : sessionSystem.getSystemFieldsValue().getLastTransactionId();
         runTimeVariables.setParameters(parameters);
         parameterisedCondition.setRunTimeVariables(runTimeVariables);

       return parameterisedCondition;
      }else if(this.getIsolationLevel() == this.ReadSessionSerializable){
        _BVE condition =  SystemFieldsCharacteristics.getTransactionSessionCondition();

         ParameterisedCondition pCondition = new ParameterisedCondition();
         pCondition.setBVE(condition);
         RunTimeVariables rVariables = new RunTimeVariables();
         // The two serializable levels build exactly the same filter and differ only in their
         // code.
         Object[] parameters = buildParameters();
         rVariables.setParameters(parameters);
         pCondition.setRunTimeVariables(rVariables);

       return pCondition;
      }else if(this.getIsolationLevel() == this.ReadTransactionSerializable){
        _BVE condition =  SystemFieldsCharacteristics.getTransactionSessionCondition();

         ParameterisedCondition pCondition = new ParameterisedCondition();
         pCondition.setBVE(condition);
         RunTimeVariables rVariables = new RunTimeVariables();
         Object[] parameters = buildParameters();
         rVariables.setParameters(parameters);
         pCondition.setRunTimeVariables(rVariables);

       return pCondition;
      }else if(this.getIsolationLevel() == this.ReadRepeatable){
        _BVE condition =  SystemFieldsCharacteristics.getReadRepeatable();

         ParameterisedCondition pCondition = new ParameterisedCondition();
         pCondition.setBVE(condition);
         RunTimeVariables rVariables = new RunTimeVariables();
         // Read repeatable binds a single parameter, the transaction id at start.
         rVariables.setParameters(new Object[] {this.getTransactionIdAtStart()});
         pCondition.setRunTimeVariables(rVariables);

       return pCondition;
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    // getIsolationLevel returns only the five codes, so this line is reached only after an
    // exception.
    return null;
  }

  // Collects the session ids up the parent chain; the walk ends when a non-child session
  // is reached. Positions 0, 1 and 3 hold the transaction id at start, the rest the session ids.
  private Object[] buildParameters() throws DException{
  _Session session = this;
ArrayList sessionArray = new ArrayList(2);
try{
  // The walk ends when a cast fails: the first session that is not a ChildSession throws
  // ClassCastException after its id has been added, and the array is built in the catch. Example:
  // a child whose parent is a plain Session gives ids [child, parent], so positions 2, 4 and 5
  // each get a fresh two-element array.
  do{
    sessionArray.add(session.getSessionId());
    session = ((ChildSession)session).getParentSession();
  }while(session != null);
}catch(ClassCastException ce){

 Object[] parameters = new Object[6];

 for(int i = 0 ; i < parameters.length ; i++){
   if( i == 0 || i == 1 || i == 3){
     parameters[i] = this.getTransactionIdAtStart();
   }else{
     parameters[i] = sessionArray.toArray();
   }
 }
 return parameters;
}
return null;
  }

public void stopConstraintChecking() throws DException{
 this.constraintChecking = false;
}

public boolean checkConstraint() throws DException{
 return this.constraintChecking;
}
/**
 * Reads the transaction mode, which the constructor sets to "Read Write" unless setTransactionMode
 * replaces it.
 */
public Object getTransactionAccessMode() throws DException{
  return this.sessionSql.getTransactionMode().getTransactionAccessMode();
}

/**
 * Pushes a new identifier that holds only the user name, so it becomes the top entry that every
 * SessionSQL getter reads.
 */
public void setAuthorizationIdentifier(String userName) throws DException{
  AuthorizationIdentifier authorizationIdentifier = new AuthorizationIdentifier();
  authorizationIdentifier.setUser(userName);
  this.sessionSql.pushAuthorizationIdentifier(authorizationIdentifier);
}

 /**
  * Empties the map without lowering any table's user count.
  */
 public synchronized void removeAllTables() throws DException{
  this.tableMap.clear();
 }

 /**
  * Only when the last user releases the table is it dropped from the map, looked up by the table's
  * own name, and only while the map still holds this table under it.
  */
 public synchronized void removeTableFromMap(_SessionTable sessionTable) throws DException{
   SessionTable sTable = (SessionTable)sessionTable;
   sTable.noOfUsers--;
   if(sTable.noOfUsers == 0 && this.tableMap.get(sTable.getTableName()) == sTable){
    this.tableMap.remove(((SessionTable)sessionTable).getTableName());
   }

}

/**
 * Returns true as soon as any table in the map has dataModified set; an empty map gives false.
 */
public boolean isDataModified() throws DException {

    Object[] keysArray = getSessionTableList().keySet().toArray();
    for (int keys = 0; keys < keysArray.length; keys++) {
      String tName = (String) keysArray[keys];
      SessionTable sTable = (SessionTable) this.tableMap.get(tName);
      if (sTable.dataModified) {
      return true;
      }
   }
   return false;
}

}
