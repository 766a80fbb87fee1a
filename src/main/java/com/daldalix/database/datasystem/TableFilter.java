/*
 * Navigation delegates each step to the wrapped retriever and keeps stepping in the same direction
 * until passes accepts the row, so the keys handed out are the wrapped retriever's own. Row
 * counts, iterators and the fetch methods all walk these filtered keys, and fetch gathers them
 * into FetchResults batches of keys and rows. Testing a row puts it into one reused Record and
 * sets that as the record of the stored run-time variables, replacing whatever record they held.
 */
package com.daldalix.database.datasystem;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.RetrieverAsList;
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

import java.util.ArrayList;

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
  /**
   * Reused by every passes call and built over the wrapped retriever's reader, since the rows it
   * holds come from that retriever, not from recordReader.
   */
  private Record record;

  public TableFilter(_TableRetriever retriever, _BVE filterCondition,
                     _RunTimeVariables runTimeVariables) throws DException {
    // Without an explicit reader the filter reports the wrapped retriever's reader as its own.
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
    // The row comes through getObjectAtKey, so a subclass that overrides it decides which row is
    // tested; the record stays set on evaluationRecord after the call.
    record.setObject(getObjectAtKey(key));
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
    // Null condition arguments leave only the filter to apply; counting walks every passing key,
    // so it costs a full pass over the wrapped rows.
    for (Object key = getFirstKey(null, null); key != null; key = getNextKey(key, null, null)) {
      count++;
    }
    return count;
  }

  public _Order getOrder() throws DException {
    return retriever.getOrder();
  }

  public TableIterator getIterator() throws DException {
    return new RetrieverAsList(this).getIterator();
  }

  public Object getFirstKey(_BVE condition, _RunTimeVariables runTimeVariables) throws DException {
    Object key = retriever.getFirstKey(condition, runTimeVariables);
    // The caller's condition and variables go to every step, so the wrapped retriever applies them
    // while this loop applies the filter.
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
    // The do-while always moves first, so the key passed in is never returned, even when its row
    // passes.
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

  /**
   * Rows after (forward) or before firstKey, up to offset of them, ending before the first row
   * that satisfies condition.
   */
  public Object fetchRows(Object firstKey, UniqueParameterisedCondition condition, int offset,
                          boolean isForward) throws DException {
    // The batch starts one step past firstKey: with passing rows a, b, c and firstKey a, a forward
    // fetch begins at b.
    return fetch(isForward ? getNextKey(firstKey, null, null)
                 : getPreviousKey(firstKey, null, null), condition, offset, isForward);
  }

  /**
   * Like the key form, from the row that satisfies firstKeyCondition; from the first or last row
   * when it is null.
   */
  public Object fetchRows(UniqueParameterisedCondition firstKeyCondition,
                          UniqueParameterisedCondition condition, int offset, boolean isForward) throws DException {
    if (firstKeyCondition == null) {
      return isForward ? fetchFromFirst(condition, offset) : fetchFromLast(condition, offset);
    }
    // Scans from the first or last row until firstKeyCondition holds; that row then serves as
    // firstKey and is itself left out of the batch.
    Object key = isForward ? getFirstKey(null, null) : getLastKey(null, null);
    while (key != null && !satisfies(key, firstKeyCondition)) {
      key = isForward ? getNextKey(key, null, null) : getPreviousKey(key, null, null);
    }
    // When no row satisfies firstKeyCondition the result is null.
    return key == null ? null : fetchRows(key, condition, offset, isForward);
  }

  public Object fetchFromFirst(UniqueParameterisedCondition condition, int offset) throws DException {
    return fetch(getFirstKey(null, null), condition, offset, true);
  }

  public Object fetchFromLast(UniqueParameterisedCondition condition, int offset) throws DException {
    return fetch(getLastKey(null, null), condition, offset, false);
  }

  /**
   * Every row, in order when isForward, else in reverse order; null when there is none.
   */
  public Object[] fetchAllRows(boolean isForward) throws DException {
    // With no stop condition and Integer.MAX_VALUE as the count, only running out of rows ends the
    // walk.
    FetchResults results = (FetchResults) fetch(isForward ? getFirstKey(null, null)
        : getLastKey(null, null), null, Integer.MAX_VALUE, isForward);
    return results == null ? null : results.result;
  }

  /**
   * From key on, up to count rows in the given direction, stopping before the first row that
   * satisfies stop; null when there is none.
   */
  private Object fetch(Object key, UniqueParameterisedCondition stop, int count,
                       boolean forward) throws DException {
    ArrayList keys = new ArrayList(), rows = new ArrayList();
    // count-- is tested before stop, so a count of 0 returns null without evaluating stop, and a
    // count of 2 over a, b, c adds a and b; a row that satisfies stop ends the walk and is not
    // added.
    for (; key != null && count-- > 0 && (stop == null || !satisfies(key, stop));
         key = forward ? getNextKey(key, null, null) : getPreviousKey(key, null, null)) {
      keys.add(key);
      rows.add(getObjectAtKey(key));
    }
    // An empty walk yields null, never an empty FetchResults.
    return keys.isEmpty() ? null : new FetchResults(keys.toArray(), rows.toArray());
  }

  private boolean satisfies(Object key, UniqueParameterisedCondition condition) throws
      DException {
    // A fresh Record goes into the condition's own run-time variables, so the filter's shared
    // record and evaluationRecord are left as they were.
    Record row = new Record(retriever.getRecordReader());
    row.setObject(getObjectAtKey(key));
    condition.getRunTimeVariables().setRecord(row);
    return condition.getUBVE().evaluate(condition.getRunTimeVariables()) == 0;
  }

  public String getExecutionPlan() throws DException {
    return "TableFilter[" + filterCondition + "] on " + retriever.getExecutionPlan();
  }

  public Object getKey(String keyName, Object[] columnValues) throws DException {
    // Lookup by key name bypasses the filter: the wrapped retriever's key comes back whether or
    // not its row passes.
    return retriever.getKey(keyName, columnValues);
  }

  public Navigator getNavigator() throws DException {
    return new SelectNavigator(this);
  }
}
