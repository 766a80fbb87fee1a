/*
 * ServerTable inserts, deletes and updates rows of one named table on behalf of a server session.
 * Each public statement method that takes no execution context gets the statement execution
 * context from the session, gives it a new TriggerExecutionContext and binds it to a child user
 * session. It then runs the statement hook's before step, does the row work through the
 * DataTriggerTable, queues the event that comes back, and runs the after step. After that it
 * commits the child session, and the parent session too under autocommit, and then notifies
 * listeners. A DException during the work rolls back the child session and is rethrown. Overloads
 * that receive an execution context skip the child session, commit and rollback, leaving them to
 * the caller.
 */
package com.daldalix.database.serversystem;

import Debugger.D;

import com.daldalix.database.statementtrigger.StatementTriggerTable;
import com.daldalix.database.datadictionarysystem.ColumnCharacteristicsUtilities;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datatrigger.DataTriggerTable;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableOperation;
import com.daldalix.database.general._TableOperationExtended;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem.DeleteEvent;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.listenersystem.ListenerManager;
import com.daldalix.database.listenersystem.RetrieverListener;
import com.daldalix.database.listenersystem.UpdateEvent;
import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem.SystemFieldsCharacteristics;
import com.daldalix.database.sessionsystem._UserSession;
import com.daldalix.database.sqlinitiator.ParameterisedCondition;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;
import com.daldalix.database.utility.P;

import java.util.ArrayList;

/**
 * All state is the four fields set in the constructor, none of which is reassigned afterwards.
 */
public class ServerTable implements _ServerTable, _TableOperation,
    _TableOperationExtended {

  /**
   * Source of the user session, statement execution context, column characteristics, data
   * dictionary, database and autocommit handling used by every statement.
   */
  private ServerSession session;
  /**
   * Does the row-level insert, delete and update, and returns an event object that the callers
   * cast to InsertEvent, DeleteEvent or UpdateEvent to read the record version.
   */
  private DataTriggerTable eventFactory;
  /**
   * Called before and after each statement's row work; a DException from a before step aborts the
   * statement before any row is touched.
   */
  private StatementTriggerTable statementHook;
  /**
   * Key for column characteristics, default values and the child session's table lookup.
   */
  private String tableName;

  /**
   * Only stores the references; nothing is validated or fetched here.
   */
  public ServerTable(String tableName, ServerSession session,
                     DataTriggerTable eventFactory,
                     StatementTriggerTable statementHook) throws DException {
    this.tableName = tableName;
    this.session = session;
    this.eventFactory = eventFactory;
    this.statementHook = statementHook;
  }

  /**
   * Inserts one row and returns the primary key of the new record version. A non-null retriever is
   * attached to the insert event so it is told about the row when listeners are notified after
   * commit.
   */
  public Object insert(int[] columnIndexes, Object[] values,
                       RetrieverListener retriever) throws DException {
    PrimaryKey primaryKeyForReturn = null;
    // Debug push is conditional, but the matching D.pop sits in the finally block so it runs on
    // both normal and exceptional exit.
    if (D.pushCheck("com.daldalix.database.serversystem.ServerTable.insert")) {
      D.push(this, new Object[] {"columnIndexes ", P.print(columnIndexes), " values ",
             P.print(values)});
    }
    try {
      _UserSession sessionObject = session.getUserSession();
      D.out(" tableName " + tableName + " Session  " + (sessionObject.getSession()));
      // All work runs in the child session so that a rollback undoes only this statement, leaving
      // the parent session's earlier work alone.
      _UserSession childUserSession = sessionObject.getChildUserSession();
      // A new trigger context is installed each call because the statement execution context comes
      // from the session rather than being created here.
      TriggerExecutionContext triggerExecutionContext = new
          TriggerExecutionContext();
      _StatementExecutionContext statementExecutionContext = session.getStatementExecutionContext();
      statementExecutionContext.setTriggerExecutionContext(
          triggerExecutionContext);
      statementExecutionContext.setUserSession(childUserSession);

      // The returned listener manager is not kept; notification here goes through the context's
      // own event list.
      statementExecutionContext.getServerSystem().getListenerManager();
      Object recordVersion = null;

      try {
        statementHook.beforeInsert(statementExecutionContext);
        _ColumnCharacteristics characteristics = session.getColumnCharacteristics(
            tableName);
        // With null values, every column takes its default, or NULL when it has none.
        if (values == null) {
          // With no columns and no values supplied, the default getter returns a two-element
          // array: element 0 holds the column indexes and element 1 holds the matching values.
          Object[] row = session.getDataDictionary().getDefaultValueGetter(tableName).
              addDefaultValues(new int[0], new Object[0], statementExecutionContext);
          columnIndexes = (int[]) row[0];
          values = (Object[]) row[1];
        }
        if (values != null) {
          // A null index array means the values are given in user-column order; the indexes are
          // derived from the table's column count by SystemFieldsCharacteristics.
          if (columnIndexes == null) {
            columnIndexes = com.daldalix.database.sessionsystem.
                SystemFieldsCharacteristics.getUserColumnIndexes(
                characteristics.getColumnCount());
          }

          // Convert the values to the declared column types and sizes
          int[] insertionColumnTypes = ColumnCharacteristicsUtilities.
              getColumnsType(columnIndexes, characteristics);
          // Types and sizes are looked up per position, so columnIndexes[i] must describe
          // values[i]; for example, indexes {2,5} give a two-entry type array whose second entry
          // is column 5's type.
          int[] insertionColumnSizes = ColumnCharacteristicsUtilities.
              getColumnsSize(columnIndexes, characteristics);
          values = ColumnCharacteristicsUtilities.getObjectOfRespectiveType(
              values, insertionColumnTypes, insertionColumnSizes);
        }

        // The returned object is cast to InsertEvent below to attach the retriever and later read
        // the primary key.
        recordVersion = eventFactory.insertRecord(columnIndexes, values,
                                       statementExecutionContext);
        // Set the retrieverListener into the Event and Notify it when commit.

        ( (InsertEvent) recordVersion).setRetrieverListener(retriever);
        // Queued events are delivered only by notifyAllEvents, which runs after the commit.
        statementExecutionContext.addEvent(recordVersion);

        // Running afterInsert inside the try means a DException from it still rolls back the
        // inserted row.
        statementHook.afterInsert(statementExecutionContext);
      }catch (DException ex) {
        // Rollback happens before rethrowing, so the caller sees the original exception with the
        // child session already undone.
        childUserSession.rollback(statementExecutionContext);
        throw ex;
      }
      D.out(" commit called of childSession  *************");
      // The child commits first so its changes reach the parent session before commitIfAutoCommit
      // decides whether to commit the parent.
      childUserSession.commit(statementExecutionContext);
      session.commitIfAutoCommit(statementExecutionContext);
      D.outP("Session Id ", sessionObject.getSession().getSessionId());
      // Notification failures are printed and swallowed, because the data is already committed and
      // the key is still returned.
      try {
        // Notify always post commit.
        statementExecutionContext.notifyAllEvents();
      }catch (Exception ex2) {
        ex2.printStackTrace();
      }
      // The key comes from the event's record version, which eventFactory filled in during
      // insertRecord.
      primaryKeyForReturn = ( (InsertEvent) recordVersion).getRecordVersion().
          getPrimaryKey();
    }finally {
      D.pop("com.daldalix.database.serversystem.ServerTable.insert");

    }
    return primaryKeyForReturn;
  }

  /**
   * Same as the three-argument insert with no listener to attach.
   */
  public Object insert(int[] columnIndexes, Object[] values) throws DException {

    return insert(columnIndexes, values, null);
  }

  public Object delete(ParameterisedCondition parameterisedCondition) throws
      DException {

    return delete(parameterisedCondition.getBVE(),
                  parameterisedCondition.getRunTimeVariables());
  }

  /**
   * Deletes every row matching the condition and always returns null. Events are handed to the
   * listener manager tagged with the session id instead of through notifyAllEvents.
   */
  public Object delete(_BVE bve, _RunTimeVariables position) throws
      DException {

    // If the run-time variables have no positions yet, they are derived from the condition's
    // parameters so the retriever can bind them.
    if (!position.isPositionSet()) {
      position.setPosition(bve.getParameters(null));
    }

    _UserSession sessionObject = session.getUserSession();
    _UserSession childUserSession = sessionObject.getChildUserSession();
    TriggerExecutionContext triggerExecutionContext = new
        TriggerExecutionContext();
    _StatementExecutionContext statementExecutionContext = session.
        getStatementExecutionContext();
    statementExecutionContext.setTriggerExecutionContext(
        triggerExecutionContext);
    statementExecutionContext.setUserSession(childUserSession);

    // Kept here, unlike the single-row variants, because notification after commit goes straight
    // through this manager.
    _ListenerManager listenerManager = statementExecutionContext.getServerSystem().
        getListenerManager();
    try {
      statementHook.beforeDelete(statementExecutionContext);

      // The retriever reads through the child session's view of the table, filtered by the
      // condition.
      _TableRetriever _retriever = childUserSession.getUserSessionTable(
          tableName).getRetriever(null, bve, position, null);
      TableIterator iterator = _retriever.getIterator();
      // When first() is false no row matches. The hooks still run, the child session still
      // commits, and an empty event list is notified.
      if (iterator.first()) {
        // One Record is reused for every row; setObject reloads it from the iterator's current
        // row.
        Record record = new Record(_retriever.getRecordReader());
        do {
          record.setObject(iterator.getObject());
          // Each row yields a unique condition identifying just that row; its positions must be
          // set before deleteRecord can bind it.
          UniqueParameterisedCondition uniqueParameterisedCondition = record.
              getRecordCondition();
          uniqueParameterisedCondition.getRunTimeVariables().setPosition(
              uniqueParameterisedCondition.getUBVE().getParameters(null));
          Object event = eventFactory.deleteRecord(uniqueParameterisedCondition.getUBVE(),
                                            uniqueParameterisedCondition.
                                            getRunTimeVariables(),
                                            statementExecutionContext);
          // One event is queued per deleted row, so three matching rows give three events.
          statementExecutionContext.addEvent(event);
        }
        while (iterator.next());
      }
      statementHook.afterDelete(statementExecutionContext);
    }catch (DException ex) {
      childUserSession.rollback(statementExecutionContext);
      throw ex;
    }
    childUserSession.commit(statementExecutionContext);
    session.commitIfAutoCommit(statementExecutionContext);

    ((ListenerManager) listenerManager).notify(attachSessionId(sessionObject.getSession().
                                           getSessionId(),
                                           statementExecutionContext), session.getDatabase());
    // The caller gets no keys back; results reach listeners only through the event list.
    return null;
  }

  public Object delete(UniqueParameterisedCondition uniqueParameterisedCondition) throws
      DException {

    return delete(uniqueParameterisedCondition.getUBVE(),
                  uniqueParameterisedCondition.getRunTimeVariables());

  }

  /**
   * Deletes the single row the unique condition identifies and returns its primary key.
   */
  public Object delete(_UBVE ubve, _RunTimeVariables position) throws
      DException {

    if (!position.isPositionSet()) {
      position.setPosition(ubve.getParameters(null));
    }
    // The session condition is added here and in the matching update, but not in the overloads
    // that receive an execution context.
    position.addSessionCondition(true);
    _UserSession sessionObject = session.getUserSession();
    _UserSession childUserSession = sessionObject.getChildUserSession();
    TriggerExecutionContext triggerExecutionContext = new
        TriggerExecutionContext();
    _StatementExecutionContext statementExecutionContext = session.
        getStatementExecutionContext();
    statementExecutionContext.setTriggerExecutionContext(
        triggerExecutionContext);
    statementExecutionContext.setUserSession(childUserSession);

    statementExecutionContext.getServerSystem().getListenerManager();
    Object event = null;
    try {
      statementHook.beforeDelete(statementExecutionContext);
      event = eventFactory.deleteRecord(ubve, position,
                                  statementExecutionContext);
      statementExecutionContext.addEvent(event);
      statementHook.afterDelete(statementExecutionContext);
    }catch (DException ex) {
      // The trace is printed before the rollback, then the same exception is rethrown.
      ex.printStackTrace();
      childUserSession.rollback(statementExecutionContext);
      throw ex;
    }
    childUserSession.commit(statementExecutionContext);
    session.commitIfAutoCommit(statementExecutionContext);

    try {
      // Notify all listeners after commit.
      statementExecutionContext.notifyAllEvents();
    }catch (Exception e) {
      e.printStackTrace();

    }
    // The key is read from the DeleteEvent's record version.
    return ( (DeleteEvent) event).getRecordVersion().getPrimaryKey();
  }

  /**
   * Caller-managed variant: it uses the given context as is, with no new trigger context, child
   * session, commit or rollback.
   */
  public Object delete(_UBVE ubve, _RunTimeVariables position,
                       _StatementExecutionContext statementExecutionContext) throws
      DException {

    if (!position.isPositionSet()) {
      position.setPosition(ubve.getParameters(null));
    }
    statementHook.beforeDelete(statementExecutionContext);
    Object event = eventFactory.deleteRecord(ubve, position,
                                            statementExecutionContext);
    statementExecutionContext.addEvent(event);
    statementHook.afterDelete(statementExecutionContext);
    // Listeners are notified before any commit, and exceptions from notification propagate, unlike
    // the self-committing variants.
    statementExecutionContext.notifyAllEvents();
    return ( (DeleteEvent) event).getRecordVersion().getPrimaryKey();
  }

  public Object update(ParameterisedCondition parameterisedCondition,
                       int[] columnIndexes, Object[] values) throws
      DException {

    return update(parameterisedCondition.getBVE(),
                  parameterisedCondition.getRunTimeVariables(), columnIndexes,
                  values);
  }

  /**
   * Writes the same converted values into every row matching the condition and returns null. The
   * flow matches the condition-based delete.
   */
  public Object update(_BVE bve, _RunTimeVariables position,
                       int[] columnIndexes, Object[] values) throws
      DException {
    if (!position.isPositionSet()) {
      position.setPosition(bve.getParameters(null));
    }
    _UserSession sessionObject = session.getUserSession();
    _UserSession childUserSession = sessionObject.getChildUserSession();
    TriggerExecutionContext triggerExecutionContext = new
        TriggerExecutionContext();
    _StatementExecutionContext statementExecutionContext = session.
        getStatementExecutionContext();
    statementExecutionContext.setTriggerExecutionContext(
        triggerExecutionContext);
    statementExecutionContext.setUserSession(childUserSession);

    _ListenerManager listenerManager = statementExecutionContext.getServerSystem().
        getListenerManager();
    try {
      // The update hooks receive the column indexes so they can react to which columns change.
      statementHook.beforeUpdate(statementExecutionContext, columnIndexes);

      _TableRetriever _retriever = childUserSession.getUserSessionTable(
          tableName).getRetriever(null, bve, position, null);
      TableIterator iterator = _retriever.getIterator();
      _ColumnCharacteristics characteristics = session.getColumnCharacteristics(
          tableName);
      // Conversion happens once before the loop, and the same converted array is passed for every
      // matched row.
      int[] insertionColumnTypes = ColumnCharacteristicsUtilities.
          getColumnsType(columnIndexes, characteristics);
      int[] insertionColumnSizes = ColumnCharacteristicsUtilities.
          getColumnsSize(columnIndexes, characteristics);
      values = ColumnCharacteristicsUtilities.getObjectOfRespectiveType(values,
          insertionColumnTypes, insertionColumnSizes);

      if (iterator.first()) {
        Record record = new Record(_retriever.getRecordReader());
        do {
          record.setObject(iterator.getObject());
          UniqueParameterisedCondition uniqueParameterisedCondition = record.
              getRecordCondition();
          // Each row's own unique condition must have its positions bound before updateRecord uses
          // it.
          uniqueParameterisedCondition.getRunTimeVariables().setPosition(
              uniqueParameterisedCondition.getUBVE().getParameters(null));
          Object event = eventFactory.updateRecord(uniqueParameterisedCondition.getUBVE(),
                                            uniqueParameterisedCondition.
                                            getRunTimeVariables(), columnIndexes,
                                            values, statementExecutionContext);
          statementExecutionContext.addEvent(event);
        }
        while (iterator.next());
      }
      statementHook.afterUpdate(statementExecutionContext, columnIndexes);
    }catch (DException ex) {
      childUserSession.rollback(statementExecutionContext);
      throw ex;
    }
    childUserSession.commit(statementExecutionContext);
    session.commitIfAutoCommit(statementExecutionContext);

    ((ListenerManager) listenerManager).notify(attachSessionId(sessionObject.getSession().
                                           getSessionId(),
                                           statementExecutionContext), session.getDatabase());
    // Always null; per-row events go to listeners with the session id attached.
    return null;
  }

  public Object update(UniqueParameterisedCondition uniqueParameterisedCondition,
                       int[] columnIndexes, Object[] values) throws DException {
    return update(uniqueParameterisedCondition.getUBVE(),
                  uniqueParameterisedCondition.getRunTimeVariables(),
                  columnIndexes, values);
  }

  /**
   * Updates the single row identified by the unique condition and returns its primary key.
   */
  public Object update(_UBVE ubve, _RunTimeVariables position,
                       int[] columnIndexes, Object[] values) throws
      DException {
    if (!position.isPositionSet()) {
      position.setPosition(ubve.getParameters(null));
    }
    position.addSessionCondition(true);
    // The parent session object is not kept because this path sends no session id to listeners.
    _UserSession childUserSession = session.getUserSession().
        getChildUserSession();
    TriggerExecutionContext triggerExecutionContext = new
        TriggerExecutionContext();
    _StatementExecutionContext statementExecutionContext = session.
        getStatementExecutionContext();
    statementExecutionContext.setTriggerExecutionContext(
        triggerExecutionContext);
    statementExecutionContext.setUserSession(childUserSession);

    statementExecutionContext.getServerSystem().getListenerManager();
    Object event = null;
    try {
      statementHook.beforeUpdate(statementExecutionContext, columnIndexes);

      _ColumnCharacteristics characteristics = session.getColumnCharacteristics(
          tableName);
      int[] insertionColumnTypes = ColumnCharacteristicsUtilities.
          getColumnsType(columnIndexes, characteristics);
      int[] insertionColumnSizes = ColumnCharacteristicsUtilities.
          getColumnsSize(columnIndexes, characteristics);
      values = ColumnCharacteristicsUtilities.getObjectOfRespectiveType(values,
          insertionColumnTypes, insertionColumnSizes);

      // Values are already converted to the declared types and sizes of the given columns before
      // being passed on.
      event = eventFactory.updateRecord(ubve, position, columnIndexes,
                                  values, statementExecutionContext);
      statementExecutionContext.addEvent(event);
      statementHook.afterUpdate(statementExecutionContext, columnIndexes);
    }catch (DException ex) {
      childUserSession.rollback(statementExecutionContext);
      throw ex;
    }
    childUserSession.commit(statementExecutionContext);
    session.commitIfAutoCommit(statementExecutionContext);

    try {
      // Notify all listeners after commit.
      statementExecutionContext.notifyAllEvents();
    }catch (Exception e) {
      e.printStackTrace();

    }
    // The key is read from the UpdateEvent's record version after notification.
    return ( (UpdateEvent) event).getRecordVersion().getPrimaryKey();
  }

  /**
   * Caller-managed variant: no commit or rollback here, and listeners are notified before
   * returning.
   */
  public Object update(_UBVE ubve, _RunTimeVariables position,
                       int[] columnIndexes, Object[] values,
                       _StatementExecutionContext statementExecutionContext) throws
      DException {
    if (!position.isPositionSet()) {
      position.setPosition(ubve.getParameters(null));
    }
    statementHook.beforeUpdate(statementExecutionContext, columnIndexes);

    _ColumnCharacteristics characteristics = session.getColumnCharacteristics(
        tableName);
    int[] insertionColumnTypes = ColumnCharacteristicsUtilities.
        getColumnsType(columnIndexes, characteristics);
    int[] insertionColumnSizes = ColumnCharacteristicsUtilities.getColumnsSize(
        columnIndexes, characteristics);
    values = ColumnCharacteristicsUtilities.getObjectOfRespectiveType(values,
        insertionColumnTypes, insertionColumnSizes);

    Object event = eventFactory.updateRecord(ubve, position, columnIndexes,
                                       values, statementExecutionContext);
    statementExecutionContext.addEvent(event);
    statementHook.afterUpdate(statementExecutionContext, columnIndexes);
    statementExecutionContext.notifyAllEvents();
    // This overload returns the record reader of the updated version, not its primary key as the
    // other single-row update does.
    return ( (UpdateEvent) event).getRecordVersion().getRecordReader();
  }

  /**
   * Null column indexes make insert take the values in user-column order.
   */
  public Object insert(Object[] values, RetrieverListener retriever) throws
      DException {
    return insert(null, values, retriever);

  }

  public Object insert(Object[] value) throws DException {
    return insert(null, value, null);
  }

  /**
   * Stamps the session id on every queued event and returns the same list, changed in place. Every
   * element must be an Event or the cast fails.
   */
  private ArrayList attachSessionId(Object sessionId,
                                    _StatementExecutionContext
                                    statementExecutionContext) throws
      DException {

    ArrayList arrayList = statementExecutionContext.getEventList();
    for (int i = 0; i < arrayList.size(); i++) {
      Event eve = (Event) arrayList.get(i);
      eve.setSessionId(sessionId);
    }
    return arrayList;
  }

  /**
   * Turns column names into indexes through the table's column characteristics. It then calls the
   * three-argument update, which gets its own execution context from the session and commits on
   * its own.
   */
  public Object update(UniqueParameterisedCondition ubve, String[] columnNames,
                       Object[] values,
                       _StatementExecutionContext statementExecutionContext) throws
      DException {
    _ColumnCharacteristics _columnCharacteristics = session.
        getColumnCharacteristics(tableName);
    int[] columnIndexes = _columnCharacteristics.getColumnIndexes(columnNames);
    return update(ubve, columnIndexes, values);
  }

}
