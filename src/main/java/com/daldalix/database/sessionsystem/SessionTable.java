package com.daldalix.database.sessionsystem;

import com.daldalix.database.cachesystem.TableCache;
import com.daldalix.database.cluster.BasicRow;
import com.daldalix.database.datadictionarysystem._RecordFetcher;
import com.daldalix.database.datasystem._Table;
import com.daldalix.database.general.RecordVersion;
import com.daldalix.database.general.SystemFields;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem.DeleteEvent;
import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.listenersystem.UpdateEvent;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sqlinitiator.BveUtilities;
import com.daldalix.database.sqlinitiator.ParameterisedCondition;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;

import java.util.ArrayList;

/**
 * One session's versioned view of one table. Rows this session inserts carry its session id and
 * the maximum transaction id until commit; rows it deletes or updates carry its id as invalid
 * session id. Reads see the rows the session condition allows.
 */
public class SessionTable implements _SessionTable {

  /**
   * Number of users of this table in its session; Session removes the table at zero.
   */
  int noOfUsers;

  /**
   * Set by any insert, update or delete made through this table.
   */
  boolean modified;
  boolean dataModified;

  /**
   * How long a change waits at most for another session to end that holds a row it changes.
   */
  private static final long WAIT = 10000;

  private String tableName;
  private _Session session;
  private _Table cacheTable;
  private _RecordFetcher recordFetcher;
  private TableRowIdGetter rowIdGetter;

  public SessionTable(String tableName, _Session session, _Table cacheTable,
                      _RecordFetcher recordFetcher, TableRowIdGetter rowIdGetter) throws
      DException {
    this.tableName = tableName;
    this.session = session;
    this.cacheTable = cacheTable;
    this.recordFetcher = recordFetcher;
    this.rowIdGetter = rowIdGetter;
  }

  public InsertEvent insert(int[] newColumns, Object[] dataRows) throws DException {
    InsertEvent event = insertForTransaction(newColumns, dataRows);
    modified = dataModified = true;
    return event;
  }

  public Object delete(_BVE bve, _RunTimeVariables parameters) throws DException {
    return change(bve, parameters, null, null);
  }

  public DeleteEvent delete(_UBVE _ubve, _RunTimeVariables runTimeVariables) throws DException {
    ArrayList events = change(_ubve, runTimeVariables, null, null);
    return events.isEmpty() ? null : (DeleteEvent) events.get(0);
  }

  public Object update(_BVE bve, _RunTimeVariables parameters, int[] updatingColumnIndexes,
                       Object[] newValues) throws DException {
    return change(bve, parameters, updatingColumnIndexes, newValues);
  }

  public UpdateEvent update(_UBVE _ubve, _RunTimeVariables runTimeVariables,
                            int[] updateColumnIndexes, Object[] updateRows) throws DException {
    ArrayList events = change(_ubve, runTimeVariables, updateColumnIndexes, updateRows);
    return events.isEmpty() ? null : (UpdateEvent) events.get(0);
  }

  /**
   * Marks every row this session sees under the condition as invalidated by this session; with
   * columns, inserts for each a new version with the same rowId and the new values. Returns the
   * events, one a row; an update's record version has the row before it as previous record. Two
   * sessions never invalidate one version: see isLive.
   */
  private ArrayList change(_BVE condition, _RunTimeVariables runTimeVariables, int[] columns,
                           Object[] values) throws DException {
    Object sessionSystem = session.getSessionSystem();
    // Rows are found, checked and marked under the monitor that commits hold and on which they
    // and rollbacks notify, so no commit is half done meanwhile.
    synchronized (sessionSystem) {
      _TableRetriever retriever = getRetriever(null, condition, runTimeVariables, null);
      _RecordReader reader = retriever.getRecordReader();
      ArrayList rows = new ArrayList();
      TableIterator iterator = retriever.getIterator();
      if (iterator.first()) {
        do {
          rows.add(iterator.getObject());
        } while (iterator.next());
      }
      ArrayList events = new ArrayList(rows.size());
      if (isHeldElsewhere(condition, runTimeVariables, rows, reader)) {
        throw new SessionException("DSE5004", new Object[] {tableName});
      }
      Object sessionId = session.getSessionId();
      for (int i = 0; i < rows.size(); i++) {
        Object[] row = reader.getObject(rows.get(i));
        UniqueParameterisedCondition old = SystemFieldsCharacteristics.getVersionCondition(
            reader, rows.get(i));
        long end = System.currentTimeMillis() + WAIT;
        while (!isLive(reader, rows.get(i), end)) {
          try {
            sessionSystem.wait(WAIT);
          }
          catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new SessionException("DSE5004", new Object[] {tableName});
          }
        }
        cacheTable.update(old.getUBVE(), old.getRunTimeVariables(),
                          new int[] {SystemFields.invalidSessionId}, new Object[] {sessionId});
        if (columns == null) {
          events.add(new DeleteEvent(tableName, recordVersion(row), sessionId, condition,
                                     runTimeVariables));
          continue;
        }
        Object previous = row.clone();
        for (int j = 0; j < columns.length; j++) {
          row[columns[j]] = values[j];
        }
        row[SystemFields.transactionId] = row[SystemFields.invalidTransactionId] =
            row[SystemFields.invalidSessionId] = SystemFields.maxIntegerValue;
        row[SystemFields.sessionId] = sessionId;
        cacheTable.insert(row);
        RecordVersion recordVersion = recordVersion(row);
        recordVersion.setPreviousRecord(recordVersion(previous));
        events.add(new UpdateEvent(tableName, recordVersion, sessionId, columns, values,
                                   condition, runTimeVariables));
      }
      if (!rows.isEmpty()) {
        modified = dataModified = true;
      }
      return events;
    }
  }

  /**
   * Whether memory holds a version under the condition, of a row not among the rows found, that
   * is committed and that no session of this one's line invalidated. Such a row hides the older
   * versions of its rowId in the file, so a scan under the condition may have missed the version
   * this session reads, as another session changed and committed it since.
   */
  public boolean isHeldElsewhere(_BVE condition, _RunTimeVariables runTimeVariables,
                                 ArrayList rows, _RecordReader reader) throws DException {
    ArrayList found = new ArrayList();
    for (int i = 0; i < rows.size(); i++) {
      found.add(reader.getObject(rows.get(i))[SystemFields.rowId]);
    }
    ArrayList own = new ArrayList();
    for (_Session line = session; line != null; line = line instanceof ChildSession
         ? ( (ChildSession) line).getParentSession() : null) {
      own.add(line.getSessionId());
    }
    _TableRetriever retriever = ( (TableCache) cacheTable).retrieveFromMemory(null, condition,
        runTimeVariables, null);
    TableIterator iterator = retriever.getIterator();
    if (iterator.first()) {
      do {
        Object[] row = retriever.getRecordReader().getObject(iterator.getObject());
        if (!SystemFields.maxIntegerValue.equals(row[SystemFields.transactionId])
            && !own.contains(row[SystemFields.invalidSessionId])
            && !found.contains(row[SystemFields.rowId])) {
          return true;
        }
      } while (iterator.next());
    }
    return false;
  }

  /**
   * Whether the version of the row read is still live, to be marked by this session. While
   * another session that has not ended holds it, false: the caller waits. A version that another
   * session changed and committed, or that is held until end, is refused (DSE5004), since the new
   * values were worked out from it.
   */
  private boolean isLive(_RecordReader reader, Object row, long end) throws DException {
    UniqueParameterisedCondition version = SystemFieldsCharacteristics.getVersionCondition(
        reader, row);
    version.getRunTimeVariables().setPosition(version.getUBVE().getParameters(null));
    TableIterator iterator = cacheTable.retrieveData(null, version.getUBVE(),
        version.getRunTimeVariables(), null).getIterator();
    Object[] current = iterator.first() ? reader.getObject(iterator.getObject()) : null;
    if (current != null
        && SystemFields.maxIntegerValue.equals(current[SystemFields.invalidSessionId])) {
      return true;
    }
    if (current == null || System.currentTimeMillis() >= end
        || !SystemFields.maxIntegerValue.equals(current[SystemFields.invalidTransactionId])) {
      throw new SessionException("DSE5004", new Object[] {tableName});
    }
    return false;
  }

  private RecordVersion recordVersion(Object row) throws DException {
    RecordVersion recordVersion = new RecordVersion(recordFetcher.getRecordReader());
    recordVersion.setObject(new BasicRow((Object[]) row));
    return recordVersion;
  }

  public _TableRetriever getRetriever(int[] columnIndices, _BVE bve,
                                      _RunTimeVariables runTimeVariables,
                                      _Order orderingColumns) throws DException {
    return getRetrieverInternal(columnIndices, bve, runTimeVariables, orderingColumns);
  }

  /**
   * Like getRetriever, for the internal listeners of a user session table.
   */
  public _TableRetriever getRetrieverInternal(int[] columnIndices, _BVE bve,
                                              _RunTimeVariables runTimeVariables,
                                              _Order orderingColumns) throws DException {
    ParameterisedCondition sessionCondition = session.getSessionCondition();
    _BVE condition = BveUtilities.addCondition(bve, sessionCondition.getBVE());
    runTimeVariables.addParameters(sessionCondition.getBVE().getParameters(null),
                                   sessionCondition.getRunTimeVariables().getParameters());
    return cacheTable.retrieveData(columnIndices, condition, runTimeVariables, orderingColumns);
  }

  /**
   * Inserts a row as given; the system columns not given get a new rowId, this session's id and
   * the maximum value.
   */
  public InsertEvent insertForTransaction(int[] newColumns, Object[] dataRows) throws
      DException {
    Object[] row = new Object[recordFetcher.getRecordReader().getColumnCount()];
    row[SystemFields.rowId] = rowIdGetter.getNextRowId();
    row[SystemFields.transactionId] = row[SystemFields.invalidTransactionId] =
        row[SystemFields.invalidSessionId] = SystemFields.maxIntegerValue;
    row[SystemFields.sessionId] = session.getSessionId();
    for (int i = 0; i < newColumns.length; i++) {
      row[newColumns[i]] = dataRows[i];
    }
    cacheTable.insert(row);
    return new InsertEvent(tableName, recordVersion(row), session.getSessionId(), newColumns,
                           dataRows);
  }

  /**
   * Stamps transactionId on the rows this session inserted and invalidTransactionId on the rows
   * it invalidated.
   */
  public void performCommit(Object transactionId,
                            _StatementExecutionContext executionContext) throws DException {
    Object sessionId = session.getSessionId();
    updateInMemory(SystemFieldsCharacteristics.getInsertedCondition(),
                   new Object[] {sessionId, SystemFields.maxIntegerValue},
                   SystemFields.transactionId, transactionId);
    updateInMemory(SystemFieldsCharacteristics.getInvalidRecordCondition(),
                   new Object[] {sessionId}, SystemFields.invalidTransactionId, transactionId);
    modified = dataModified = false;
  }

  /**
   * Moves this child session's changes to the parent session id, and marks the parent's table
   * modified. Versions not yet committed that this child invalidated are dropped: no one sees them
   * again, and each row keeps at most one version a transaction.
   */
  public void performCommitInParent(Object parentSessionId,
                                    _StatementExecutionContext executionContext) throws
      DException {
    Object sessionId = session.getSessionId();
    // Under the monitor of change: a change finds no row half moved.
    synchronized (session.getSessionSystem()) {
      ( (TableCache) cacheTable).deleteInMemory(
          SystemFieldsCharacteristics.getInsertDeletedCondition(),
          variables(new Object[] {sessionId, SystemFields.maxIntegerValue}));
      updateInMemory(SystemFieldsCharacteristics.getInsertedCondition(),
                     new Object[] {sessionId, SystemFields.maxIntegerValue},
                     SystemFields.sessionId, parentSessionId);
      updateInMemory(SystemFieldsCharacteristics.getInvalidRecordCondition(),
                     new Object[] {sessionId}, SystemFields.invalidSessionId, parentSessionId);
    }
    if (modified) {
      Session parent = (Session) ( (ChildSession) session).getParentSession();
      SessionTable parentTable = (SessionTable) parent.getSessionTableList().get(tableName);
      if (parentTable == null) {
        parentTable = (SessionTable) parent.getSessionTable(tableName);
      }
      parentTable.modified = parentTable.dataModified = true;
    }
    modified = dataModified = false;
  }

  /**
   * Removes the rows this session inserted and revalidates the rows it invalidated, under the
   * monitor of change, and wakes the changes waiting for them.
   */
  public void performRollBack(_StatementExecutionContext executionContext) throws DException {
    Object sessionId = session.getSessionId();
    Object sessionSystem = session.getSessionSystem();
    synchronized (sessionSystem) {
      ( (TableCache) cacheTable).deleteInMemory(SystemFieldsCharacteristics.getInsertedCondition(),
          variables(new Object[] {sessionId, SystemFields.maxIntegerValue}));
      updateInMemory(SystemFieldsCharacteristics.getInvalidRecordCondition(),
                     new Object[] {sessionId}, SystemFields.invalidSessionId,
                     SystemFields.maxIntegerValue);
      modified = dataModified = false;
      sessionSystem.notifyAll();
    }
  }

  /**
   * Rolls back as performRollBack; the listeners learn nothing of rows that were never committed.
   */
  public void performRollBackListener(_StatementExecutionContext executionContext) throws
      DException {
    performRollBack(executionContext);
  }

  private void updateInMemory(_BVE condition, Object[] parameters, int column, Object value) throws
      DException {
    ( (TableCache) cacheTable).updateInMemory(condition, variables(parameters),
                                             new int[] {column}, new Object[] {value});
  }

  private static _RunTimeVariables variables(Object[] parameters) throws DException {
    RunTimeVariables runTimeVariables = new RunTimeVariables();
    runTimeVariables.setParameters(parameters);
    return runTimeVariables;
  }

  /**
   * Nothing is to be done before the commit: the rows stay in memory until then.
   */
  public void prepare(_StatementExecutionContext executionContext) throws DException {
  }

  public void makePersistent(Object transactionId,
                             _StatementExecutionContext executionContext) throws DException {
    performCommit(transactionId, executionContext);
  }

  public String getTableName() throws DException {
    return tableName;
  }

  /**
   * The lock taken while the table commits.
   */
  public Lock getSessionLock() throws DException {
    return ( (SessionSystem) session.getSessionSystem()).getLock(tableName);
  }

  public _Table getCacheTable() throws DException {
    return cacheTable;
  }

  /**
   * Releases one use of this table in its session.
   */
  public void removeTable() throws DException {
    session.removeTableFromMap(this);
  }
}
