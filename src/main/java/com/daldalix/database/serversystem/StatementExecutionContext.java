/*
 * Holds the state of one running statement: its user and server sessions, server system, trigger
 * context, runtime variables, record version and a list of events raised so far. The lookups for
 * tables, column characteristics and the listener manager, and the event notification, all go
 * through the server session, so it must be set before any of them is called. Events gather
 * through the three add methods and leave only through notifyAllEvents, which hands them with the
 * session's database to the listener manager. A child context shares the sessions, server and
 * trigger context but starts with no events.
 */
package com.daldalix.database.serversystem;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datatrigger.DataTriggerTable;
import com.daldalix.database.general.RecordVersion;
import com.daldalix.database.listenersystem.ListenerManager;
import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._UserSession;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.statementtrigger.StatementTriggerTable;

import java.util.ArrayList;

/**
 * The state of one statement while it runs: its sessions and server, trigger context, runtime
 * variables, record version and the events it raises.
 */
public class StatementExecutionContext implements _StatementExecutionContext {
  private _UserSession userSession;
  private _ServerSession serverSession;
  private _ServerSystem serverSystem;
  private TriggerExecutionContext triggerExecutionContext;
  private RecordVersion recordVersion;
  private _RunTimeVariables runTimeVariables;
  /**
   * Events in the order they were added; getEventList returns this list itself, so a caller
   * changing it changes what will be notified, and notifyAllEvents swaps in a new list.
   */
  private ArrayList eventList = new ArrayList();

  public void setUserSession(_UserSession userSession) throws DException {
    this.userSession = userSession;
  }

  public _UserSession getUserSession() throws DException {
    return userSession;
  }

  public void setServerSession(_ServerSession serverSession) throws DException {
    this.serverSession = serverSession;
  }

  public _ServerSession getServerSession() throws DException {
    return serverSession;
  }

  public void setServerSystem(_ServerSystem serverSystem) throws DException {
    this.serverSystem = serverSystem;
  }

  public _ServerSystem getServerSystem() throws DException {
    return serverSystem;
  }

  public void setTriggerExecutionContext(TriggerExecutionContext triggerExecutionContext) throws DException {
    this.triggerExecutionContext = triggerExecutionContext;
  }

  public TriggerExecutionContext getTriggerExecutionContext() throws DException {
    return triggerExecutionContext;
  }

  public void setRecordVersion(RecordVersion recordVersion) throws DException {
    this.recordVersion = recordVersion;
  }

  public RecordVersion getRecordVersion() throws DException {
    return recordVersion;
  }

  public void setRunTimeVariables(_RunTimeVariables runTimeVariables) throws DException {
    this.runTimeVariables = runTimeVariables;
  }

  public _RunTimeVariables getRunTimeVariables() throws DException {
    return runTimeVariables;
  }

  public void addEvent(Object eventInformation) throws DException {
    eventList.add(eventInformation);
  }

  public void addEvents(Object[] eventInformations) throws DException {
    // A null array throws NullPointerException before anything is added; null elements are
    // appended like any other.
    for (int i = 0; i < eventInformations.length; i++) {
      eventList.add(eventInformations[i]);
    }
  }

  public void addEventList(ArrayList events) throws DException {
    // Appends in the iteration order of the given list, after the events already held.
    eventList.addAll(events);
  }

  public ArrayList getEventList() throws DException {
    return eventList;
  }

  public _ServerTable getServerTable(String tableName) throws DException {
    // Needs the server session set first, or this throws NullPointerException; the same holds for
    // the next two lookups.
    return serverSession.getServerTable(tableName);
  }

  public _ColumnCharacteristics getColumnCharacteristics(String tableName) throws DException {
    return serverSession.getColumnCharacteristics(tableName);
  }

  public _ListenerManager getListenerManager() throws DException {
    return serverSession.getListenerManager();
  }

  public StatementTriggerTable getStatementTriggerTable(String tableName) throws DException {
    return new StatementTriggerTable();
  }

  public DataTriggerTable getDataTriggerTable(String tableName) throws DException {
    return new DataTriggerTable(tableName);
  }

  /**
   * Hands the events raised so far to the listener manager and empties the list.
   */
  public void notifyAllEvents() throws DException {
    // Taking the list and replacing it before notifying means events raised while listeners run go
    // into the new list and are not sent again by this call; if notify throws, the taken events
    // are not put back.
    ArrayList events = eventList;
    eventList = new ArrayList();
    // With no events the listener manager is not called at all.
    if (!events.isEmpty()) {
      ((ListenerManager) getListenerManager()).notify(events, serverSession.getDatabase());
    }
  }

  /**
   * A context with the same sessions, server and trigger context, and its own events, run time
   * variables and record version.
   */
  public _StatementExecutionContext getChildStatementExecutionContext() throws DException {
    StatementExecutionContext child = new StatementExecutionContext();
    child.userSession = userSession;
    child.serverSession = serverSession;
    child.serverSystem = serverSystem;
    // The trigger context is the same object, so row changes the child records are seen by this
    // context too, which keeps a row trigger from firing twice across nested statements.
    child.triggerExecutionContext = triggerExecutionContext;
    return child;
  }

  /**
   * The server session: a select reads through it what the session sees.
   */
  public _SingleTableRetrievalSystem getSelectRequirements() throws DException {
    // A session that does not implement _SingleTableRetrievalSystem makes this cast throw
    // ClassCastException.
    return (_SingleTableRetrievalSystem) serverSession;
  }
}
