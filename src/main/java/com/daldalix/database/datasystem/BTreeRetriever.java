/*
 * Serves rows from a BTree in key order, forward or backward, and filters them in two layers. The
 * constructor splits the given condition against the tree's column names and keeps one part of it.
 * That part and its runtime variables go into every tree navigation call. Callers may add a second
 * condition per call, which is tested by loading each row into a Record bound to the caller's
 * runtime variables. The key-lookup methods skip rows until that condition evaluates to 0. The
 * collect helpers gather rows and stop at the first row where the end condition evaluates to 0, or
 * when the row limit runs out.
 */
package com.daldalix.database.datasystem;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.RetrieverAsList;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sql.SelectNavigator;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;

import java.util.ArrayList;
import java.util.Collections;

public class BTreeRetriever implements _TableRetriever {

  /**
   * Taken from the tree at construction; every Record built here reads its rows through it.
   */
  private _RecordReader recordReader;
  BTree tree;
  _ColumnCharacteristics columnCharacteristics;
  /**
   * Only element 0 of the split is kept; it and runTimeVariables are passed into each
   * tree.getFirstKey/getNextKey/getLastKey/getPreviousKey call.
   */
  _BVE condition;
  _RunTimeVariables runTimeVariables;

  public BTreeRetriever(BTree tree, _BVE condition, _RunTimeVariables runTimeVariable,
                        _ColumnCharacteristics columnCharacteristics) throws DException {
    this.tree = tree;
    this.columnCharacteristics = columnCharacteristics;
    // Parameter positions come from the whole condition, and they are set before the condition is
    // split.
    runTimeVariable.setPosition(condition.getParameters(null));
    this.condition = condition.splitIndexAndNonIndexCondition(this.tree.getColumnNames())[0];
    this.runTimeVariables = runTimeVariable;
    recordReader = this.tree.recordReader;
  }

  public _RecordReader getRecordReader() throws DException {
    return recordReader;
  }

  public int getRowCount() throws DException {
    // Reports the tree's full size; neither condition is applied.
    return tree.size;
  }

  public _Order getOrder() throws DException {
    return null;
  }



  /**
   * Returns the first key that passes the stored condition and, when condition is not null, also
   * makes condition evaluate to 0. For example, keys k1, k2, k3 evaluating to 1, 1, 0 give k3; if
   * no key qualifies, the loop ends with null.
   */
  public Object getFirstKey(_BVE condition, _RunTimeVariables runTimeVariable) throws DException {
    Object firstKey = tree.getFirstKey(this.condition, this.runTimeVariables);
    if (condition == null) {
      return firstKey;
    }
    else {
      Record record = new Record(recordReader);
      // The record is bound once; setObject below swaps each row into it, so evaluate sees the
      // current row.
      if (runTimeVariable != null)runTimeVariable.setRecord(record);
      while (firstKey != null) {
        record.setObject(tree.getObjectAtKey(firstKey));
        if (condition.evaluate(runTimeVariable) != 0) {
          firstKey = tree.getNextKey(firstKey, this.condition, this.runTimeVariables);
        }
        else
          return firstKey;
      }
    }
    return firstKey;
  }


  /**
   * Finds the boundary key with the start condition, then begins one step past it, so the boundary
   * row itself is not returned. From there, rows are gathered until the end condition evaluates to
   * 0 or maxRows rows are taken. Returns null when no key matches the start condition or nothing
   * is gathered.
   */
  public Object fetchRows(_UBVE condition, _RunTimeVariables runTimeVariable,
                          _UBVE endCondition, _RunTimeVariables endRunTimeVariable,
                          int maxRows, boolean startFromFirst) throws DException {
    Object first = startFromFirst ? getFirstKey(condition, runTimeVariable) : getLastKey(condition, runTimeVariable);
    if (first == null) {
      return null;
    }

    // Null conditions here mean only the stored condition filters this step.
    Object nextKey = startFromFirst ? getNextKey(first, null, null) : getPreviousKey(first, null, null);
    return startFromFirst ? collectForward(nextKey, endCondition, maxRows, endRunTimeVariable)
        : collectBackward(nextKey, endCondition, maxRows, endRunTimeVariable);
  }

  /**
   * Starts at the first key under the stored condition with no start filter; condition acts only
   * as the end test.
   */
  private Object forwardRows(_UBVE condition, int maxrows, _RunTimeVariables runTimeVariables) throws
      DException {
    Object firstKey =tree.getFirstKey(this.condition, this.runTimeVariables);
    return collectForward(firstKey,condition,maxrows, runTimeVariables);
  }

  /**
   * Gathers up to maxrows rows as a FetchResults of parallel key and row arrays. The count is
   * decremented before the check, so maxrows 2 yields at most 2 rows and maxrows 0 yields none.
   * The row that stops the walk (end condition 0) is left out. Returns null when no row is
   * gathered, including when firstKey is null.
   */
  private Object collectForward(Object firstKey, _BVE condition, int maxrows, _RunTimeVariables runTimeVariables) throws
      DException {
    if (firstKey == null) {
      return null;
    }
    ArrayList objects = new ArrayList(maxrows);
    ArrayList keys = new ArrayList(maxrows);
    Record record = new Record(recordReader);
    // Binding happens before the loop so the end condition reads each row set below.
    if (runTimeVariables != null)runTimeVariables.setRecord(record);
    while (firstKey != null) {
      Object o = tree.getObjectAtKey(firstKey);
      record.setObject(o);
      maxrows--;
      if (maxrows < 0) {
        break;
      }
      if (condition != null && condition.evaluate(runTimeVariables) == 0) {
        break;
      }
      objects.add(o);
      keys.add(firstKey);
      firstKey = tree.getNextKey(firstKey, this.condition, this.runTimeVariables);
    }
    if (objects.size() == 0) {
      return null;
    }
    return new FetchResults(keys.toArray(), objects.toArray());
  }

  private Object backwardRows(_UBVE condition, int maxrows, _RunTimeVariables runTimeVariables) throws DException {
    Object lastKey = tree.getLastKey(this.condition, this.runTimeVariables);
    return collectBackward(lastKey, condition, maxrows, runTimeVariables);
  }

  /**
   * Mirror of collectForward that walks with getPreviousKey, so keys and rows come out in
   * descending tree order.
   */
  private Object collectBackward(Object lastKey, _BVE condition, int maxrows, _RunTimeVariables runTimeVariables) throws
      DException {
    if (lastKey == null) {
      return null;
    }
    ArrayList objects = new ArrayList(maxrows);
    ArrayList keys = new ArrayList(maxrows);
    Record record = new Record(recordReader);
    if (runTimeVariables != null)runTimeVariables.setRecord(record);
    while (lastKey != null) {
      Object o = tree.getObjectAtKey(lastKey);
      record.setObject(o);
      maxrows--;
      if (maxrows < 0) {
        break;
      }
      if (condition != null && condition.evaluate(runTimeVariables) == 0) {
        break;
      }
      objects.add(o);
      keys.add(lastKey);
      lastKey = tree.getPreviousKey(lastKey, this.condition, this.runTimeVariables);

    }
    if (objects.size() == 0) {
      return null;
    }
    return new FetchResults(keys.toArray(), objects.toArray());
  }

  public Object getObjectAtKey(Object key) throws DException {
    return tree.getObjectAtKey(key);
  }

  /**
   * Walks forward over every key that passes the stored condition. A backward request reverses the
   * collected list instead of walking backward. Returns null rather than an empty array when no
   * row passes.
   */
  public Object[] fetchAllRows(boolean startFromFirst) throws
      DException {
    Object firstKey = tree.getFirstKey(condition, runTimeVariables);
    ArrayList records = new ArrayList();
    while (firstKey != null) {
      Object o = tree.getObjectAtKey(firstKey);
      records.add(o);
      firstKey = tree.getNextKey(firstKey, condition, runTimeVariables);
    }
    if (startFromFirst == false)Collections.reverse(records);
    return records.size() == 0 ? null : records.toArray();
  }

  /**
   * Like getFirstKey but from the end: steps back with getPreviousKey until condition evaluates to
   * 0, giving null if no key qualifies.
   */
  public Object getLastKey(_BVE condition, _RunTimeVariables runTimeVariable) throws DException {
    Object lastKey = tree.getLastKey(this.condition, this.runTimeVariables);
    if (condition == null) {
      return lastKey;
    }
    else if(lastKey==null){
      return null;
    }
    else {
      Record record = new Record(recordReader);
       if (runTimeVariable != null)runTimeVariable.setRecord(record);
      while (lastKey  != null) {
        record.setObject(tree.getObjectAtKey(lastKey));
        if (condition.evaluate(runTimeVariable) != 0) {
          lastKey = tree.getPreviousKey(lastKey, this.condition, this.runTimeVariables);
        }
        else
          return lastKey;
      }
    }
    return lastKey;
  }

  /**
   * Steps forward from key under the stored condition, then keeps stepping while the caller's
   * condition evaluates non-zero; null means no later key qualifies.
   */
  public Object getNextKey(Object key, _BVE condition, _RunTimeVariables runTimeVariable) throws DException {
    Object nextKey = tree.getNextKey(key, this.condition, this.runTimeVariables);
    if (condition == null) {
      return nextKey;
    }
    else if(nextKey==null)return null;
    else {
      Record record = new Record(recordReader);
      if (runTimeVariable != null)runTimeVariable.setRecord(record);
      while (nextKey != null) {
        record.setObject(tree.getObjectAtKey(nextKey));
        if (condition.evaluate(runTimeVariable) != 0) {
          nextKey = tree.getNextKey(nextKey, this.condition, this.runTimeVariables);
        }
        else
          return nextKey;
      }
    }
    return nextKey;
  }

  /**
   * Backward counterpart of getNextKey: null means no earlier key qualifies.
   */
  public Object getPreviousKey(Object key, _BVE condition, _RunTimeVariables runTimeVariable) throws DException {
    Object previousKey = tree.getPreviousKey(key, this.condition, this.runTimeVariables);
    if (condition == null) {
      return previousKey;
    }
    else if(previousKey==null)return null;
    else {
      Record record = new Record(recordReader);
      if (runTimeVariable != null)runTimeVariable.setRecord(record);
      while (previousKey != null) {
        record.setObject(tree.getObjectAtKey(previousKey));
        if (condition.evaluate(runTimeVariable) != 0) {
          previousKey = tree.getPreviousKey(previousKey, this.condition, this.runTimeVariables);
        }
        else
          return previousKey;
      }
    }
    return previousKey;
  }

  public TableIterator getIterator() throws
      DException{
    return new TableIterator(new RetrieverAsList(this));
  }

  /**
   * fetchRows
   *
   * @param startCondition UniqueParameterisedCondition
   * @param endCondition UniqueParameterisedCondition
   * @param maxRow int
   * @param startPosition boolean
   * @return Object
   * @throws DException
   */
  public Object fetchRows(UniqueParameterisedCondition startCondition, UniqueParameterisedCondition endCondition,
                          int maxRow, boolean startPosition) throws DException {
    // A null UniqueParameterisedCondition becomes a null condition with null runtime variables,
    // which removes that filter in the delegate.
    return fetchRows((startCondition == null ? null : startCondition.getUBVE()), (startCondition == null ? null : startCondition.getRunTimeVariables()),
                     (endCondition == null ? null : endCondition.getUBVE()), (endCondition == null ? null : endCondition.getRunTimeVariables()), maxRow, startPosition);
  }

  /**
   * fetchFromFirst
   *
   * @param condition UniqueParameterisedCondition
   * @param maxRow int
   * @return Object
   * @throws DException
   */
  public Object fetchFromFirst(UniqueParameterisedCondition condition, int maxRow) throws DException {
    // The condition here only bounds the end of the walk; the start is the tree's first key under
    // the stored condition.
    return forwardRows(condition == null ? null : condition.getUBVE(), maxRow, condition == null ? null : condition.getRunTimeVariables());
  }

  /**
   * getExecutionPlan
   *
   * @return String
   * @throws DException
   * @throws RetrievalException
   */
  public String getExecutionPlan() throws RetrievalException, DException {
    // Always fails, so no execution plan is ever returned; the method name goes into the message
    // parameters.
    throw new DException("DSE16", new Object[] {
                         "getExecutionPlan"});
  }

  public _ColumnCharacteristics getColumnCharacteristics() throws DException {
    return this.columnCharacteristics;
  }

  /**
   * Continues from startKey, which is itself excluded: forward begins at the next key, backward at
   * the previous one. The condition is the end test, as in collectForward.
   */
  public Object fetchRows(Object startKey, UniqueParameterisedCondition condition, int maxRow, boolean startPosition) throws
      DException {
    _UBVE endCondition = condition == null ? null : condition.getUBVE();
    _RunTimeVariables runTimeVariables = condition == null ? null : condition.getRunTimeVariables();
    Object nextKey = startPosition ? getNextKey(startKey, null, null) : getPreviousKey(startKey, null, null);
    return startPosition ? collectForward(nextKey, endCondition, maxRow, runTimeVariables) : collectBackward(nextKey,
      endCondition, maxRow, runTimeVariables);
  }

  public Object fetchFromLast(UniqueParameterisedCondition condition, int maxRow) throws
      DException {
    // Backward counterpart of fetchFromFirst, starting at the tree's last key under the stored
    // condition.
    return backwardRows(condition == null ? null : condition.getUBVE(), maxRow, condition == null ? null : condition.getRunTimeVariables());
  }

  /**
   * Parses searchKey into a condition and fills a fresh RunTimeVariables with the parameter
   * values. Returns the first key whose row evaluates that condition to 0, or null.
   */
  public Object getKey(String searchKey, Object [] parameterValuesArray) throws DException {
      _BVE condition= (_BVE)Parser.getParsedCondition(searchKey);
      _RunTimeVariables runTimeVariables=new RunTimeVariables();
      runTimeVariables.setParameters(parameterValuesArray);
      return getFirstKey(condition,runTimeVariables);
  }

  public Navigator getNavigator() throws DException {
    return new SelectNavigator(this);
  }
}
