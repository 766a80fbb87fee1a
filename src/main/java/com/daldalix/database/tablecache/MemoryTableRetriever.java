package com.daldalix.database.tablecache;

import com.daldalix.database.cluster.Row;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasystem.DataException;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.datasystem.TableFilter;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableList;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sql.SelectNavigator;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Rows held in memory under keys given out in insertion order.
 */
public class MemoryTableRetriever implements _TableRetriever, _TableList {

  _RecordReader recordReader;
  _ColumnCharacteristics columnCharacteristics;
  /**
   * The rows by key; insert gives out the keys 0, 1, 2 ... Sessions read it while others change
   * it.
   */
  private ConcurrentSkipListMap rows = new ConcurrentSkipListMap();
  /**
   * Deleted rows, kept at their keys while a reader still holds the key: another session's commit
   * may move a row to the file between a reader's step onto its key and its read of the row.
   */
  private Map deleted = Collections.synchronizedMap(new WeakHashMap());
  private long nextKey;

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
    return rows.size();
  }

  /**
   * None: rows come in the order of their keys.
   */
  public _Order getOrder() throws DException {
    return null;
  }

  public TableIterator getIterator() throws DException {
    return new TableIterator(this);
  }

  public Object getFirstKey() throws DException {
    Map.Entry first = rows.firstEntry();
    return first == null ? null : first.getKey();
  }

  public Object getLastKey() throws DException {
    Map.Entry last = rows.lastEntry();
    return last == null ? null : last.getKey();
  }

  public Object getNextKey(Object key) throws DException {
    return rows.higherKey(key);
  }

  public Object getPreviousKey(Object key) throws DException {
    return rows.lowerKey(key);
  }

  public Object getFirstKey(_BVE condition, _RunTimeVariables runTimeVariables) throws DException {
    return seek(getFirstKey(), condition, runTimeVariables, true);
  }

  public Object getLastKey(_BVE condition, _RunTimeVariables runTimeVariables) throws DException {
    return seek(getLastKey(), condition, runTimeVariables, false);
  }

  public Object getNextKey(Object key, _BVE condition, _RunTimeVariables runTimeVariables) throws DException {
    return seek(getNextKey(key), condition, runTimeVariables, true);
  }

  public Object getPreviousKey(Object key, _BVE condition, _RunTimeVariables runTimeVariables) throws DException {
    return seek(getPreviousKey(key), condition, runTimeVariables, false);
  }

  /**
   * From key on, in the given direction, the first key whose row satisfies the condition.
   */
  private Object seek(Object key, _BVE condition, _RunTimeVariables runTimeVariables,
                      boolean forward) throws DException {
    if (condition == null) {
      return key;
    }
    Record record = new Record(recordReader);
    runTimeVariables.setRecord(record);
    for (; key != null; key = forward ? getNextKey(key) : getPreviousKey(key)) {
      record.setObject(getObjectAtKey(key));
      if (condition.evaluate(runTimeVariables) == 0) {
        return key;
      }
    }
    return null;
  }

  /**
   * The row at key, also one deleted since the key was given out; RetrievalException when there
   * is none.
   */
  public Object getObjectAtKey(Object key) throws DException {
    Object row = rows.get(key);
    if (row == null) {
      row = deleted.get(key);
    }
    if (row == null) {
      throw new RetrievalException("DSE552", new Object[] {key});
    }
    return row;
  }

  /**
   * Adds a row and returns its key.
   */
  public synchronized Object insert(Object row) throws DException {
    Object key = new Long(nextKey++);
    rows.put(key, row);
    return key;
  }

  /**
   * Puts a row under a key taken from another list.
   */
  public synchronized Object insertAtKey(Object key, Row row) throws DException {
    rows.put(key, row);
    nextKey = Math.max(nextKey, ((Number) key).longValue() + 1);
    return key;
  }

  /**
   * DataException when key holds no row.
   */
  public Object update(Object key, Object row) throws DException {
    checkKey(key);
    rows.put(key, row);
    return key;
  }

  /**
   * Sets the value values[i] in the column columns[i] of the row.
   */
  public Object update(Object key, int[] columns, Object[] values) throws DException {
    checkKey(key);
    Row row = (Row) rows.get(key);
    for (int i = 0; i < columns.length; i++) {
      row.setObject(columns[i], values[i]);
    }
    return key;
  }

  /**
   * DataException when key holds no row.
   */
  public Object delete(Object key) throws DException {
    checkKey(key);
    Object given = rows.ceilingKey(key);
    Object row = key.equals(given) ? rows.get(given) : null;
    if (row != null) {
      deleted.put(given, row);
    }
    if (rows.remove(key) == null) {
      throw new DataException("DSE552", new Object[] {key});
    }
    return key;
  }

  private void checkKey(Object key) throws DException {
    if (!rows.containsKey(key)) {
      throw new DataException("DSE552", new Object[] {key});
    }
  }

  public Object fetchRows(Object firstKey, UniqueParameterisedCondition condition, int offset,
                          boolean isForward) throws DException {
    return new TableFilter(this, null, null).fetchRows(firstKey, condition, offset, isForward);
  }

  public Object fetchRows(UniqueParameterisedCondition firstKeyCondition,
                          UniqueParameterisedCondition condition, int offset, boolean isForward) throws DException {
    return new TableFilter(this, null, null).fetchRows(firstKeyCondition, condition, offset,
                                                       isForward);
  }

  public Object fetchFromFirst(UniqueParameterisedCondition condition, int offset) throws DException {
    return new TableFilter(this, null, null).fetchFromFirst(condition, offset);
  }

  public Object fetchFromLast(UniqueParameterisedCondition condition, int offset) throws DException {
    return new TableFilter(this, null, null).fetchFromLast(condition, offset);
  }

  public Object[] fetchAllRows(boolean isForward) throws DException {
    return new TableFilter(this, null, null).fetchAllRows(isForward);
  }

  /**
   * The first key whose row satisfies the condition with the given parameters.
   */
  public Object getKey(String keyName, Object[] columnValues) throws DException {
    _RunTimeVariables variables = new RunTimeVariables();
    variables.setParameters(columnValues);
    return getFirstKey((_BVE) Parser.getParsedCondition(keyName), variables);
  }

  public Navigator getNavigator() throws DException {
    return new SelectNavigator(this);
  }

  public String getExecutionPlan() throws DException {
    return "MemoryTableRetriever";
  }
}
