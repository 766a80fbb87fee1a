/*
 * Combines two table retrievers into an INTERSECT ALL result: rows are walked in the second
 * retriever's key order, and a row is kept only when the comparator finds it equal to a row of the
 * first retriever not yet paired. In a full forward walk, a value found m times in the first and n
 * times in the second is kept min(m, n) times. The walk state is shared: the unfound list and one
 * cursor per direction into the first retriever. getFirstKey or getLastKey begins each walk, and
 * getNextKey or getPreviousKey must then get the KeyMark last returned. Every fetch method and
 * getRowCount runs such walks.
 */
package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general.RecordSet;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.general._TableRetrieverOperation;
import com.daldalix.database.listenersystem.DeleteEvent;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.listenersystem.ListenerManager;
import com.daldalix.database.listenersystem.RemoveListenerInfo;
import com.daldalix.database.listenersystem.RetrieverListener;
import com.daldalix.database.listenersystem.UpdateEvent;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Implements the listener interface as well, but as a listener it registers nothing and rejects
 * every event delivered to it.
 */
public class TableMergeIntersectAll implements _SelectRetriever, Serializable,_TableRetrieverOperation, RetrieverListener {
  // keys of the first retriever that have not been matched yet
  Vector unfound = new Vector(30);
  Vector pending = new Vector(10);
  /**
   * Position in the first retriever for the forward walk: the next key not read yet, null once
   * that retriever is exhausted.
   */
  Object firstCursor;
  /**
   * Backward counterpart of firstCursor: set by getLastKey, moved toward the start by useMatch,
   * and null once the first retriever is exhausted in that direction.
   */
  Object lastCursor;
  protected _TableRetriever[] retrievers;
  protected _RecordReader recordReader;
  /**
   * Given this retriever in the constructor; getIterator wraps it in a TableIterator.
   */
  protected RecordSet recordSet;
  protected _ColumnCharacteristics columnCharacteristics;
  /**
   * Decides a match: useMatch passes it a UnionKey of a first-retriever row (index 0) and one of a
   * second-retriever row (index 1), and only a result of 0 counts as equal.
   */
  protected Comparator comparator;
  int[] positions;

  /**
   * Rows come from the second retriever, as UnionKeys, so the array needs at least two entries;
   * the first retriever supplies rows to match against and names the columns.
   */
  public TableMergeIntersectAll(_TableRetriever[] retrievers, Comparator comparator) throws DException {
    this.retrievers = retrievers;
    // Column metadata is taken from the first retriever alone and returned unchanged by
    // getColumnCharacteristics.
    columnCharacteristics = retrievers[0].getColumnCharacteristics();
    // Readers and orders are listed in retriever order, index 0 then 1, the same values
    // makeUnionKey stores as retrieverIndex.
    recordReader = new RecordReaderUnion(new _RecordReader[] {retrievers[0].getRecordReader(),
        retrievers[1].getRecordReader()}, columnCharacteristics, new _Order[] {
        retrievers[0].getOrder(), retrievers[1].getOrder()});
    this.comparator = comparator;

    recordSet = new RecordSet();
    // If registering the record set fails, the exception is printed and construction still
    // completes.
    try {
      recordSet.setRetriever(this);
    }
    catch (Exception ex) {
      ex.printStackTrace();

    }
  }

  public _RecordReader getRecordReader() throws
      DException {

    return recordReader;
  }

  /**
   * Counts by running a full forward walk.
   */
  public int getRowCount() throws DException {

    // This runs getFirstKey, so calling it during a walk replaces that walk's cursors and unfound
    // list; a null result counts as 0 rows.
    Object[] rows = fetchAllRows();
    return rows == null ? 0 : rows.length;
  }

  /**
   * The order of the second retriever, over the places RecordReaderUnion reads.
   */
  public _Order getOrder() throws DException {

    return new UnionAll.UnionOrder(new _Order[] {retrievers[0].getOrder(), retrievers[1].getOrder()});
  }

  /**
   * The key must be a KeyMark from this retriever; only the second retriever's row is looked up,
   * so each returned row carries index 1.
   */
  public Object getObjectAtKey(Object key) throws DException {

    return makeUnionKey(retrievers[1].getObjectAtKey(((KeyMark) key).key), 1);
  }

  public Object getFirstKey(_BVE restriction, _RunTimeVariables variables) throws
      DException {

    // A walk starts with every row of the first retriever unmatched.
    unfound.clear();
    // Both starting keys are taken unrestricted; the restriction reaches only the stepping calls
    // inside findNextMatch and useMatch.
    firstCursor = retrievers[0].getFirstKey(null, null);
    return findNextMatch(new KeyMark(retrievers[1].getFirstKey(null, null), false), restriction,
                         variables);
  }

  public Object getNextKey(Object key, _BVE restriction, _RunTimeVariables variables) throws
      DException {

    // The unfound list and firstCursor left by earlier calls decide which first-retriever rows are
    // still free, so keys must be passed in the order this walk returned them.
    return findNextMatch(new KeyMark(retrievers[1].getNextKey( ( (KeyMark) key).key,
        restriction, variables), ( (KeyMark) key).fromStart), restriction, variables);
  }

  public Object getLastKey(_BVE restriction, _RunTimeVariables variables) throws
      DException {

    // Starts a backward walk; unlike getFirstKey, the restriction is passed to both last-key
    // lookups.
    unfound.clear();
    lastCursor = retrievers[0].getLastKey(restriction, variables);
    return findPreviousMatch(new KeyMark(retrievers[1].getLastKey(restriction, variables),false), restriction, variables);
  }

  public Object getPreviousKey(Object key, _BVE restriction, _RunTimeVariables variables) throws DException {

    return findPreviousMatch(new KeyMark(retrievers[1].getPreviousKey( ( (KeyMark) key).key,
        restriction, variables), ( (KeyMark) key).fromStart), restriction, variables);
  }

  /**
   * Returns the first key from key on of the second retriever whose row equals a row of the first
   * not matched yet, wrapped in a KeyMark, or null.
   */
  private Object findNextMatch(Object key, _BVE restriction, _RunTimeVariables runtimeVariables) throws
      DException {
    Object t1Key = key == null ? null : ( (KeyMark) key).key;
    // A second-retriever row with no free partner is skipped and the search moves on; a null key
    // from the second retriever ends it with null.
    for (; t1Key != null; t1Key = retrievers[1].getNextKey(t1Key, restriction, runtimeVariables)) {
      if (useMatch(t1Key, true, restriction, runtimeVariables)) {
        return new KeyMark(t1Key, false);
      }
    }
    return null;
  }

private UnionKey makeUnionKey(Object dataObject , int index) throws DException{

  // Index 0 marks a row of the first retriever and 1 a row of the second; the comparator receives
  // both kinds.
  UnionKey unionKey=new UnionKey();
  unionKey.retrieverIndex=index;
  unionKey.value=dataObject;
  return unionKey;

}

  /**
   * True when the row of the second retriever at t1Key equals a row of the first not matched yet,
   * which is then used up: one in unfound, else the next equal one read at the cursor of the
   * direction. Rows of the first retriever read there without a match go into unfound, where
   * later rows of the second find them.
   */
  private boolean useMatch(Object t1Key, boolean forward, _BVE restriction,
                           _RunTimeVariables runtimeVariables) throws DException {
    UnionKey second = makeUnionKey(retrievers[1].getObjectAtKey(t1Key), 1);
    // Rows already read and left unmatched are tried first, so the cursor passes each
    // first-retriever key only once per walk.
    for (int i = 0; i < unfound.size(); i++) {
      if (comparator.compare(makeUnionKey(retrievers[0].getObjectAtKey(unfound.get(i)), 0),
                             second) == 0) {
        // Removing the partner lets each first-retriever row pair with at most one
        // second-retriever row, which gives the ALL counting.
        unfound.remove(i);
        return true;
      }
    }
    // Trace for first rows A,B,A and second rows A,A,C: the first A reads A1 and matches; the
    // second A reads B into unfound, then reads A2 and matches; C finds only B in unfound and a
    // null cursor, so it is skipped.
    for (Object t0Key = forward ? firstCursor : lastCursor; t0Key != null;
         t0Key = forward ? firstCursor : lastCursor) {
      if (forward) {
        // The cursor moves past t0Key before the comparison, so after a match the next call
        // resumes behind the matched row instead of pairing it again.
        firstCursor = retrievers[0].getNextKey(t0Key, restriction, runtimeVariables);
      } else {
        lastCursor = retrievers[0].getPreviousKey(t0Key, restriction, runtimeVariables);
      }
      if (comparator.compare(makeUnionKey(retrievers[0].getObjectAtKey(t0Key), 0), second) == 0) {
        return true;
      }
      // Kept for later second-retriever rows that may equal it.
      unfound.add(t0Key);
    }
    return false;
  }
  /**
   * Returns null, not an empty array, when there is no first key. The cursors are reset
   * afterwards.
   */
  public Object[] fetchAllRows() throws DException
  {
      Object key = getFirstKey(null, null);
      if(key == null) return null;
      Object unfoundKey = null;
      Vector result = new Vector(20);
      result.add(getObjectAtKey(key));
      while((unfoundKey = getNextKey(key,null,null)) != null)
      {
          result.add(getObjectAtKey(unfoundKey));
          key = unfoundKey;
      }
      // With both cursors null, useMatch reads no more first-retriever rows until the next
      // getFirstKey or getLastKey; the unfound list is left as it is.
      firstCursor = null;
      lastCursor = null;
      return result.toArray();
  }
  /**
   * Collects rows from key onward, key's own row first, into FetchResults. The loop ends when
   * count reaches noOfRows, so 3 gives at most 3 rows, while 0 or a negative value never equals
   * count and the loop reads to the end. endKey stays null when only key's row is returned.
   */
  private Object fetchForward(Object key, _BVE restriction, _RunTimeVariables runtimeVariables ,int noOfRows) throws DException
  {
      if(key == null)return null;
      Object startKey = key;
      Object endKey = null;
      Object unfoundKey = null;
      Vector result = new Vector();
      result.add(getObjectAtKey(key));
      int count = 1;
      // The steps are unrestricted; the restriction serves only as a stop test, evaluated against
      // runtimeVariables, that ends the loop when it gives 0.
      while(count - noOfRows != 0 && (unfoundKey = getNextKey(key,null,null)) != null
            && ((restriction == null) || restriction.evaluate(runtimeVariables) != 0))
      {
          result.add(getObjectAtKey(unfoundKey));
          count ++;
          key = unfoundKey;
          endKey = key;
      }
      if(result.size() == 0)
      {
          return null;
      }
      return new FetchResults(startKey,endKey,result.toArray());
  }
  /**
   * Same as fetchForward but stepping with getPreviousKey, so rows come in the reverse of the
   * second retriever's order.
   */
  private Object fetchBackward(Object key, _BVE restriction, _RunTimeVariables runtimeVariables ,int noOfRows) throws DException
  {
      if(key == null)return null;
      Vector result = new Vector();
      result.add(getObjectAtKey(key));
      Object startKey = key;
      Object endKey = null;
      Object unfoundKey = null;
      int count = 1;
      while(count - noOfRows != 0 && (unfoundKey = getPreviousKey(key,null,null)) != null
            && ((restriction == null) || restriction.evaluate(runtimeVariables) != 0))
      {
          result.add(getObjectAtKey(unfoundKey));
          count ++;
          key = unfoundKey;
          endKey = key;
      }
      if(result.size() == 0)
      {
          return null;
      }
      return new FetchResults(startKey,endKey,result.toArray());
  }
  /**
   * Backward mirror of findNextMatch: walks the second retriever with getPreviousKey and draws
   * first-retriever rows through lastCursor.
   */
  private Object findPreviousMatch(Object key, _BVE restriction, _RunTimeVariables runtimeVariables) throws
      DException
  {
    Object t1Key = key == null ? null : ( (KeyMark) key).key;
    for (; t1Key != null; t1Key = retrievers[1].getPreviousKey(t1Key, restriction, runtimeVariables)) {
      if (useMatch(t1Key, false, restriction, runtimeVariables)) {
        return new KeyMark(t1Key, false);
      }
    }
    return null;
  }

  public TableIterator getIterator() throws DException
  {
      return new TableIterator(recordSet);
  }
    /**
     * The from condition picks the start through getFirstKey or getLastKey; the to condition then
     * acts as the stop test of the fetch in that direction.
     */
    private Object fetchBoundary(_UBVE fromUBVE, _RunTimeVariables fromRuntimevariables, _UBVE toUBVE, _RunTimeVariables toRuntimeVariables ,int noOfRows, boolean isForward) throws DException
    {
            Object key = !isForward ? getLastKey(fromUBVE, fromRuntimevariables) : getFirstKey(fromUBVE, fromRuntimevariables);
            if(key == null)
            {
                return null;
            }
            return !isForward ? fetchBackward(key,toUBVE,toRuntimeVariables,noOfRows) :
            fetchForward(key,toUBVE,toRuntimeVariables,noOfRows);
    }
    private Object fetchFromFirstKey(_UBVE toUBVE,int noOfRows, _RunTimeVariables toRuntimeVariables) throws DException
    {
            // The start is unrestricted; the condition only limits how far the fetch runs.
            Object key = getFirstKey(null, null);
            if(key == null)
            {
                return null;
            }
            return fetchForward(key,toUBVE,toRuntimeVariables,noOfRows);
    }
    private Object fetchFromLastKey(_UBVE toUBVE, int noOfRows, _RunTimeVariables toRuntimeVariables) throws DException
    {
             Object key = getLastKey(null, null);
            if(key == null)
            {
                return null;
            }
            return fetchBackward(key,toUBVE,toRuntimeVariables,noOfRows);
    }
    public Object[] fetchAllRows(boolean forward) throws DException
    {
        // Backward rows are the forward result reversed in place, not a separate walk begun with
        // getLastKey.
        Object[] allRows = fetchAllRows();
        if(forward || allRows == null)
            return allRows;
        List list = Arrays.asList(allRows);
        Collections.reverse(list);
        return list.toArray();
    }
    public Object fetchRows(UniqueParameterisedCondition fromCondition,
                            UniqueParameterisedCondition toCondition,
                            int noOfRows,
                            boolean forward) throws DException
    {
        // A null condition on either side becomes a null restriction: the start is then the plain
        // first or last key, and no stop test is applied.
        return fetchBoundary(fromCondition == null ? null : fromCondition.getUBVE(),
                             fromCondition == null ? null : fromCondition.getRunTimeVariables(),
                             toCondition == null ? null : toCondition.getUBVE(),
                             toCondition == null ? null : toCondition.getRunTimeVariables(),
                             noOfRows, forward);
    }
    public Object fetchFromFirst(UniqueParameterisedCondition condition,int noOfRows) throws DException
    {
        return fetchFromFirstKey(condition == null ? null : condition.getUBVE(), noOfRows,condition == null ? null : condition.getRunTimeVariables());
    }
    public _ColumnCharacteristics getColumnCharacteristics() throws DException
    {
        return columnCharacteristics;
    }
    public Object fetchRows(Object startKey, UniqueParameterisedCondition condition, int noOfRows, boolean forward) throws DException
    {
        // Here the condition's BVE, not its UBVE, drives both the stepping and the stop test.
        _BVE restriction = condition == null ? null : condition.getBVE();
        _RunTimeVariables runtimeVariables = condition == null ? null : condition.getRunTimeVariables();
        // The fetch begins after startKey, so its own row is not returned; startKey must be a
        // KeyMark from the current walk.
        Object key = forward? getNextKey(startKey, restriction ,runtimeVariables):
        getPreviousKey(startKey, restriction, runtimeVariables);
        if(key == null)
        {
            return null;
        }
        return forward ? fetchForward(key,restriction,runtimeVariables,noOfRows):
        fetchBackward(key,restriction,runtimeVariables,noOfRows);
    }
    public Object fetchFromLast(UniqueParameterisedCondition condition,int noOfRows) throws DException
    {
        return fetchFromLastKey(condition == null ? null : condition.getUBVE(), noOfRows,condition == null ? null : condition.getRunTimeVariables());
    }
    public String getExecutionPlan() throws DException
    {
        throw new UnsupportedOperationException("Method getExecutionPlan() not yet implemented.");
    }
    public java.lang.Object getKey(String str, Object[] param) throws DException
    {
        // The parsed condition reaches only the stepping calls inside the match search, since
        // getFirstKey takes both starting keys unrestricted.
        _BVE _bve = (_BVE)Parser.getParsedCondition(str);
        _RunTimeVariables _runtimevariables = new RunTimeVariables();
        _runtimevariables.setParameters(param);
        return getFirstKey(_bve, _runtimevariables);
    }

  public Navigator getNavigator() throws DException {
    return new SingleTableNavigator(this);
  }

  // a key of the second retriever and whether the first retriever was already exhausted
  static class KeyMark implements Serializable {
    boolean fromStart = false;
    Object key = null;

    KeyMark(Object key, boolean fromStart) {
      this.key = key;
      this.fromStart = fromStart;
    }

    public String toString() {
      return " KEY IS :  [" + this.key + "]............" + "[" + fromStart + "]";
    }
  }

  /**
   * Every member from here through getColumnNames throws UnsupportedOperationException.
   */
  public int getSmallest() throws DException {
    throw new UnsupportedOperationException("Method getSmallest() not yet implemented.");
  }

  public void arrange() throws DException {
    throw new UnsupportedOperationException("Method arrange() not yet implemented.");
  }

  public void rearrange(int[] order) throws DException {
    throw new UnsupportedOperationException("Method rearrange() not yet implemented.");
  }

  public boolean canRearranged(int[] order, boolean flag) throws DException {
    throw new UnsupportedOperationException("Method canRearranged() not yet implemented.");
  }

  public boolean isBelongTo(int index) throws DException {
    throw new UnsupportedOperationException("Method isBelongTo() not yet implemented.");
  }

  public void initialiseRetrievers(_SingleTableRetrievalSystem retrievalSystem, HashMap map, _RunTimeVariables variables)
      throws DException {
    throw new UnsupportedOperationException("Method initialiseRetrievers() not yet implemented.");
  }

  public String[] getPrimaryKeys(_SingleTableRetrievalSystem retrievalSystem) throws DException {
    throw new UnsupportedOperationException("Method getPrimaryKeys() not yet implemented.");
  }

  public Navigator getNavigator(Object key) throws DException {
    throw new UnsupportedOperationException("Method getNavigator() not yet implemented.");
  }

  public Object getHierarchicalNull() throws DException {
    throw new UnsupportedOperationException("Method getHierarchicalNull() not yet implemented.");
  }

  public Object fetchRows(Object startKey, UniqueParameterisedCondition condition, int noOfRows, boolean forward, Object extra)
      throws RetrievalException, DException {
    throw new UnsupportedOperationException("Method fetchRows() not yet implemented.");
  }

  public Object fetchFromFirst(UniqueParameterisedCondition condition, int noOfRows, Object extra) throws RetrievalException,
      DException {
    throw new UnsupportedOperationException("Method fetchFromFirst() not yet implemented.");
  }

  public Object fetchFromLast(UniqueParameterisedCondition condition, int noOfRows, Object extra) throws RetrievalException,
      DException {
    throw new UnsupportedOperationException("Method fetchFromLast() not yet implemented.");
  }

  public String[] getColumnNames() throws DException {
    throw new UnsupportedOperationException("Method getColumnNames() not yet implemented.");
  }

  public SelectKey getKey(Object key) throws RetrievalException, DException {
    // The record condition comes from the union reader built in the constructor, and the key is
    // kept alongside it.
    return new SelectKey(new Object[] {recordReader.getRecordCondition(key)}, key);
  }

  public int isOrderAvailable(String[] columns, ArrayList list, Object extra) throws DException {
    throw new UnsupportedOperationException("Method isOrderAvailable() not yet implemented.");
  }

  public void setOrder(String[] columns) throws DException {
    throw new UnsupportedOperationException("Method setOrder() not yet implemented.");
  }

  public boolean isBelongTo(String name, Object extra) throws DException {
    throw new UnsupportedOperationException("Method isBelongTo() not yet implemented.");
  }

  public void eventOccured(Event[] events, String name) throws DException {
    throw new UnsupportedOperationException("Method eventOccured() not yet implemented.");
  }

  public void setFlagForAnyNonRestriction() {
    throw new UnsupportedOperationException("Method setFlagForAnyNonRestriction() not yet implemented.");
  }

  public _Order getDefaultOrder() throws DException {
    // Unlike getOrder, this is the second retriever's own order, without the union wrapper.
    return retrievers[1].getOrder();
  }

  public void setFunctionalColumns(String[] columns) throws DException {
    throw new UnsupportedOperationException("Method setFunctionalColumns() not yet implemented.");
  }

  public boolean isGroupOnTable(String tableName) {
    throw new UnsupportedOperationException("Method isGroupOnTable() not yet implemented.");
  }

  public boolean isUpdatable() {
    throw new UnsupportedOperationException("Method isUpdatable() not yet implemented.");
  }

  public Object insert(int[] columns, Object[] values, HashMap map) throws DatabaseException, DException {
    throw new UnsupportedOperationException("Method insert() not yet implemented.");
  }

  public void display(Object key) throws DException {
    throw new UnsupportedOperationException("Method display() not yet implemented.");
  }

  public boolean isBlank() throws DException {
    throw new UnsupportedOperationException("Method isBlank() not yet implemented.");
  }

  public Object[] getValueForOther(int[] columns) throws DException {
    throw new UnsupportedOperationException("Method getValueForOther() not yet implemented.");
  }

  public void fakeUpdate(PrimaryKey key, IndexValuePair[] pairs, Object extra, HashMap map) throws DException {
    throw new UnsupportedOperationException("Method fakeUpdate() not yet implemented.");
  }

  public Object update(PrimaryKey key, int[] columns, Object[] values, Object extra, HashMap map) throws DatabaseException,
      DException {
    throw new UnsupportedOperationException("Method update() not yet implemented.");
  }

  /**
   * Writes, single-row fetches and event mapping from here on raise a DException with code DSE401,
   * while the map-taking insert and update above throw UnsupportedOperationException.
   */
  public Object insert(int[] columns, Object[] values) throws DatabaseException, DException {
    throw new DException("DSE401", null);
  }

  public Object update(PrimaryKey key, int[] columns, Object[] values, Object extra) throws DatabaseException, DException {
    throw new DException("DSE401", null);
  }

  public Object delete(PrimaryKey key) throws DatabaseException, DException {
    throw new DException("DSE401", null);
  }

  public Comparator getPrimaryKeyComparator() throws DException {
    // This retriever supplies no primary-key comparator.
    return null;
  }

  public Object fetchRow(UniqueParameterisedCondition condition) throws DException {
    throw new DException("DSE401", null);
  }

  public Event[] getInsertedEvents(InsertEvent event) throws DException {
    throw new DException("DSE401", null);
  }

  public Event[] getDeletedEvents(DeleteEvent event) throws DException {
    throw new DException("DSE401", null);
  }

  public Event[] getUpdatedEvents(UpdateEvent event) throws DException {
    throw new DException("DSE401", null);
  }

  /**
   * Nothing is registered with the manager, and getRemoveInfo has no information to return.
   */
  public void addListener(ListenerManager manager) throws DException {}

  public RemoveListenerInfo getRemoveInfo() throws DException {
    return null;
  }
}
