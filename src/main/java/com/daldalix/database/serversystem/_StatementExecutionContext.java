/*
 * Declares the state one running statement carries: the user and server sessions, the server
 * system, record version, run-time variables, trigger context and listener manager. It also gives
 * per-table access to server tables, column characteristics, and statement and data trigger
 * tables. Events can be handed in singly, as an array or as a list, and a child context can be
 * requested from it.
 */
package com.daldalix.database.serversystem;

import com.daldalix.database.statementtrigger.StatementTriggerTable;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datatrigger.DataTriggerTable;
import com.daldalix.database.general.RecordVersion;
import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._UserSession;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;

public interface _StatementExecutionContext {
  public void setUserSession(_UserSession userSession) throws DException;
  public StatementTriggerTable getStatementTriggerTable(String tableName) throws DException;
  public DataTriggerTable getDataTriggerTable(String tableName) throws DException;
  public void notifyAllEvents() throws DException;
  public void addEvents(Object[] eventInformations) throws DException;
  public void setServerSession(_ServerSession serverSession) throws DException;

  public _ServerSystem getServerSystem() throws DException;
  public void addEvent(Object eventInformation) throws DException;
  public void addEventList(ArrayList events) throws DException;
  public ArrayList getEventList() throws DException;

  public void setTriggerExecutionContext(TriggerExecutionContext triggerExecutionContext) throws DException;

  public _ServerTable getServerTable(String tableName) throws DException;

  public RecordVersion getRecordVersion() throws DException;
  public _UserSession getUserSession() throws DException;
  public void setRecordVersion(RecordVersion recordVersion) throws DException;
  public void setRunTimeVariables(_RunTimeVariables runTimeVariables) throws
      DException;
  public TriggerExecutionContext getTriggerExecutionContext() throws DException;

  public _ServerSession getServerSession() throws DException;
  public _ColumnCharacteristics getColumnCharacteristics(String tableName) throws DException;
  public _RunTimeVariables getRunTimeVariables() throws DException;
public void setServerSystem(_ServerSystem ss)throws DException;
  /**
   * Returns the same interface type, so a nested statement gets the same set of accessors as the
   * outer one.
   */
  public _StatementExecutionContext getChildStatementExecutionContext() throws DException;
public _ListenerManager getListenerManager() throws DException;
/**
 * Returns the single-table interface declared alongside, through which callers get retrievers,
 * metadata and session values such as the current user and time.
 */
public _SingleTableRetrievalSystem getSelectRequirements() throws DException;
}
