package com.daldalix.database.datasystem;

import com.daldalix.database.general.Record;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.ListenerInterface;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.Order;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * The rows of a retriever that satisfy a condition, found through an index: the index part of the
 * condition seeks in the btree, the rest is tested row by row. Keys and order are the btree's.
 */
public class TableFilterOrdered extends TableFilter implements _IndexRetriever, ListenerInterface {

  BTree btree;
  /**
   * The part of the condition on the columns of the btree.
   */
  _BVE indexCondition;

  public TableFilterOrdered(_TableRetriever retriever, BTree btree, _BVE condition,
                            _RunTimeVariables runTimeVariables, _RecordReader recordReader) throws
      DException {
    super(retriever, null, runTimeVariables, recordReader);
    this.btree = btree;
    if (!runTimeVariables.isPositionSet()) {
      runTimeVariables.setPosition(condition.getParameters(null));
    }
    _BVE[] parts = condition.splitIndexAndNonIndexCondition(btree.getColumnNames());
    indexCondition = parts[0];
    filterCondition = parts[1];
  }

  public _Order getOrder() throws DException {
    return new Order(btree.getColumnNames(), btree.getIndexInformation().getColumnIndexes(),
                     btree.getIndexInformation().getOrderOfColumns());
  }

  public Object getFirstKey(_BVE condition, _RunTimeVariables runTimeVariables) throws DException {
    return skip(btree.getFirstKey(indexCondition, evaluationRecord), condition, runTimeVariables,
                true);
  }

  public Object getLastKey(_BVE condition, _RunTimeVariables runTimeVariables) throws DException {
    return skip(btree.getLastKey(indexCondition, evaluationRecord), condition, runTimeVariables,
                false);
  }

  public Object getNextKey(Object key, _BVE condition, _RunTimeVariables runTimeVariables) throws DException {
    return skip(btree.getNextKey(key, indexCondition, evaluationRecord), condition,
                runTimeVariables, true);
  }

  public Object getPreviousKey(Object key, _BVE condition, _RunTimeVariables runTimeVariables) throws DException {
    return skip(btree.getPreviousKey(key, indexCondition, evaluationRecord), condition,
                runTimeVariables, false);
  }

  /**
   * From key on, the first key whose row passes the rest of the condition and the given one.
   */
  private Object skip(Object key, _BVE condition, _RunTimeVariables runTimeVariables,
                      boolean forward) throws DException {
    while (key != null && !(passes(key) && (condition == null || evaluate(key, condition,
        runTimeVariables)))) {
      key = forward ? btree.getNextKey(key, indexCondition, evaluationRecord)
          : btree.getPreviousKey(key, indexCondition, evaluationRecord);
    }
    return key;
  }

  private boolean evaluate(Object key, _BVE condition, _RunTimeVariables runTimeVariables) throws
      DException {
    Record record = new Record(retriever.getRecordReader());
    record.setObject(getObjectAtKey(key));
    runTimeVariables.setRecord(record);
    return condition.evaluate(runTimeVariables) == 0;
  }

  /**
   * The row of the base record the btree entry points to.
   */
  public Object getObjectAtKey(Object key) throws DException {
    return retriever.getObjectAtKey(btree.getObjectAtKey(key));
  }

  public String getExecutionPlan() throws DException {
    return "TableFilterOrdered[" + indexCondition + " | " + filterCondition + "] on "
        + retriever.getExecutionPlan();
  }

  /**
   * The first key whose row satisfies the condition with the given parameters.
   */
  public Object getKey(String keyName, Object[] columnValues) throws DException {
    _RunTimeVariables variables = new RunTimeVariables();
    variables.setParameters(columnValues);
    return getFirstKey((_BVE) Parser.getParsedCondition(keyName), variables);
  }

  /**
   * Object[]{key, Boolean exact}: the key of the given order values, or the nearest one after
   * (isLocateNext) or before them; null when there is none.
   */
  public Object locateIndexKey(Object key, boolean isLocateNext) throws DException {
    Object[] located = (Object[]) btree.locateNearestKey(key, isLocateNext);
    if (located == null) {
      return null;
    }
    Object found = skip(located[0], null, null, isLocateNext);
    if (found != null && found != located[0]) {
      located[1] = Boolean.FALSE;
    }
    return found == null ? null : new Object[] {found, located[1]};
  }

  /**
   * Keeps nothing to update: keys and rows are read from the btree and the table each time.
   */
  public void eventOccured(Event[] events) throws DException {
  }
}
