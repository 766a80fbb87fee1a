/*
 * Declares how a buffered query result is read and changed on the client. A retriever is set, rows
 * are walked by key or found by record identity and loaded into _Record objects. Rows are changed
 * through the insert, update and delete initiate methods, with DataOperationListeners told of the
 * changes.
 */
package com.daldalix.database.client;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;

import java.sql.SQLException;

/**
 * The rows of a query result held on the client, fetched from its retriever as they are reached,
 * ordered by its order, kept in step with the changes of the tables and changed through it.
 */
public interface _RecordSetBuffer {
  public void setListenerManager(_ListenerManager lm);
  public void setQuery(String query);
  public String getQuery();
  public void setFetchDirection(int direction);
  public void setMaxRows(int maxRows);
  public void setMaxFieldSize(int maxSize);
  public Object updateInitiate(Object currentKey, String c, Object obj) throws SQLException;
  public Object updateInitiate(Object currentKey, String[] columns, Object[] columnValues) throws SQLException;
  public _ColumnCharacteristics getColumnCharacteristics();
  /**
   * Takes the object a select returns from a connection's execute, as ListenerExample and
   * LobExample pass it before any key is asked for.
   */
  public void setRetriever(Object retriever) throws RetrievalException, DException;
  public void setClientUserSession(_ClientUserSession clientUserSession);
  public _TableRetriever getRetriever();
  public _RecordReader getRecordReader();
  public String getTable();
  public int getDistanceBetweenKeys(Object key1, Object key2) throws SQLException;
  public Object getKeyAtDistance(Object key, int distance) throws SQLException;
  public void setParameters(Object[] parameters);
  public Object[] getParameters();
  /**
   * Listeners receive DataOperation objects; ListenerExample sets the listener manager before
   * adding one.
   */
  public void addDataOperationListener(DataOperationListener d);
  public void removeDataOperationListener(DataOperationListener d);
  public int getRowCount();
  public Object insertInitiate() throws DException;
  public Object insertInitiate(String[] columnNames, Object[] values) throws DException;
  public Object updateInitiate(_Record record, String columnName, Object value);
  public void updateRow(_Record r) throws DException, SQLException;
  public Object deleteInitiate(Object r) throws DException;
  public _RecordSetBufferIterator getIterator() throws SQLException;
  public com.daldalix.rbtreesizesequence.RBTreeSimple getRecordList();
  public _Record getRecord();
  public void setFetchSize(int fetchSize);
  public void showData();
  public Object getIdentityForKey(Object key);
  public Object getKeyForIdentity(Object recordIdentity);
  public Object seek(String query) throws SQLException;
  public void loadRecordForIdentity(_Record r, Object recordIdentity) throws SQLException;
  /**
   * Fills the given record from the row of the key; RecordSetBufferIterator.getRecord passes a new
   * DPRecord and its current key here.
   */
  public void loadRecordForKey(_Record r, Object key) throws SQLException;
  /**
   * A null key means there is no such row: RecordSetBufferIterator and RSBFiltered in this package
   * stop when getTopKey, getNextKey, getPreviousKey or getBottomKey returns null.
   */
  public Object getTopKey() throws SQLException;
  public Object getNextKey(Object key) throws SQLException;
  public Object getPreviousKey(Object key) throws SQLException;
  public Object getBottomKey() throws SQLException;
  public Object locateNearestKey(Object key) throws SQLException;
  public Object convertIntoParameter() throws SQLException, DException;
}
