package com.daldalix.database.datasystem;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.ListenerInterface;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * The rows of a retriever that satisfy a condition, found through an index: the index part of the
 * condition seeks in the btree, the rest is tested row by row. Keys and order are the btree's.
 */
public class TableFilterOrdered implements _TableRetriever, _IndexRetriever, ListenerInterface {

  _TableRetriever retriever;
  BTree btree;
  _BVE condition;
  _RunTimeVariables runTimeVariables;
  _RecordReader recordReader;

  public TableFilterOrdered(_TableRetriever retriever, BTree btree, _BVE condition,
                            _RunTimeVariables runTimeVariables, _RecordReader recordReader) {
    this.retriever = retriever;
    this.btree = btree;
    this.condition = condition;
    this.runTimeVariables = runTimeVariables;
    this.recordReader = recordReader;
  }

  public _ColumnCharacteristics getColumnCharacteristics() throws DException {
    return retriever.getColumnCharacteristics();
  }

  public _RecordReader getRecordReader() throws DException {
    return recordReader;
  }

  public int getRowCount() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _Order getOrder() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public TableIterator getIterator() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getFirstKey(_BVE condition, _RunTimeVariables runTimeVariables) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getLastKey(_BVE condition, _RunTimeVariables runTimeVariables) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getNextKey(Object key, _BVE condition, _RunTimeVariables runTimeVariables) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getPreviousKey(Object key, _BVE condition, _RunTimeVariables runTimeVariables) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getObjectAtKey(Object key) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object fetchRows(Object firstKey, UniqueParameterisedCondition condition, int offset,
                          boolean isReverse) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object fetchRows(UniqueParameterisedCondition firstKeyCondition,
                          UniqueParameterisedCondition condition, int offset, boolean isReverse) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object fetchFromFirst(UniqueParameterisedCondition condition, int offset) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object fetchFromLast(UniqueParameterisedCondition condition, int offset) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object[] fetchAllRows(boolean isReverse) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public String getExecutionPlan() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getKey(String keyName, Object[] columnValues) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Navigator getNavigator() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Object[]{key, Boolean exact}: the key of the given order values, or the nearest one after
   * (isLocateNext) or before them.
   */
  public Object locateIndexKey(Object key, boolean isLocateNext) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void eventOccured(Event[] events) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
