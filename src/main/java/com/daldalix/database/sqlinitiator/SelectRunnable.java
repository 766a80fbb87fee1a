/*
 * Combines three collaborators behind one object. runTimeVariables holds the current record,
 * parameter values, alias names and the per-statement record, retriever and iterator maps. A
 * retrieval system builds table retrievers and supplies session values such as user, role, date
 * and time, and an operation system returns tables by name. Every method forwards to one of the
 * three and returns its result unchanged. Only runTimeVariables is serialized, since the other two
 * fields are transient. Cloning, equality and toString depend on runTimeVariables alone, and a
 * clone shares the original's retrieval and operation systems.
 */
package com.daldalix.database.sqlinitiator;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.RecordVersion;
import com.daldalix.database.general.TableException;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.general._TableOperationExtended;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem.ServerSession;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sql.queryspecification;
import com.daldalix.database.sql.variablecolumn;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * This class is used to maintain sql-select statement's parameter values.
 */
public class SelectRunnable implements _RunTimeVariables, _SingleTableOperationSystem,_SingleTableRetrievalSystem ,Serializable{

  /**
   * Object of _RunTimeVariables
   */
  private _RunTimeVariables runTimeVariables;

  /**
   * Object of _SingleTableRetrievalSystem
   */
  private transient _SingleTableRetrievalSystem  singleTableRetrievalSystem;

  /**
   * Object of _SingleTableOperationSystem
   */
  private transient _SingleTableOperationSystem singleTableOperationSystem;


  /**
   * constructor of SelectRunnable
   * used for initialize the object of _RunTimeVariables
   * used for initialize the object of _SingleTableRetrievalSystem
   * used for initialize the object of _SingleTableOperationSystem
   *
   */
  public SelectRunnable(_RunTimeVariables runTimeVariables, _SingleTableRetrievalSystem singleTableRetrievalSystem,
                        _SingleTableOperationSystem singleTableOperationSystem) throws DException {
    // Only runTimeVariables is written by Java serialization; on an instance read back from a
    // stream the two transient fields are null, so the methods that forward to them work only on
    // an instance built through this constructor.
    this.runTimeVariables = runTimeVariables;
    this.singleTableRetrievalSystem = singleTableRetrievalSystem;
    this.singleTableOperationSystem = singleTableOperationSystem;

  }

  /**
   * Record, parameter and mapping calls all reach the same runTimeVariables, so values set through
   * this object are the ones read back through it.
   */
  public void setRecord(Record record) throws DException {
    runTimeVariables.setRecord(record);
  }

  public Record getRecord() throws DException {
    return runTimeVariables.getRecord();

  }

  public void setParameters(Object[] args) throws DException {
    runTimeVariables.setParameters(args);
  }

  public Object[] getParameters() throws DException {
    return runTimeVariables.getParameters();
  }

  /**
   * add, get and remove pass the statement key straight through, so a record added for one
   * statement is found again by passing that statement.
   */
  public void addInMapping(queryspecification sqlStatement, Record record) throws DException {
    runTimeVariables.addInMapping(sqlStatement, record);
  }

  public void removeFromMapping(queryspecification sqlStatement) throws DException {
    runTimeVariables.removeFromMapping(sqlStatement);
  }

  public Record getFromMapping(queryspecification sqlStatement) throws DException {
    return runTimeVariables.getFromMapping(sqlStatement);
  }

  /**
   * pushRecord and popRecord only forward; how records are kept and what popping does when nothing
   * was pushed is decided by runTimeVariables.
   */
  public void pushRecord() throws DException {
    runTimeVariables.pushRecord();
  }

  public void popRecord() throws DException {
    runTimeVariables.popRecord();
  }

 /**
  * This method retrives table on the basis of tableName , columnProperties
  * condition and order
  */
  public _TableRetriever getRetriever(String tableName, int[] columnProperties, _BVE condition, _RunTimeVariables runtime, _Order order) throws
      DException {
    // The runtime argument is passed on as given; this object's own runTimeVariables is not put in
    // its place.
    return singleTableRetrievalSystem.getRetriever(tableName, columnProperties, condition, runtime, order);
  }


  /**
   * This method retrives ColumnCharacteristics on the basis of columnName
   */
  public _ColumnCharacteristics getColumnCharacteristics(String columnName) throws DException {
    return  singleTableRetrievalSystem.getColumnCharacteristics(columnName);
  }

  /**
   * This method retrives table on the basis of tableName.
   */
  public _TableOperationExtended getTable(String tableName) throws TableException, DException {
    // The only method here that calls singleTableOperationSystem.
    return singleTableOperationSystem.getTable(tableName);
  }


  /**
   * This method retrives parameter values on the basis of variable column
   */
  public Object getParameterValue(variablecolumn vc) throws DException {
    return runTimeVariables.getParameterValue(vc);

  }

  /**
   * Position and parameter-map state are kept by runTimeVariables, and isPositionSet reports on
   * that same object.
   */
  public void setPosition(Object[] position) throws DException {
    runTimeVariables.setPosition(position);
  }

  public boolean isPositionSet() throws DException {
    return runTimeVariables.isPositionSet();
  }

  public void setParametersMap(HashMap pm) throws DException {
    runTimeVariables.setParametersMap(pm);
  }

  public HashMap getParametersMap() throws DException {
    return runTimeVariables.getParametersMap();
  }

  public void addParameters(Object[] oldValues, Object[] newValues) throws DException {
    runTimeVariables.addParameters(oldValues, newValues);
  }

  /**
   * Old and new alias names are stored in runTimeVariables and read back by getOldAliasName and
   * getNewAliasName.
   */
  public void setOldAlias(String oldAlias) throws DException {
    runTimeVariables.setOldAlias(oldAlias);
  }

  public void setNewAlias(String newAlias) throws DException {
    runTimeVariables.setNewAlias(newAlias);
  }

  public Record getRecord(String tableName) throws DException {
    return runTimeVariables.getRecord(tableName);
  }

  public String getOldAliasName() throws DException {
    return runTimeVariables.getOldAliasName();
  }

  public String getNewAliasName() throws DException {
    return runTimeVariables.getNewAliasName();
  }

  /**
   * The trigger record version is handed to runTimeVariables, which also holds the alias names set
   * above.
   */
  public void setTriggerRecord(RecordVersion recordVersion) throws DException {
    runTimeVariables.setTriggerRecord(recordVersion);
  }
 /**
  *  This method is used to return sessionId
  */
  public Object getSessionId() throws DException {
    // Session id, index choice, user, role, URL and the date and time values all come from the
    // retrieval system, not from runTimeVariables.
    return singleTableRetrievalSystem.getSessionId();
  }

  /**
   * The name result listeners of the statement's session on the table are kept under.
   */
  public String getListenedTableName(String tableName) throws DException {
    // The cast requires the retrieval system to be a ServerSession; any other
    // _SingleTableRetrievalSystem makes this call throw ClassCastException.
    return ((ServerSession) singleTableRetrievalSystem).getListenedTableName(tableName);
  }

  public String[] getSuitableIndex(String indexName, String[] indexColumns) throws DException {
    return singleTableRetrievalSystem.getSuitableIndex(indexName, indexColumns);
  }

  public String getCurrentUser() throws DException {
    return singleTableRetrievalSystem.getCurrentUser();

  }

  public String getCurrentRole() throws DException {
    return singleTableRetrievalSystem.getCurrentRole();
  }

  public String getDatabaseURL() throws DException {
    return singleTableRetrievalSystem.getDatabaseURL();

  }

  public Date getDate() throws DException {
    return singleTableRetrievalSystem.getDate();

  }


  /**
   * The session condition is kept by runTimeVariables, and getSessionCondition returns what it
   * holds.
   */
  public void addSessionCondition(boolean sessionCondition) throws DException  {
    runTimeVariables.addSessionCondition(sessionCondition);

  }

  public boolean getSessionCondition() throws DException {
    return runTimeVariables.getSessionCondition();

  }

  public Time getTime() throws DException  {
    return singleTableRetrievalSystem.getTime();

  }


  public Timestamp getTimeStamp() throws DException {
    return singleTableRetrievalSystem.getTimeStamp();
  }

  public TimeZone getTimeZone() throws DException {
    return singleTableRetrievalSystem.getTimeZone();

  }

  /**
   * returns clone Object
   */
  public Object Clone() throws CloneNotSupportedException , DException {
    // The new runnable gets whatever runTimeVariables.Clone returns, which must be a
    // RunTimeVariables or the cast throws ClassCastException; the retrieval and operation systems
    // are shared by reference, not cloned.
    return new SelectRunnable( (RunTimeVariables) runTimeVariables.Clone(),singleTableRetrievalSystem,singleTableOperationSystem);
  }

  /**
   * return inforamtion of runTimeVariables
   */
  public String toString() {
    // Only the runtime variables are printed; the retrieval and operation systems are left out.
    return new StringBuffer("Parameters in Select Runnable ").append(this.runTimeVariables).toString();
  }

  /**
   * This method checks the current object with the given object
   */
  public boolean equals(Object object){
    // Equality is decided by runTimeVariables; a SelectRunnable argument is compared through its own
    // runTimeVariables, so the result depends entirely on how that object compares itself.
    if (object instanceof SelectRunnable)
      object = ((SelectRunnable) object).runTimeVariables;
    return runTimeVariables.equals(object);
  }

  /**
   * The number, the retriever and iterator mappings and the value column are all stored in
   * runTimeVariables; these setters and lookups declare no DException.
   */
  public void setNumber(long number) {
    runTimeVariables.setNumber(number);
  }

  public long getNumber() {
    return runTimeVariables.getNumber();
  }

  /**
   * Retrievers are stored under any Object key and read back typed as _SelectRetriever; that
   * typing is done by runTimeVariables.
   */
  public void putInRetrieverMapping(Object key,Object value) {
    runTimeVariables.putInRetrieverMapping(key,value);
  }

  public _SelectRetriever getFromRetrieverMapping(Object key){
    return runTimeVariables.getFromRetrieverMapping(key);
  }

  public void putInIteratorMapping(Object key,TableIterator value) {
    runTimeVariables.putInIteratorMapping(key,value);
  }

  public TableIterator getFromIteratorMapping(Object key){
    return runTimeVariables.getFromIteratorMapping(key);
  }

  public void setColumnForValue(int columnPosition) {
    runTimeVariables.setColumnForValue(columnPosition);
  }

  public Object getValue() throws DException {
    return runTimeVariables.getValue();
  }

  public boolean time = false;


}
