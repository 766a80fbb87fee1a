package com.daldalix.database.tablecache;

import com.daldalix.database.cluster.Row;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableList;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * Rows held in memory under keys given out in insertion order.
 */
public class MemoryTableRetriever implements _TableRetriever, _TableList {

  _RecordReader recordReader;
  _ColumnCharacteristics columnCharacteristics;

  public MemoryTableRetriever(_RecordReader recordReader,
                              _ColumnCharacteristics columnCharacteristics) {
    this.recordReader = recordReader;
    this.columnCharacteristics = columnCharacteristics;
  }

  public _ColumnCharacteristics getColumnCharacteristics() throws DException {
    return columnCharacteristics;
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

  public Object getFirstKey() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getLastKey() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getNextKey(Object key) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getPreviousKey(Object key) throws DException {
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

  /**
   * The row at key; RetrievalException when there is none.
   */
  public Object getObjectAtKey(Object key) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Adds a row and returns its key.
   */
  public Object insert(Object row) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Puts a row under a key taken from another list.
   */
  public Object insertAtKey(Object key, Row row) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * DataException when key holds no row.
   */
  public Object update(Object key, Object row) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object update(Object key, int[] columns, Object[] values) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * DataException when key holds no row.
   */
  public Object delete(Object key) throws DException {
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

  public Object getKey(String keyName, Object[] columnValues) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Navigator getNavigator() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public String getExecutionPlan() throws DException {
    return "MemoryTableRetriever";
  }
}
