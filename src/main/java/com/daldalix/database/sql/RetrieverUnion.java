/*
 * Presents several table retrievers as one read-only row source. Rows of retriever 0 come first,
 * then those of retriever 1, and so on. Each position is a KeyPosition that pairs a retriever
 * index with that retriever's own key. Key navigation (first, last, next, previous) walks within
 * one retriever and crosses to its neighbour when it runs out, and the collect methods build on
 * this to return batches of UnionKey rows wrapped in FetchResults. Rows the supplied comparator
 * calls equal are given once: each batch keeps a local TreeSet, and keyOwnerMap, shared by every
 * fetch on this object, remembers which position first returned a row so later batches skip its
 * duplicates. An optional fixedIndex caps how many distinct rows the fetches ever give.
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
import java.util.TreeMap;
import java.util.TreeSet;

public class RetrieverUnion implements _SelectRetriever, Serializable,
    _TableRetrieverOperation, RetrieverListener {

  /**
   * The sources in union order; an index into this array is the retrieverIndex carried by every
   * KeyPosition and UnionKey.
   */
  protected _TableRetriever[] retrievers;

  /**
   * Built once from every retriever's reader and order by createRecordReader; the collect methods
   * wrap each row in a Record over it so conditions can read the row.
   */
  protected _RecordReader recordReader;

  /**
   * Maps each row (as a UnionKey, ordered by the comparator) to the KeyPosition of the row that
   * first returned it, so equal rows read later, from any retriever, are skipped in later fetches.
   */
  protected TreeMap keyOwnerMap;

  /**
   * Given this object as its retriever; getIterator builds a TableIterator over it.
   */
  protected RecordSet recordSet;

  /**
   * Decides when two UnionKey rows are the same row, since it orders both the per-fetch TreeSets
   * and keyOwnerMap.
   */
  protected Comparator comparator;

  /**
   * Taken from retriever 0 alone; the characteristics of the other retrievers are not read.
   */
  protected _ColumnCharacteristics columnCharacteristics;

  /**
   * The number of distinct rows to give at most, or -1 for no limit.
   */
  int fixedIndex = -1;

  int[] indexes;


  /**
   * The retriever array must hold at least one element; index 0 supplies the column
   * characteristics.
   */
  public RetrieverUnion(_TableRetriever[] tableRetrievers,
                        Comparator comparator, int fixedIndex) throws DException {
    retrievers = tableRetrievers;

    columnCharacteristics = tableRetrievers[0].getColumnCharacteristics();
    // The union reader needs every retriever, so the array must be complete before construction.
    recordReader = createRecordReader(tableRetrievers);

    this.comparator = comparator;
    // Starts empty and fills as fetches return rows; nothing in this class clears it, so ownership
    // lasts as long as this object.
    keyOwnerMap = new TreeMap(comparator);
    recordSet = new RecordSet();
    this.fixedIndex = fixedIndex;
    try {
      recordSet.setRetriever(this);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same as the three-argument constructor but leaves fixedIndex at -1, so the number of distinct
   * rows is unlimited.
   */
  public RetrieverUnion(_TableRetriever[] tableRetrievers,
                        Comparator comparator) throws DException {
    retrievers = tableRetrievers;
    columnCharacteristics = tableRetrievers[0].getColumnCharacteristics();
    recordReader = createRecordReader(tableRetrievers);

    this.comparator = comparator;
    keyOwnerMap = new TreeMap(comparator);
    recordSet = new RecordSet();
    try {
      recordSet.setRetriever(this);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The reader of the rows of the retrievers, which also reads the place of a row (UnionOrder).
   */
  private static _RecordReader createRecordReader(_TableRetriever[] tableRetrievers)
      throws DException {
    _RecordReader[] readers = new _RecordReader[tableRetrievers.length];
    _Order[] orders = new _Order[tableRetrievers.length];
    for (int i = 0; i < readers.length; i++) {
      readers[i] = tableRetrievers[i].getRecordReader();
      orders[i] = tableRetrievers[i].getOrder();
    }
    return new RecordReaderUnion(readers, tableRetrievers[0].getColumnCharacteristics(), orders);
  }

  public _RecordReader getRecordReader() throws DException {
    return recordReader;
  }

  /**
   * Counts the distinct rows of all retrievers by reading every row with no condition into a fresh
   * TreeSet under the comparator; keyOwnerMap and fixedIndex play no part, so the count is not
   * capped. Example: retriever 0 gives x,y and retriever 1 gives y,z; if the comparator treats the
   * two y rows as equal, the count is 3.
   */
  public int getRowCount() throws DException {
    int i = 0;
    _TableRetriever tableRetriever = retrievers[i];
    Object key = tableRetriever.getFirstKey(null, null);
    TreeSet treeSet = new TreeSet(comparator);
    int count = 0;
    for (; ; ) {

      // Skips empty retrievers; once past the last one the count so far is the result, so an
      // all-empty union counts 0.
      while (key == null) {
        i++;
        if (i < retrievers.length) {
          tableRetriever = retrievers[i];
          key = tableRetriever.getFirstKey(null, null);
        }
        else
          return count;
      }
      while (key != null) {
        UnionKey uKey = new UnionKey();
        uKey.value = tableRetriever.getObjectAtKey(key);
        uKey.retrieverIndex = i;
        if (treeSet.add(uKey)) {
          count++;
        }
        key = tableRetriever.getNextKey(key, null, null);
      }
    }

  }

  /**
   * The rows of one retriever before those of the next, each in its retriever's order, so rows of
   * two retrievers never share a place.
   */
  public _Order getOrder() throws DException {
    _Order[] orders = new _Order[retrievers.length];
    for (int i = 0; i < orders.length; i++) {
      orders[i] = retrievers[i].getOrder();
    }
    return new UnionAll.UnionOrder(orders);
  }

  /**
   * The key must be a KeyPosition; the row, read from the retriever it names, is a UnionKey, as
   * the fetches give it.
   */
  public Object getObjectAtKey(Object key) throws DException {
    UnionKey unionKey = new UnionKey();
    unionKey.retrieverIndex = ( (KeyPosition) key).retrieverIndex;
    unionKey.value = retrievers[unionKey.retrieverIndex].getObjectAtKey(
        ( (KeyPosition) key).key);
    return unionKey;
  }

  /**
   * Returns a KeyPosition for the first row of the lowest-indexed retriever with a row matching
   * the condition, or null when no retriever has one. Example: with three retrievers where only
   * index 2 has a match, the result is KeyPosition(2, that retriever's first matching key).
   */
  public Object getFirstKey(_BVE whereBve, _RunTimeVariables runVariable) throws
      DException {
    int i = 0;
    Object firstKey = retrievers[i].getFirstKey(whereBve, runVariable);

    while (firstKey == null) {
      i++;
      if (i < retrievers.length)
        firstKey = retrievers[i].getFirstKey(whereBve, runVariable);
      else
        return null;
    }
    return new KeyPosition(i, firstKey);
  }

  /**
   * Mirror of getFirstKey: tries retrievers from the highest index down and returns the last
   * matching key of the first one that has one, or null.
   */
  public Object getLastKey(_BVE whereBve, _RunTimeVariables runVariable) throws
      DException {
    int i = retrievers.length - 1;
    Object lastKey = retrievers[i].getLastKey(whereBve, runVariable);

    while (lastKey == null) {
      i--;
      if (i < 0)
        return null;
      lastKey = retrievers[i].getLastKey(whereBve, runVariable);
    }
    return new KeyPosition(i, lastKey);
  }

  /**
   * Steps forward from a KeyPosition, first within its own retriever and then to the first
   * matching key of each later retriever in turn, returning null past the last. A KeyPosition
   * whose key is null, as fetchFromBoundary can produce, starts straight at the next retriever.
   * The condition goes to every retriever call, so the rows skipped are those the retrievers
   * filter out.
   */
  public Object getNextKey(Object key, _BVE whereBve,
                           _RunTimeVariables runVariable) throws
      DException {
    Object retrieverKey = ( (KeyPosition) key).key;
    int i = ( (KeyPosition) key).retrieverIndex;
    _TableRetriever tableRetriever = retrievers[i];

    for (; ; ) {
      // Reached with a null key on entry, or after the current retriever has run out below.
      while (retrieverKey == null) {
        i = i + 1;
        if (i < retrievers.length) {
          tableRetriever = retrievers[i];
          retrieverKey = tableRetriever.getFirstKey(whereBve, runVariable);
          if (retrieverKey != null) {
            return new KeyPosition(i, retrieverKey);
          }
        }
        else
          return null;
      }
      // Returns as soon as a next key exists; a null result ends this loop and the outer loop
      // moves on to the next retriever.
      while (retrieverKey != null) {
        retrieverKey = tableRetriever.getNextKey(retrieverKey, whereBve,
                                                 runVariable);
        if (retrieverKey != null) {
          return new KeyPosition(i, retrieverKey);
        }
      }
    }
  }

  /**
   * Mirror of getNextKey: steps back within the retriever, then to the last matching key of each
   * earlier retriever, returning null before index 0.
   */
  public Object getPreviousKey(Object key, _BVE whereBve,
                               _RunTimeVariables runVariable) throws
      DException {
    Object retrieverKey = ( (KeyPosition) key).key;
    int i = ( (KeyPosition) key).retrieverIndex;
    _TableRetriever tableRetriever = retrievers[i];

    for (; ; ) {
      while (retrieverKey == null) {
        i = i - 1;

        if (i >= 0) {
          tableRetriever = retrievers[i];
          retrieverKey = tableRetriever.getLastKey(whereBve, runVariable);
          if (retrieverKey != null) {
            return new KeyPosition(i, retrieverKey);
          }
        }
        else {
          return null;
        }
      }
      while (retrieverKey != null) {
        retrieverKey = tableRetriever.getPreviousKey(retrieverKey, whereBve,
            runVariable);
        if (retrieverKey != null) {
          return new KeyPosition(i, retrieverKey);
        }
      }
    }
  }

  public TableIterator getIterator() throws DException {
    return new TableIterator(recordSet);
  }

  /**
   * With dir true, finds the first row matching the start condition bve, steps one row past it
   * inside the same retriever with no condition, and collects up to n rows forward, ending at the
   * first row that fails the end condition bve1. dir false does the same from the last matching
   * row backwards. The boundary row itself is not returned, and the result is null when no row
   * matches bve.
   */
  private Object fetchFromBoundary(_UBVE bve, _RunTimeVariables rt,
                                   _UBVE bve1,
                                   _RunTimeVariables rt1, int n, boolean dir) throws
      DException {
    if (dir) {
      Object key = getFirstKey(bve, rt);
      if (key == null)
        return null;
      // The KeyPosition is changed in place; if the start row was its retriever's last, key
      // becomes null and the collect step moves on to the next retriever.
      Object retrieverKey = ( (KeyPosition) key).key;
      _TableRetriever tableRetriever = retrievers[ ( (KeyPosition) key).
                                       retrieverIndex];
      ( (KeyPosition) key).key = tableRetriever.getNextKey(retrieverKey, null,
          null);
      return collectForward(key, bve1, rt1, n);
    }
    else {
      Object key = getLastKey(bve, rt);
      if (key == null)
        return null;
      Object retrieverKey = ( (KeyPosition) key).key;
      _TableRetriever tableRetriever = retrievers[ ( (KeyPosition) key).
                                       retrieverIndex];
      ( (KeyPosition) key).key = tableRetriever.getPreviousKey(retrieverKey,
          null, null);
      return collectBackward(key, bve1, rt1, n);
    }
  }

  /**
   * Starts at the very first row without applying the condition, then collects up to n rows
   * forward; the condition only ends the batch.
   */
  private Object collectFromFirst(_UBVE ubve, int n, _RunTimeVariables rt) throws
      DException {
    Object key = getFirstKey(null, null);
    if (key == null)
      return null;

    return collectForward(key, ubve, rt, n);
  }

  /**
   * Walks forward from position k and collects up to n distinct rows as UnionKeys, crossing into
   * later retrievers when one runs out. Each row taken is recorded in keyOwnerMap against its
   * position. Returns FetchResults holding the positions of the first and last rows taken and the
   * rows in order, or null when none were taken. Example: with n=2 over rows a,a2,b, where a2
   * equals a and a was claimed earlier by its own position, a is returned again, a2 is skipped and
   * b is taken.
   */
  private Object collectForward(Object k,
                                _BVE whereBve,
                                _RunTimeVariables runVariable, int n) throws
      DException {
    TreeSet treeSet = new TreeSet(comparator);
    int i = ( (KeyPosition) k).retrieverIndex;
    _TableRetriever tableRetriever = retrievers[i];
    Object key = ( (KeyPosition) k).key;
    Integer ownerId = new Integer(i);
    ArrayList arrayList = new ArrayList();
    KeyPosition firstKey = new KeyPosition(0, null);
    KeyPosition lastKey = new KeyPosition(0, null);
    Record record = new Record(recordReader);
    // The condition reads the current row through this Record, so each row is set in it before
    // evaluation.
    if (null != runVariable)
      runVariable.setRecord(record);
    for (; 0 < n; ) {
      if (key == null) {
        i = i + 1;
        if (i < retrievers.length) {
          tableRetriever = retrievers[i];
          // Later retrievers are entered at their first key with no condition; only whereBve
          // decides where the batch ends.
          key = tableRetriever.getFirstKey(null, null);
          ownerId = new Integer(i);
          continue;
        }
        else
          break;
      }
      Object obj = tableRetriever.getObjectAtKey(key);
      record.setObject(obj);
      // stop at the first row that fails the condition
      if (null != whereBve && whereBve.evaluate(runVariable) == 0) {
          break;
      }
      UnionKey uKey = new UnionKey();
      uKey.retrieverIndex = i;
      uKey.value = obj;
      // A row whose values another row owns is passed over without counting against n. The row
      // that owns them is still returned when read again.
      Object object = keyOwnerMap.get(uKey);
      if (object != null && !isOwner(object, i, key)) {
        key = tableRetriever.getNextKey(key, null, null);
        continue;
      }
      // With a fixed size (TOP under DISTINCT), no row beyond the first fixedIndex distinct rows.
      if (object == null && fixedIndex != -1 && keyOwnerMap.size() >= fixedIndex) {
        break;
      }
      // n counts only rows that are new to this batch.
      if (treeSet.add(uKey)) {
        // firstKey is set once, from the first row taken; lastKey follows every row taken.
        if (firstKey.key == null) {
          firstKey.key = key;
          firstKey.retrieverIndex = i;
        }
        lastKey.key = key;
        lastKey.retrieverIndex = i;

        // Putting a row this position already owns just stores an equal position again, so
        // ownership never moves.
        keyOwnerMap.put(uKey, new KeyPosition(i, key));
        arrayList.add(uKey);
        n--;
      }
      key = tableRetriever.getNextKey(key, null, null);
    }
    return arrayList.size() == 0 ? null :
        new FetchResults(firstKey, lastKey, arrayList.toArray());
  }

  /**
   * Backward counterpart of collectForward: it walks to earlier rows and retrievers, so rows come
   * out in reverse union order, firstKey names the latest row taken and lastKey the earliest.
   */
  private Object collectBackward(Object k,
                                 _BVE whereBve,
                                 _RunTimeVariables runVariable, int n) throws
      DException {
    TreeSet treeSet = new TreeSet(comparator);
    int i = ( (KeyPosition) k).retrieverIndex;
    _TableRetriever tableRetriever = retrievers[i];
    Object key = ( (KeyPosition) k).key;
    Integer ownerId = new Integer(i);
    ArrayList arrayList = new ArrayList();
    KeyPosition firstKey = new KeyPosition(0, null);
    KeyPosition lastKey = new KeyPosition(0, null);
    // With a fixed size, the rows given are the first fixedIndex distinct rows: claim them first.
    if (fixedIndex != -1 && keyOwnerMap.size() < fixedIndex)
      collectFromFirst(null, fixedIndex, null);
    Record record = new Record(recordReader);
    if (null != runVariable)
      runVariable.setRecord(record);
    for (; n > 0; ) {
      if (key == null) {
        i = i - 1;
        if (i >= 0) {
          tableRetriever = retrievers[i];
          // Earlier retrievers are entered at their last key, with no condition.
          key = tableRetriever.getLastKey(null, null);
          ownerId = new Integer(i);
          continue;
        }
        else
          break;

      }
      Object obj = tableRetriever.getObjectAtKey(key);
      record.setObject(obj);
      // stop at the first row that fails the condition
      if (null != whereBve && whereBve.evaluate(runVariable) == 0) {
          break;
      }
      UnionKey uKey = new UnionKey();
      uKey.retrieverIndex = i;
      uKey.value = obj;
      Object object = keyOwnerMap.get(uKey);
      if (object != null && !isOwner(object, i, key)) {
        key = tableRetriever.getPreviousKey(key, null, null);
        continue;
      }
      // Going backwards, the rows beyond the limit are met first, so unowned rows are skipped
      // rather than ending the walk. Example: with fixedIndex 3 over distinct rows a,b,c,d,e,
      // a,b,c are claimed first, then e and d are skipped and c,b,a are returned.
      if (object == null && fixedIndex != -1 && keyOwnerMap.size() >= fixedIndex) {
        key = tableRetriever.getPreviousKey(key, null, null);
        continue;
      }
      if (treeSet.add(uKey)) {
        if (firstKey.key == null) {
          firstKey.key = key;
          firstKey.retrieverIndex = i;
        }
        lastKey.key = key;
        lastKey.retrieverIndex = i;

        keyOwnerMap.put(uKey, new KeyPosition(i, key));
        arrayList.add(uKey);
        n--;
      }
      key = tableRetriever.getPreviousKey(key, null, null);
    }
    return arrayList.size() == 0 ? null :
        new FetchResults(firstKey, lastKey, arrayList.toArray());
  }

  /**
   * True when the owner KeyPosition of keyOwnerMap is the row at the key of retriever i.
   */
  private static boolean isOwner(Object owner, int i, Object key) {
    // KeyPosition.equals compares keys only, so the retriever index is checked separately; two
    // retrievers may use equal keys for different rows.
    return ((KeyPosition) owner).retrieverIndex == i && ((KeyPosition) owner).equals(
        new KeyPosition(i, key));
  }

  /**
   * Starts at the very last row without applying the condition, then collects up to n rows
   * backward; the condition only ends the batch.
   */
  private Object collectFromLast(_UBVE ubve, int n, _RunTimeVariables rt) throws
      DException {
    Object key = getLastKey(null, null);
    if (key == null)
      return null;
    return collectBackward(key, ubve, rt, n);
  }

  /**
   * Returns every distinct row in union order, reversed when dir is false, or null when there are
   * no rows.
   */
  public Object[] fetchAllRows(boolean dir) throws DException {
    Object[] obj = collectAllRows();
    if (dir || obj == null)
      return obj;
    else {

      // Arrays.asList writes through to obj, so the reverse changes obj before toArray copies it
      // out.
      List list = Arrays.asList(obj);
      Collections.reverse(list);
      return list.toArray();
    }
  }

  /**
   * Reads every row of every retriever with no condition and keeps the first of each group the
   * comparator calls equal; keyOwnerMap and fixedIndex are neither read nor changed.
   */
  private Object[] collectAllRows() throws DException {
    Object key = getFirstKey(null, null);
    if (key == null)
      return null;
    int i = ( (KeyPosition) key).retrieverIndex;
    _TableRetriever tableRetriever = retrievers[i];
    Object retrieverKey = ( (KeyPosition) key).key;
    ArrayList arrayList = new ArrayList();
    TreeSet treeSet = new TreeSet(comparator);
    for (; ; ) {
      while (retrieverKey == null) {
        i = i + 1;
        if (i < retrievers.length) {
          tableRetriever = retrievers[i];
          retrieverKey = tableRetriever.getFirstKey(null, null);
        }
        else
          return arrayList.size() == 0 ? null : arrayList.toArray();
      }
      while (retrieverKey != null) {
        Object obj = tableRetriever.getObjectAtKey(retrieverKey);
        UnionKey ukey = new UnionKey();
        ukey.retrieverIndex = i;
        ukey.value = obj;
        if (treeSet.add(ukey)) {
          arrayList.add(ukey);
        }
        retrieverKey = tableRetriever.getNextKey(retrieverKey, null, null);
      }
    }
  }

  /**
   * A position in the union: the retriever's index plus that retriever's own key. The fetches hand
   * these back as first and last keys, and fetchRows takes them to continue.
   */
  static class KeyPosition implements Comparable, Serializable {

    int retrieverIndex;
    Object key;

    KeyPosition(int tableRetrieverIndex, Object key) {
      this.retrieverIndex = tableRetrieverIndex;
      this.key = key;

    }

    /**
     * Orders by key alone, so the key must be Comparable and retrieverIndex is ignored; positions
     * in different retrievers with equal keys compare as 0.
     */
    public int compareTo(Object obj) {
      return ( (Comparable) key).compareTo(( ( (KeyPosition) obj).key));
    }

    /**
     * Gives the index, a separator and the key, for display.
     */
    public String toString() {
      return (new StringBuffer().append(retrieverIndex).append(" ---  ").
              append(key)).toString();
    }

    /**
     * Equal whenever compareTo gives 0, so equality ignores retrieverIndex too.
     */
    public boolean equals(Object obj) {
      if (compareTo(obj) == 0)
        return true;
      else
        return false;
    }

  }

  /**
   * A null startCondition starts from the first or last row, which is then skipped; a null
   * endCondition leaves the batch bounded only by recordNo and the end of the rows.
   */
  public Object fetchRows(UniqueParameterisedCondition startCondition,
                          UniqueParameterisedCondition endCondition,
                          int recordNo,
                          boolean direction) throws DException {
    _UBVE ubve = startCondition == null ? null : startCondition.getUBVE();
    _RunTimeVariables runTime = startCondition == null ? null :
        startCondition.getRunTimeVariables();
    _UBVE endUbve = endCondition == null ? null : endCondition.getUBVE();
    _RunTimeVariables endRunTime = endCondition == null ? null :
        endCondition.getRunTimeVariables();
    return fetchFromBoundary(ubve, runTime, endUbve, endRunTime, recordNo,
                             direction);
  }

  /**
   * A null condition collects up to recordNo rows with no end test.
   */
  public Object fetchFromFirst(UniqueParameterisedCondition startCondition,
                               int recordNo) throws DException {

    return collectFromFirst(startCondition == null ? null :
                            startCondition.getUBVE(),
                            recordNo,
                            startCondition == null ? null :
                            startCondition.getRunTimeVariables());

  }

  public _ColumnCharacteristics getColumnCharacteristics() throws DException {

    return columnCharacteristics;
  }

  /**
   * Continues from a KeyPosition returned by an earlier fetch. It steps one position on, or back,
   * with no condition, so that row is not returned again, then collects up to recordNo rows while
   * the condition holds. Returns null when no row lies beyond the position.
   */
  public Object fetchRows(Object object,
                          UniqueParameterisedCondition condition,
                          int recordNo,
                          boolean direction) throws DException {
    _BVE bve = condition == null ? null : condition.getBVE();
    _RunTimeVariables runTime = condition == null ? null :
        condition.getRunTimeVariables();
    KeyPosition position = (KeyPosition) object;
    _TableRetriever tableRetriever = retrievers[position.retrieverIndex];

    object = direction ?
        getNextKey(position, null, null) :
        getPreviousKey(position, null, null);
    if (object == null)
      return null;
    return direction ? collectForward(object, bve, runTime, recordNo) :
        collectBackward(object, bve, runTime, recordNo);
  }

  public Object fetchFromLast(UniqueParameterisedCondition uniqueParameterisedCondition,
                              int recordNo) throws DException {
    return collectFromLast(uniqueParameterisedCondition == null ? null :
                           uniqueParameterisedCondition.getUBVE(),
                           recordNo,
                           uniqueParameterisedCondition == null ? null :
                           uniqueParameterisedCondition.getRunTimeVariables());
  }

  public String getExecutionPlan() throws DException {
    throw new UnsupportedOperationException(
         "Method getExecutionPlan() not yet implemented.");
  }

  /**
   * Parses the condition text, binds the parameters to it and returns the first union position
   * whose row satisfies it, or null.
   */
  public Object getKey(String parameterisedString,
                       Object[] parameters) throws DException {
    _BVE _bve = (_BVE)
        Parser.getParsedCondition(parameterisedString);
    _RunTimeVariables runTimeVariables = new RunTimeVariables();
    runTimeVariables.setParameters(parameters);
    return getFirstKey(_bve, runTimeVariables);
  }

  public Navigator getNavigator() throws DException {
    return new SingleTableNavigator(this);
  }

  public int getSmallest() throws DException {
    throw new UnsupportedOperationException(
         "Method getSmallest() not yet implemented.");
  }

  public void arrange() throws DException {
    throw new UnsupportedOperationException(
         "Method arrange() not yet implemented.");
  }

  public void rearrange(int[] order) throws DException {
    throw new UnsupportedOperationException(
         "Method rearrange() not yet implemented.");
  }

  public boolean canRearranged(int[] order,
                               boolean join) throws DException {
    throw new UnsupportedOperationException(
         "Method canRearranged() not yet implemented.");
  }

  public boolean isBelongTo(int id) throws DException {
    throw new UnsupportedOperationException(
         "Method isBelongTo() not yet implemented.");
  }

  public void initialiseRetrievers(_SingleTableRetrievalSystem
                                   singleTableRetrievalSystem,
                                   HashMap having,
                                   _RunTimeVariables runTimeVariables) throws
      DException {
    throw new UnsupportedOperationException(
         "Method initialiseRetrievers() not yet implemented.");
  }

  public String[] getPrimaryKeys(_SingleTableRetrievalSystem
                                 singleTableRetrievalSystem) throws DException {
    throw new UnsupportedOperationException(
         "Method getPrimaryKeys() not yet implemented.");
  }

  public Navigator getNavigator(Object obj) throws DException {
    throw new UnsupportedOperationException(
         "Method getNavigator() not yet implemented.");
  }

  public Object getHierarchicalNull() throws DException {
    throw new UnsupportedOperationException(
         "Method getHierarchicalNull() not yet implemented.");
  }

  public Object fetchRows(Object key,
                          UniqueParameterisedCondition uniqueParameterisedCondition,
                          int count,
                          boolean direction, Object object) throws
      RetrievalException, DException {
    throw new UnsupportedOperationException(
         "Method fetchRows() not yet implemented.");
  }

  public Object fetchFromFirst(UniqueParameterisedCondition uniqueParameterisedCondition,
                               int count, Object object) throws
      RetrievalException, DException {
    throw new UnsupportedOperationException(
         "Method fetchFromFirst() not yet implemented.");
  }

  public Object fetchFromLast(UniqueParameterisedCondition uniqueParameterisedCondition,
                              int count,
                              Object object) throws
      RetrievalException, DException {
    throw new UnsupportedOperationException(
         "Method fetchFromLast() not yet implemented.");
  }

  public String[] getColumnNames() throws DException {
    throw new UnsupportedOperationException(
         "Method getColumnNames() not yet implemented.");
  }

  /**
   * Pairs the record condition the union reader builds for this row with the row itself.
   */
  public SelectKey getKey(Object obj) throws RetrievalException, DException {
    return new SelectKey(new Object[] {recordReader.getRecordCondition(obj)}, obj);
  }

  public int isOrderAvailable(String[] columnName, ArrayList arrayList,
                              Object object) throws DException {
    throw new UnsupportedOperationException(
         "Method isOrderAvailable() not yet implemented.");
  }

  public void setOrder(String[] qualifiedColumnList) throws DException {
    throw new UnsupportedOperationException(
         "Method setOrder() not yet implemented.");
  }

  public boolean isBelongTo(String str, Object object) throws DException {
    throw new UnsupportedOperationException(
         "Method isBelongTo() not yet implemented.");
  }

  public void eventOccured(Event[] events, String str) throws DException {
    throw new UnsupportedOperationException(
         "Method eventOccured() not yet implemented.");
  }

  public void setFlagForAnyNonRestriction() {
    throw new UnsupportedOperationException(
         "Method setFlagForAnyNonRestriction() not yet implemented.");
  }

  /**
   * Only retriever 0's order, unlike getOrder, which chains the orders of every retriever.
   */
  public _Order getDefaultOrder() throws DException {
    return retrievers[0].getOrder();
  }

  public void setFunctionalColumns(String[] columnNames) throws DException {
    throw new UnsupportedOperationException(
         "Method setFunctionalColumns() not yet implemented.");
  }

  public boolean isGroupOnTable(String tablename) {
    throw new UnsupportedOperationException(
         "Method isGroupOnTable() not yet implemented.");
  }

  public boolean isUpdatable() {
    throw new UnsupportedOperationException(
         "Method isUpdatable() not yet implemented.");
  }

  public Object insert(int[] index, Object[] columnValue, HashMap having) throws
      DatabaseException, DException {
    throw new UnsupportedOperationException(
         "Method insert() not yet implemented.");
  }

  public void display(Object key) throws DException {
    throw new UnsupportedOperationException(
         "Method display() not yet implemented.");
  }

  public boolean isBlank() throws DException {
    throw new UnsupportedOperationException(
         "Method isBlank() not yet implemented.");
  }

  public Object[] getValueForOther(int[] index) throws DException {
    throw new UnsupportedOperationException(
         "Method getValueForOther() not yet implemented.");
  }

  public void fakeUpdate(PrimaryKey pk, IndexValuePair[] value, Object key,
                         HashMap having) throws DException {
    throw new UnsupportedOperationException(
         "Method fakeUpdate() not yet implemented.");
  }

  public Object update(PrimaryKey pk, int[] index, Object[] columnValue, Object key,
                       HashMap having) throws DatabaseException, DException {
    throw new UnsupportedOperationException(
         "Method update() not yet implemented.");
  }

  /**
   * This insert, the update and delete below, fetchRow and the event queries all throw DException
   * with DSE401.
   */
  public Object insert(int[] index, Object[] columnValue) throws
      DatabaseException, DException {

    throw new DException("DSE401", null);
  }

  public Object update(PrimaryKey primarykey, int[] index, Object[] columnValue,
                       Object key) throws DatabaseException, DException {

    throw new DException("DSE401", null);
  }

  public Object delete(PrimaryKey primarykey) throws DatabaseException,
      DException {

    throw new DException("DSE401", null);
  }

  /**
   * Returns null; the union supplies no primary-key comparator.
   */
  public Comparator getPrimaryKeyComparator() throws
      DException {
    return null;
  }

  public Object fetchRow(UniqueParameterisedCondition cond) throws DException {

    throw new DException("DSE401", null);
  }

  public Event[] getInsertedEvents(InsertEvent insertedEvent) throws
      DException {

    throw new DException("DSE401", null);
  }

  public Event[] getDeletedEvents(DeleteEvent deleteEvent) throws DException {

    throw new DException("DSE401", null);
  }

  public Event[] getUpdatedEvents(UpdateEvent updateEvent) throws DException {

    throw new DException("DSE401", null);
  }

  /**
   * Registers nothing; getRemoveInfo likewise returns null.
   */
  public void addListener(ListenerManager listenerManager) throws DException {
  }

  public RemoveListenerInfo getRemoveInfo() throws DException {
    return null;
  }


}
