package com.daldalix.database.sessionsystem;

import com.daldalix.database.datadictionarysystem._RecordFetcher;
import com.daldalix.database.datasystem._Table;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem.DeleteEvent;
import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.listenersystem.UpdateEvent;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;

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
    throw new UnsupportedOperationException("pending");
  }

  public Object delete(_BVE bve, _RunTimeVariables parameters) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public DeleteEvent delete(_UBVE _ubve, _RunTimeVariables runTimeVariables) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object update(_BVE bve, _RunTimeVariables parameters, int[] updatingColumnIndexes,
                       Object[] newValues) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public UpdateEvent update(_UBVE _ubve, _RunTimeVariables runTimeVariables,
                            int[] updateColumnIndexes, Object[] updateRows) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _TableRetriever getRetriever(int[] columnIndices, _BVE bve,
                                      _RunTimeVariables runTimeVariables,
                                      _Order orderingColumns) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Like getRetriever, for the internal listeners of a user session table.
   */
  public _TableRetriever getRetrieverInternal(int[] columnIndices, _BVE bve,
                                              _RunTimeVariables runTimeVariables,
                                              _Order orderingColumns) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Inserts a row as given, system columns included.
   */
  public InsertEvent insertForTransaction(int[] newColumns, Object[] dataRows) throws
      DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Stamps transactionId on the rows this session inserted and invalidTransactionId on the rows
   * it invalidated.
   */
  public void performCommit(Object transactionId,
                            _StatementExecutionContext executionContext) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Moves this child session's changes to the parent session id.
   */
  public void performCommitInParent(Object parentSessionId,
                                    _StatementExecutionContext executionContext) throws
      DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Removes the rows this session inserted and revalidates the rows it invalidated.
   */
  public void performRollBack(_StatementExecutionContext executionContext) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Rolls back as performRollBack and tells the listeners of the table.
   */
  public void performRollBackListener(_StatementExecutionContext executionContext) throws
      DException {
    throw new UnsupportedOperationException("pending");
  }

  public void prepare(_StatementExecutionContext executionContext) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void makePersistent(Object transactionId,
                             _StatementExecutionContext executionContext) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public String getTableName() throws DException {
    return tableName;
  }

  /**
   * The lock taken while the table commits.
   */
  public Lock getSessionLock() throws DException {
    throw new UnsupportedOperationException("pending");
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
