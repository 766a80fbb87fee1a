/*
 * Chains a list of table retrievers into one row sequence that can be navigated and fetched, for a
 * union that keeps duplicates. The navigation methods wrap each inner key in a RetrieverKey. When
 * one retriever runs out of keys they go on with the first or last key of the next retriever,
 * passing over empty ones. The fetch methods walk the same chain, read each row from its own
 * retriever and return the rows as UnionKey objects inside FetchResults, together with the first
 * and last RetrieverKey they reached. Rows are read through one RecordReaderUnion, built in the
 * constructor from the readers and orders of all the retrievers. Insert, update, delete and the
 * event getters reject the call with a DException.
 */
package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general.Record;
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
import com.daldalix.database.resource.DRuntimeException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;
import com.daldalix.database.utility.P;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * Presents several retrievers as one row sequence, the rows of retrievers[0] first, then
 * retrievers[1], and so on, keeping duplicates. A key of the union is a RetrieverKey, which pairs
 * a retriever index with that retriever's own key. Column characteristics come from the first
 * retriever; the order is a UnionOrder.
 */
public class UnionAll implements _SelectRetriever, Serializable, _TableRetrieverOperation, RetrieverListener {
  /**
   * The array passed in is kept as is. A retriever's position in it decides where its rows fall in
   * the union, and it is the retrieverIndex stored in every RetrieverKey and UnionKey.
   */
  protected _TableRetriever retrievers[];
  /**
   * Built once in the constructor over the readers of all retrievers; the Record objects used by
   * collectForward and collectBackward, and getKey(Object), read rows through it.
   */
  protected _RecordReader recordReader;
  protected TreeMap keyMap;
  /**
   * The constructor gives it this object as its retriever; getIterator wraps it in each new
   * TableIterator.
   */
  protected RecordSet recordSet;
  /**
   * Taken from retrievers[0] only, so every retriever has to expose the same columns in the same
   * positions.
   */
  protected _ColumnCharacteristics columnCharacteristics;

  /**
   * The array must hold at least one retriever, because index 0 is read here.
   */
  public UnionAll(_TableRetriever[] retrievers) throws DException {
    this.retrievers = retrievers;
    columnCharacteristics = retrievers[0].getColumnCharacteristics();
    // One reader per retriever, stored at the same index as its retriever.
    _RecordReader[] readers = new _RecordReader[retrievers.length];
    for (int i = 0; i < retrievers.length; i++) {
      readers[i] = retrievers[i].getRecordReader();
    }
    // getOrders reads the retrievers field, so the field must be assigned before this call, as it
    // is above.
    recordReader = new RecordReaderUnion(
        readers,
        retrievers[0].getColumnCharacteristics(), getOrders());
    keyMap = new TreeMap();
    recordSet = new RecordSet();
    recordSet.setRetriever(this);
  }

  /**
   * getRecordReader
   *
   * @return _RecordReader
   */
  public _RecordReader getRecordReader() throws DException {
    return recordReader;
  }

  /**
   * Counts by walking every key of every retriever with no condition, so the cost grows with the
   * total row count; for example, retrievers holding 3, 0 and 2 rows give 5, and the empty one
   * adds nothing.
   */
  public int getRowCount() throws DException {
    int retrievers_count = 0;
    int count = 0;
    _TableRetriever rt = retrievers[retrievers_count];

    // A null key means the current retriever is exhausted or empty; the loop then moves to the
    // next retriever and stops once the index passes the end of the array.
    Object oldKey = rt.getFirstKey(null, null);
    while (true) {
      if (oldKey == null) {

        if (++retrievers_count >= this.retrievers.length) {
          break;
        }
        rt = retrievers[retrievers_count];
        oldKey = rt.getFirstKey(null, null);
      }
      else {
        count++;
        oldKey = rt.getNextKey(oldKey, null, null);
      }
    }
    return count;
  }

  /**
   * Each call builds a new UnionOrder with no sort columns, so it orders first by retriever index
   * and then by that retriever's own comparator.
   */
  public _Order getOrder() throws DException {
    return new UnionOrder(getOrders());
  }

  /**
   * The result has one entry per retriever at the same index; UnionOrder uses comparators[i] for
   * two rows that both came from retriever i.
   */
  private _Order[] getOrders() throws DException {
    _Order[] orders = new _Order[retrievers.length];
    for (int i = 0; i < retrievers.length; i++) {
      orders[i] = retrievers[i].getOrder();
    }
    return orders;
  }

  /**
   * The order of the union: the rows of the first retriever before those of the second, the rows
   * of one retriever in its own order, so a row both retrievers give stays two rows. Its one
   * column is the place RecordReaderUnion reads for a row.
   */
  static class UnionOrder implements _Order, Comparator {
    /**
     * comparators[i] compares the order values of two rows that both came from retriever i.
     */
    private Comparator[] comparators;

    /**
     * Null when the one-argument constructor is used, which makes compare skip the sort-column
     * loop; otherwise there is one entry per sort value compared.
     */
    private boolean[] ascending;

    UnionOrder(_Order[] orders) throws DException {
      comparators = new Comparator[orders.length];
      for (int i = 0; i < orders.length; i++) {
        comparators[i] = orders[i].getComparator();
      }
    }

    /**
     * An order by the sort columns the places of the rows hold first (ORDER BY), each ascending
     * or not, then as the other.
     */
    UnionOrder(_Order[] orders, boolean[] ascending) throws DException {
      // ascending is kept as given; its entries must line up one for one with the sort values held
      // at place[2].
      this(orders);
      this.ascending = ascending;
    }

    /**
     * Returns itself, so the arguments of compare must have the shape getOrderValues gives: a
     * one-element array that holds the place.
     */
    public Comparator getComparator() {
      return this;
    }

    public String[] getColumns() {
      // A single column, the union place, which is always ascending; the real direction of each
      // sort column is applied inside compare through ascending.
      return new String[] {null};
    }

    public int[] getColumnIndexes() {
      return new int[] {RecordReaderUnion.PLACE};
    }

    public boolean[] getOrderOfColumns() {
      return new boolean[] {true};
    }

    public Object getOrderValues(_RunTimeVariables runTimeVariables) throws DException {
      return new Object[] {runTimeVariables.getRecord().getInternalObject(RecordReaderUnion.PLACE)};
    }

    /**
     * Each argument holds one place: the index of the retriever and its order values.
     */
    public int compare(Object first, Object second) {
      // Each place is an array: index 0 is the retriever index as an Integer, index 1 the value
      // that retriever's comparator takes, and index 2 the sort column values.
      Object[] place1 = (Object[]) ( (Object[]) first)[0];
      Object[] place2 = (Object[]) ( (Object[]) second)[0];
      // Sort columns decide first, and the sign is flipped for a descending column; for example, a
      // cmp of 1 on a column whose ascending entry is false gives -1.
      for (int i = 0; ascending != null && i < ascending.length; i++) {
        int cmp;
        try {
          cmp = Check.getObject( ( (Object[]) place1[2])[i], ( (Object[]) place2[2])[i]);
        }
        catch (DException ex) {
          // compare cannot throw a checked exception, so the DException is rethrown unchecked with
          // its code and parameters.
          throw new DRuntimeException(ex.getDseCode(), ex.getParameters());
        }
        if (cmp != 0) {
          return ascending[i] ? cmp : -cmp;
        }
      }
      // A tie falls back to the retriever index: a row of retriever 0 against one of retriever 2
      // gives 0 - 2 = -2, so the first sorts first. Only rows of the same retriever reach
      // comparators[index].
      int index = ( (Integer) place1[0]).intValue();
      int cmp = index - ( (Integer) place2[0]).intValue();
      return cmp != 0 ? cmp : comparators[index].compare(place1[1], place2[1]);
    }
  }

  /**
   * The key must be a RetrieverKey made by this class; only its inner key reaches the chosen
   * retriever. The row is a UnionKey, as the fetches give it.
   */
  public Object getObjectAtKey(Object key) throws DException {
    // Any key that is not a RetrieverKey fails the cast with a ClassCastException.
    UnionKey unionKey = new UnionKey();
    unionKey.retrieverIndex = ( (RetrieverKey) key).retrieverIndex;
    unionKey.value = retrievers[unionKey.retrieverIndex].getObjectAtKey(
        ( (RetrieverKey) key).key);
    return unionKey;
  }

  /**
   * bve is handed to each retriever's getFirstKey, so the result is the first matching key of the
   * lowest-indexed retriever that has one. For example, if retriever 0 returns null and retriever
   * 1 returns k, the result is RetrieverKey(1, k); null means no retriever had a key.
   */
  public Object getFirstKey(_BVE bve,
                            _RunTimeVariables runTimeVariables) throws
      DException {
    int length = this.retrievers.length;
    int cursor = 0;
    Object oldKey = retrievers[cursor].getFirstKey(bve, runTimeVariables);
    while (oldKey == null) {
      cursor++;
      if (cursor >= length) {
        return null;
      }
      oldKey = retrievers[cursor].getFirstKey(bve, runTimeVariables);
    }
    return new RetrieverKey(cursor, oldKey);
  }

  public Object getLastKey(_BVE bve,
                           _RunTimeVariables runTimeVariables) throws DException {
    // Works like getFirstKey in reverse: it starts at the last retriever and steps down until one
    // returns a key, or returns null once the index drops below 0.
    int d = this.retrievers.length - 1;
    Object key = retrievers[d].getLastKey(bve, runTimeVariables);
    while (key == null) {
      d--;
      if (d < 0) {
        return null;
      }

      key = retrievers[d].getLastKey(bve, runTimeVariables);
    }
    return new RetrieverKey(d, key);
  }

  /**
   * The passed key is not changed; a new RetrieverKey is returned. The loop repeats while the key
   * is null, so empty retrievers are passed over. For example, at the last key of retriever 0,
   * with retriever 1 empty, the result is RetrieverKey(2, first key of retriever 2).
   */
  public Object getNextKey(Object oldKey, _BVE bve,
                           _RunTimeVariables runTimeVariables) throws
      DException {
    Object key = ( (RetrieverKey) oldKey).key;
    int retrieverIndex = ( (RetrieverKey) oldKey).retrieverIndex;
    _TableRetriever retriever = retrievers[retrieverIndex];
    do {
      // A null inner key, including one passed in, means the current retriever is done, so the
      // first key of the next retriever is tried, with bve applied.
      if (key == null) {
        if (++retrieverIndex >= this.retrievers.length) {
          return null;
        }
        retriever = retrievers[retrieverIndex];
        key = retriever.getFirstKey(bve, runTimeVariables);
      }
      else {
        key = retriever.getNextKey(key, bve, runTimeVariables);
      }
    }
    while (
          key == null);
    return new RetrieverKey(retrieverIndex, key);
  }

  /**
   * The same walk as getNextKey in the other direction: it takes the last key of each lower
   * retriever and returns null below index 0.
   */
  public Object getPreviousKey(Object oldKey, _BVE bve,
                               _RunTimeVariables runTimeVariables) throws
      DException {
    Object key = ( (RetrieverKey) oldKey).key;
    int retrieverIndex = ( (RetrieverKey) oldKey).retrieverIndex;

    _TableRetriever retriever = retrievers[retrieverIndex];
    do {
      if (key == null) {
        if (--retrieverIndex < 0) {
          return null;
        }
        retriever = retrievers[retrieverIndex];
        key = retriever.getLastKey(bve, runTimeVariables);
      }
      else {
        key = retriever.getPreviousKey(key, bve, runTimeVariables);
      }
    }
    while (
          key == null);
    return new RetrieverKey(retrieverIndex, key);
  }

  /**
   * Every iterator works over the shared recordSet, whose retriever is this object.
   */
  public TableIterator getIterator() throws DException {
    return new TableIterator(recordSet);
  }

  /**
   * Finds the first or last key matching keyCondition, steps one row past it inside its retriever,
   * then collects up to rowsToBeFetched rows in the same direction, so the boundary row itself is
   * not returned.
   */
  private Object fetchBounded(_UBVE keyCondition, _RunTimeVariables keyVariables,
                              _UBVE bve, _RunTimeVariables runTimeVariables,
                              int rowsToBeFetched, boolean startFromFirst) throws
      DException {
    Object boundaryKey = startFromFirst ? getFirstKey(keyCondition, keyVariables) :
        getLastKey(keyCondition, keyVariables);
    if (boundaryKey == null) {
      return null;
    }

    // The inner key of the freshly made RetrieverKey is overwritten in place; if the retriever has
    // no further row it becomes null, and the collect method then moves on to the neighbouring
    // retriever.
    Object key = ( (RetrieverKey) boundaryKey).key;
    _TableRetriever retriever = retrievers[( (RetrieverKey) boundaryKey).
        retrieverIndex];
    ( (RetrieverKey) boundaryKey).key = startFromFirst ? retriever.getNextKey(
        key, null, null) : retriever.getPreviousKey(key, null, null);
    return startFromFirst ? collectForward( (RetrieverKey) boundaryKey, bve,
                                           runTimeVariables, rowsToBeFetched) :
        collectBackward( (RetrieverKey) boundaryKey, bve,
                        runTimeVariables, rowsToBeFetched);
  }

  /**
   * Starts at the union's first row with no key condition; the result is null when every retriever
   * is empty.
   */
  private Object fetchFromFirstKey(_UBVE bve, int rowsToBeFetched,
                                   _RunTimeVariables runTimeVariables) throws
      DException {
    RetrieverKey fromKey = (RetrieverKey) getFirstKey(null, null);
    if (fromKey == null) {
      return null;
    }
    return collectForward(fromKey, bve, runTimeVariables, rowsToBeFetched);
  }

  /**
   *
   * @param fromKey RetrieverKey
   * @param bve _BVE
   * @param runTimeVariables _RunTimeVariables
   * @param rowsToBeFetched int
   * @return Object
   */
  private Object collectForward(RetrieverKey fromKey, _BVE bve,
                                _RunTimeVariables runTimeVariables, int rowsToBeFetched) throws
      DException {
    // Collection starts at fromKey itself, so its row is included. The loop ends when
    // rowsToBeFetched rows are taken, the last retriever is exhausted, or a row fails bve.
    int retrieverIndex = fromKey.retrieverIndex;
    _TableRetriever retriever = retrievers[retrieverIndex];
    Object startingKey = fromKey.key;
    Object key = startingKey;
    Integer orderNo = new Integer(retrieverIndex);
    ArrayList list = new ArrayList();
    // Both start as (0, null); the first accepted row fills firstKey and every accepted row
    // updates lastKey, so the two bound the rows returned.
    RetrieverKey firstKey = new RetrieverKey(0, null);
    RetrieverKey lastKey = new RetrieverKey(0, null);
    // One Record is reused for every row; placing it in runTimeVariables lets bve evaluate the
    // current row whenever setObject swaps in new data.
    Record record = new Record(recordReader);
    if (runTimeVariables != null) {
      runTimeVariables.setRecord(record);
    }

    while (rowsToBeFetched > 0) {
      if (key == null) {
        if (++retrieverIndex < retrievers.length) {
          retriever = retrievers[retrieverIndex];
          // The next retriever is entered at its first key with no condition; an empty one returns
          // null, and the next loop turn moves on again.
          key = retriever.getFirstKey(null, null);
          orderNo = new Integer(retrieverIndex);
        }
        else {
          break;
        }
      }
      else {
        Object record1 = retriever.getObjectAtKey(key); //fetch record at this key
        record.setObject(record1);
        // A null bve accepts every row; any nonzero result from evaluate counts as a match.
        if (bve == null || bve.evaluate(runTimeVariables) != 0) {
          UnionKey unionKey = new UnionKey();
          unionKey.retrieverIndex = retrieverIndex;
          unionKey.value = record1;
          if (firstKey.key == null) {
            firstKey.key = key;
            firstKey.retrieverIndex = retrieverIndex;
          }
          lastKey.key = key;
          lastKey.retrieverIndex = retrieverIndex;
          list.add(unionKey);
          rowsToBeFetched--;
          key = retriever.getNextKey(key, null, null);
        }
        else {
          // The first row that fails bve ends the whole fetch rather than being skipped, so later
          // rows are not returned even if they would match.
          break;
        }
      }
    }
    // No rows gives null rather than an empty FetchResults; for example, a rowsToBeFetched of 0
    // never enters the loop and returns null.
    return list.size() == 0 ? null : new FetchResults(firstKey, lastKey, list.toArray());
  }

  /**
   *
   * @param fromKey RetrieverKey
   * @param bve _BVE
   * @param runTimeVariables _RunTimeVariables
   * @param rowsToBeFatched int
   * @return Object
   */
  private Object collectBackward(RetrieverKey fromKey, _BVE bve,
                                 _RunTimeVariables runTimeVariables, int rowsToBeFatched) throws
      DException {
    // Mirrors collectForward, using getPreviousKey and the last key of each lower retriever. Rows
    // come out from later to earlier, so firstKey holds the later position and lastKey the earlier
    // one.
    int retrieverIndex = fromKey.retrieverIndex;
    _TableRetriever retriever = retrievers[retrieverIndex];
    Object startingKey = fromKey.key;
    Object key = startingKey;
    Integer orderNo = new Integer(retrieverIndex);
    ArrayList list = new ArrayList();
    RetrieverKey firstKey = new RetrieverKey(0, null);
    RetrieverKey lastKey = new RetrieverKey(0, null);
    Record record = new Record(recordReader);
    if (runTimeVariables != null) {
      runTimeVariables.setRecord(record);
    }
    while (rowsToBeFatched > 0) {
      if (key == null) {
        if (--retrieverIndex >= 0) {
          retriever = retrievers[retrieverIndex];
          key = retriever.getLastKey(null, null);
          orderNo = new Integer(retrieverIndex);
        }
        else {
          break;
        }
      }
      else {
        Object record1 = retriever.getObjectAtKey(key);
        record.setObject(record1);
        if (bve == null || bve.evaluate(runTimeVariables) != 0) {
          UnionKey unionKey = new UnionKey();
          unionKey.retrieverIndex = retrieverIndex;
          unionKey.value = record1;
          if (firstKey.key == null) {
            firstKey.key = key;
            firstKey.retrieverIndex = retrieverIndex;
          }
          lastKey.key = key;
          lastKey.retrieverIndex = retrieverIndex;
          list.add(unionKey);
          rowsToBeFatched--;
          key = retriever.getPreviousKey(key, null, null);
        }
        else {
          break;
        }
      }
    }
    return list.size() == 0 ? null : new FetchResults(firstKey, lastKey, list.toArray());
  }

  /**
   * Collects backward from the union's last row; the result is null when every retriever is empty.
   */
  private Object collectFromLastKey(_UBVE bve, int rowsToBeFatched,
                                    _RunTimeVariables runTimeVariables) throws
      DException {
    RetrieverKey fromKey = (RetrieverKey) getLastKey(null, null);
    if (fromKey == null) {
      return null;
    }
    return collectBackward(fromKey, bve, runTimeVariables, rowsToBeFatched);
  }

  /**
   * Reverse order is made from the forward list: Arrays.asList writes through to the array,
   * Collections.reverse reverses it in place, and toArray returns the reversed copy. A null result
   * stays null.
   */
  public Object[] fetchAllRows(boolean startFromFirst) throws DException {
    Object[] objectArray = collectAllRows();
    if (startFromFirst || objectArray == null) {
      return objectArray;
    }
    else {
      List packList = Arrays.asList(objectArray);
      Collections.reverse(packList);
      return packList.toArray();
    }
  }

  /**
   * Reads every row of every retriever with no condition or limit and wraps each one as a
   * UnionKey; the result is null when there are no rows.
   */
  private Object[] collectAllRows() throws
      DException {
    RetrieverKey fromKey = (RetrieverKey) getFirstKey(null, null);
    if (fromKey == null) {
      return null;
    }
    int retrieverIndex = fromKey.retrieverIndex;
    _TableRetriever retriever = retrievers[retrieverIndex];
    Object startingKey = fromKey.key;
    Object key = startingKey;
    ArrayList list = new ArrayList();
    while (true) {

      if (key == null) {
        if (++retrieverIndex < retrievers.length) {
          // An empty retriever returns a null first key, and the next loop turn passes over it.
          retriever = retrievers[retrieverIndex];
          P.pln("******************* retriever change ::-  " + retriever.getClass());
          key = retriever.getFirstKey(null, null);
        }
        else {
          break;
        }
      }
      else {
        Object record = retriever.getObjectAtKey(key);
        UnionKey unionKey = new UnionKey();
        unionKey.retrieverIndex = retrieverIndex;
        unionKey.value = record;
        list.add(unionKey);
        key = retriever.getNextKey(key, null, null);
      }
    }
    return list.size() == 0 ? null : list.toArray();
  }

  /**
   * A key of the union: the index of the retriever and that retriever's own key.
   */
  static class RetrieverKey implements Comparable, Serializable {
    /**
     * An index into UnionAll.retrievers; the key only means something to the retriever at that
     * index.
     */
    int retrieverIndex;
    /**
     * The retriever's own key. fetchBounded overwrites it in place, and the fetch loops read a
     * null value as the end of that retriever.
     */
    Object key;

    RetrieverKey(int retrieverIndex, Object key) {
      this.retrieverIndex = retrieverIndex;
      this.key = key;
    }

    /**
     * Compares the inner keys only, which must be Comparable; otherwise the cast throws a
     * ClassCastException.
     */
    public int compareTo(Object o) {
      return ( (Comparable) key).compareTo( ( (RetrieverKey) o).key);
    }

    public String toString() {
      return "" + retrieverIndex + " ---  " + key;
    }

    /**
     * Goes through compareTo, so o must be a RetrieverKey whose inner key can be compared with
     * this one.
     */
    public boolean equals(Object o) {
      return compareTo(o) == 0;
    }
  }

  /**
   * Each condition is unpacked into its UBVE and its variables, both null when the condition is
   * null; an orientation of true fetches forward.
   */
  public Object fetchRows(UniqueParameterisedCondition keyCondition,
                          UniqueParameterisedCondition condition, int numberOfRecord,
                          boolean orientation) throws DException {
    return fetchBounded(keyCondition == null ? null : keyCondition.getUBVE(),
                        keyCondition == null ? null :
                        keyCondition.getRunTimeVariables(),
                        condition == null ? null : condition.getUBVE(),
                        condition == null ? null :
                        condition.getRunTimeVariables
                        (), numberOfRecord, orientation);
  }

  public Object fetchFromFirst(UniqueParameterisedCondition condition,
                               int numberOfRecord) throws DException {
    return fetchFromFirstKey(condition == null ? null : condition.getUBVE(),
                             numberOfRecord,
                             condition == null ? null :
                             condition.getRunTimeVariables());
  }

  /**
   * getColumnCharacteristics
   *
   * @return _ColumnCharacteristics
   */
  public _ColumnCharacteristics getColumnCharacteristics() throws DException {
    return this.columnCharacteristics;
  }

  /**
   * Starts one row after the given key when orientation is true, or one row before it otherwise,
   * so the key's own row is excluded. Unlike the other fetches, the condition is read through
   * getBVE. The result is null when no row lies in that direction.
   */
  public Object fetchRows(Object key, UniqueParameterisedCondition condition,
                          int numberOfRecord, boolean orientation) throws
      DException {
    _BVE bve = condition == null ? null : condition.getBVE();
    _RunTimeVariables runTimeVariables = condition == null ? null :
        condition.getRunTimeVariables();
    RetrieverKey mainKey = ( (RetrieverKey) key);
    _TableRetriever retriever = retrievers[mainKey.retrieverIndex];
    RetrieverKey toKey = (RetrieverKey) (orientation ? getNextKey(mainKey, null, null) :
                                         getPreviousKey(mainKey, null, null));
    if (toKey == null) {
      return null;
    }
    return orientation ? collectForward(toKey, bve, runTimeVariables,
                                        numberOfRecord) :
        collectBackward(toKey, bve, runTimeVariables,
                        numberOfRecord);
  }

  public Object fetchFromLast(UniqueParameterisedCondition condition,
                              int numberOfRecord) throws DException {
    return collectFromLastKey(condition == null ? null : condition.getUBVE(),
                              numberOfRecord,
                              condition == null ? null :
                              condition.getRunTimeVariables());
  }

  public String getExecutionPlan() throws DException {
    throw new UnsupportedOperationException(
        "Method getExecutionPlan() not yet implemented.");
  }

  /**
   * Parses keyCondition on each call, binds keyParameters into fresh variables, and returns the
   * first matching RetrieverKey, or null.
   */
  public Object getKey(String keyCondition, Object[] keyParameters) throws
      DException {
    _BVE bve = (_BVE) Parser.
        getParsedCondition(keyCondition);
    _RunTimeVariables runTimeVariables = new RunTimeVariables();
    runTimeVariables.setParameters(keyParameters);
    return getFirstKey(bve, runTimeVariables);
  }

  /**
   * Each call returns a new SingleTableNavigator over this union.
   */
  public Navigator getNavigator() throws DException {
    return new SingleTableNavigator(this);
  }

  public int getSmallest() throws DException {
    throw new UnsupportedOperationException(
        "Method getSmallest() not yet implemented.");
  }

  /**
   * @throws DException throws DException if something unexpected happened
   */
  public void arrange() throws DException {
    throw new UnsupportedOperationException(
        "Method arrange() not yet implemented.");
  }

  /**
   *
   * @param order int[]
   * @throws DException if something unexpected happened
   */
  public void rearrange(int[] order) throws DException {
    throw new UnsupportedOperationException(
        "Method rearrange() not yet implemented.");
  }

  /**
   * canRearranged
   *
   * @param order int[]
   * @param isFirst boolean
   * @return boolean
   */
  public boolean canRearranged(int[] order, boolean isFirst) throws DException {
    throw new UnsupportedOperationException(
        "Method canRearranged() not yet implemented.");
  }

  public boolean isBelongTo(int pos) throws DException {
    throw new UnsupportedOperationException(
        "Method isBelongTo() not yet implemented.");
  }

  /**
   * initialiseRetrievers
   *
   * @param retrievalSys _SingleTableRetrievalSystem
   * @param deletedMap HashMap
   */
  public void initialiseRetrievers(_SingleTableRetrievalSystem retrievalSys,
                                   HashMap deletedMap,
                                   _RunTimeVariables rtMetaData) throws DException {
    throw new UnsupportedOperationException(
        "Method initialiseRetrievers() not yet implemented.");
  }

  /**
   * getPrimaryKeys
   *
   * @param retrievalSys _SingleTableRetrievalSystem
   * @return String[]
   */
  public String[] getPrimaryKeys(_SingleTableRetrievalSystem retrievalSys) throws
      DException {
    throw new UnsupportedOperationException(
        "Method getPrimaryKeys() not yet implemented.");
  }

  /**
   * getNavigator
   *
   * @param obj Object
   * @return Navigator
   */
  public Navigator getNavigator(Object obj) throws DException {
    throw new UnsupportedOperationException(
        "Method getNavigator() not yet implemented.");
  }

  public Object getHierarchicalNull() throws DException {
    throw new UnsupportedOperationException(
        "Method getHierarchicalNull() not yet implemented.");
  }

  public Object fetchRows(Object navigator,
                          UniqueParameterisedCondition condition,
                          int numberOfRecord, boolean orientation,
                          Object isDirty) throws RetrievalException,
      DException {
    throw new UnsupportedOperationException(
        "Method fetchRows() not yet implemented.");
  }

  public Object fetchFromFirst(UniqueParameterisedCondition condition,
                               int numberOfRecord,
                               Object isDirty) throws RetrievalException,
      DException {
    throw new UnsupportedOperationException(
        "Method fetchFromFirst() not yet implemented.");
  }

  public Object fetchFromLast(UniqueParameterisedCondition condition,
                              int numberOfRecord,
                              Object isDirty) throws RetrievalException,
      DException {
    throw new UnsupportedOperationException(
        "Method fetchFromLast() not yet implemented.");
  }

  public String[] getColumnNames() throws DException {
    throw new UnsupportedOperationException(
        "Method getColumnNames() not yet implemented.");
  }

  /**
   * The returned key wraps o together with the record condition that the shared recordReader gives
   * for it.
   */
  public SelectKey getKey(Object o) throws RetrievalException, DException {
    return new SelectKey(new Object[] {recordReader.getRecordCondition(o)}, o);
  }

  public int isOrderAvailable(String[] orderColumns, ArrayList orderMember,
                              Object orderObject) throws DException {
    throw new UnsupportedOperationException(
        "Method isOrderAvailable() not yet implemented.");
  }

  public void setOrder(String[] orderColumns) throws DException {
    throw new UnsupportedOperationException(
        "Method setOrder() not yet implemented.");
  }

  public boolean isBelongTo(String tableName, Object retriever) throws
      DException {
    throw new UnsupportedOperationException(
        "Method isBelongTo() not yet implemented.");
  }

  public void eventOccured(Event[] events, String parentName) throws
      DException {
    throw new UnsupportedOperationException(
        "Method eventOccured() not yet implemented.");
  }

  public void setFlagForAnyNonRestriction() {
    throw new UnsupportedOperationException(
        "Method setFlagForAnyNonRestriction() not yet implemented.");
  }

  /**
   * getDefaultOrder
   *
   * @return _Order
   */
  public _Order getDefaultOrder() throws DException {
    // Returns the first retriever's order only, unlike getOrder, which combines the orders of all
    // retrievers.
    return retrievers[0].getOrder();
  }

  /**
   * setFunctionalColumns
   *
   * @param columnNames String[]
   */
  public void setFunctionalColumns(String[] columnNames) throws DException {
    throw new UnsupportedOperationException(
        "Method setFunctionalColumns() not yet implemented.");
  }

  /**
   * isGroupOnTable
   *
   * @param tableName String
   * @return boolean
   */
  public boolean isGroupOnTable(String tableName) {
    throw new UnsupportedOperationException(
        "Method isGroupOnTable() not yet implemented.");
  }

  /**
   * isUpdatable
   *
   * @return boolean
   */
  public boolean isUpdatable() {
    throw new UnsupportedOperationException(
        "Method isUpdatable() not yet implemented.");
  }

  /**
   * insert
   *
   * @param columnPositions int[]
   * @param values Object[]
   * @param insertParameter HashMap
   * @return Object
   */
  public Object insert(int[] columnPositions, Object[] values,
                       HashMap insertParameter) throws
      DatabaseException, DException {
    throw new UnsupportedOperationException(
        "Method insert() not yet implemented.");
  }

  /**
   * display
   *
   * @param isDirty Object
   */
  public void display(Object isDirty) throws DException {
    throw new UnsupportedOperationException(
        "Method display() not yet implemented.");
  }

  /**
   * isBlank
   *
   * @return boolean
   */
  public boolean isBlank() throws DException {
    throw new UnsupportedOperationException(
        "Method isBlank() not yet implemented.");
  }

  /**
   * getValueForOther
   *
   * @param columnPositions int[]
   * @return Object[]
   */
  public Object[] getValueForOther(int[] columnPositions) throws DException {
    throw new UnsupportedOperationException(
        "Method getValueForOther() not yet implemented.");
  }

  /**
   * fakeUpdate
   *
   * @param primaryKey PrimaryKey
   * @param indexValueParis IndexValuePair[]
   * @param key Object
   * @param updateParameter HashMap
   */
  public void fakeUpdate(PrimaryKey primaryKey,
                         IndexValuePair[] indexValueParis, Object key,
                         HashMap updateParameter) throws DException {
    throw new UnsupportedOperationException(
        "Method fakeUpdate() not yet implemented.");
  }

  /**
   * update
   *
   * @param primaryKey PrimaryKey
   * @param indices int[]
   * @param values Object[]
   * @param isDirty Object
   * @param updateParameter HashMap
   * @return Object
   */
  public Object update(PrimaryKey primaryKey, int[] indices, Object[] values,
                       Object isDirty, HashMap updateParameter) throws DatabaseException,
      DException {
    throw new UnsupportedOperationException(
        "Method update() not yet implemented.");
  }

  /**
   * insert
   *
   * @param columnPositions int[]
   * @param oldValue Object[]
   * @return Object
   */
  public Object insert(int[] columnPositions, Object[] oldValue) throws
      DatabaseException, DException {
    // Insert and update without parameter maps, fetchRow, delete and the three event getters all
    // throw this same DException code.
    throw new DException("DSE401", null);
  }

  /**
   * update
   *
   * @param primaryKey PrimaryKey
   * @param indices int[]
   * @param values Object[]
   * @param isDirty Object
   * @return Object
   */
  public Object update(PrimaryKey primaryKey, int[] indices, Object[] values,
                       Object isDirty) throws DatabaseException, DException {
    throw new DException("DSE401", null);
  }

  /**
   * getPrimaryKeyComparator
   *
   * @return Comparator
   */
  public Comparator getPrimaryKeyComparator() throws DException {
    // The union offers no primary key comparator; null is returned.
    return null;
  }

  public Object fetchRow(UniqueParameterisedCondition condition) throws
      DException {
    throw new DException("DSE401", null);
  }

  /**
   *
   * @param primaryKey PrimaryKey
   * @return Object
   * @throws DatabaseException
   * @throws DException
   */
  public Object delete(PrimaryKey primaryKey) throws DatabaseException,
      DException {
    throw new DException("DSE401", null);
  }

  /**
   * Registers nothing with the listener manager.
   */
  public void addListener(ListenerManager listenerManager) throws DException {
  }

  /**
   * getInsertedEvents
   *
   * @param insertEvent InsertEvent
   * @return Event[]
   */
  public Event[] getInsertedEvents(InsertEvent insertEvent) throws
      DException {
    throw new DException("DSE401", null);
  }

  /**
   * getDeletedEvents
   *
   * @param deleteEvent DeleteEvent
   * @return Event[]
   */
  public Event[] getDeletedEvents(DeleteEvent deleteEvent) throws
      DException {
    throw new DException("DSE401", null);
  }

  /**
   * getUpdatedEvents
   *
   * @param updateEvent UpdateEvent
   * @return Event[]
   */
  public Event[] getUpdatedEvents(UpdateEvent updateEvent) throws
      DException {
    throw new DException("DSE401", null);
  }

  /**
   * getRemoveInfo
   *
   * @return RemoveListenerInfo
   */
  public RemoveListenerInfo getRemoveInfo() throws DException {
    return null;
  }
}
