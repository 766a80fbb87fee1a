package com.daldalix.database.datasystem;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.RecordSet;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sql.SelectNavigator;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * The rows of another retriever, in its order, for which the filter condition evaluates to 0
 * (true). A null condition keeps every row.
 */
public class TableFilter implements _TableRetriever {

  protected _TableRetriever retriever;
  protected _BVE filterCondition;
  /**
   * The run-time variables the filter condition is evaluated with; the row under test is set as
   * their record.
   */
  protected _RunTimeVariables evaluationRecord;
  protected _RecordReader recordReader;
  private Record record;

  public TableFilter(_TableRetriever retriever, _BVE filterCondition,
                     _RunTimeVariables runTimeVariables) throws DException {
    this(retriever, filterCondition, runTimeVariables, retriever.getRecordReader());
  }

  public TableFilter(_TableRetriever retriever, _BVE filterCondition,
                     _RunTimeVariables runTimeVariables, _RecordReader recordReader) throws DException {
    this.retriever = retriever;
    this.filterCondition = filterCondition;
    this.evaluationRecord = runTimeVariables;
    this.recordReader = recordReader;
    this.record = new Record(retriever.getRecordReader());
  }

  /**
   * True when the row at key passes the filter.
   */
  protected boolean passes(Object key) throws DException {
    if (filterCondition == null) {
      return true;
    }
    record.setObject(retriever.getObjectAtKey(key));
    evaluationRecord.setRecord(record);
    return filterCondition.evaluate(evaluationRecord) == 0;
  }

  public _ColumnCharacteristics getColumnCharacteristics() throws DException {
    return retriever.getColumnCharacteristics();
  }

  public _RecordReader getRecordReader() throws DException {
    return recordReader;
  }

  public int getRowCount() throws DException {
    int count = 0;
    for (Object key = getFirstKey(null, null); key != null; key = getNextKey(key, null, null)) {
      count++;
    }
    return count;
  }

  public _Order getOrder() throws DException {
    return retriever.getOrder();
  }

  public TableIterator getIterator() throws DException {
    RecordSet recordSet = new RecordSet();
    recordSet.setRetriever(this);
    return new TableIterator(recordSet);
  }

  public Object getFirstKey(_BVE condition, _RunTimeVariables runTimeVariables) throws DException {
    Object key = retriever.getFirstKey(condition, runTimeVariables);
    while (key != null && !passes(key)) {
      key = retriever.getNextKey(key, condition, runTimeVariables);
    }
    return key;
  }

  public Object getLastKey(_BVE condition, _RunTimeVariables runTimeVariables) throws DException {
    Object key = retriever.getLastKey(condition, runTimeVariables);
    while (key != null && !passes(key)) {
      key = retriever.getPreviousKey(key, condition, runTimeVariables);
    }
    return key;
  }

  public Object getNextKey(Object key, _BVE condition, _RunTimeVariables runTimeVariables) throws DException {
    do {
      key = retriever.getNextKey(key, condition, runTimeVariables);
    } while (key != null && !passes(key));
    return key;
  }

  public Object getPreviousKey(Object key, _BVE condition, _RunTimeVariables runTimeVariables) throws DException {
    do {
      key = retriever.getPreviousKey(key, condition, runTimeVariables);
    } while (key != null && !passes(key));
    return key;
  }

  public Object getObjectAtKey(Object key) throws DException {
    return retriever.getObjectAtKey(key);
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
    return "TableFilter[" + filterCondition + "] on " + retriever.getExecutionPlan();
  }

  public Object getKey(String keyName, Object[] columnValues) throws DException {
    return retriever.getKey(keyName, columnValues);
  }

  public Navigator getNavigator() throws DException {
    return new SelectNavigator(this);
  }
}
