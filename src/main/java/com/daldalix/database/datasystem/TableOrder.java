/*
 * Keeps the rows of another retriever in the order an _Order defines, by holding them in a BTree
 * keyed on each row's order values, and serves first, last, next and previous key lookups and
 * batched fetches over that tree. The tree is either passed in ready-made, in which case its
 * values are keys of the wrapped retriever and are resolved through it, or it is built here by
 * walking the retriever's navigator once and storing the row objects themselves. A lookup with a
 * condition splits it into a part the tree's columns can answer and a remainder that is checked
 * row by row. When the tree was built here, insert, update and delete events keep it in step with
 * the table.
 */
package com.daldalix.database.datasystem;

import com.daldalix.database.cluster.FileTable;
import com.daldalix.database.cluster.Index;
import com.daldalix.database.datadictionarysystem.IndexInformation;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.temporary.TemporaryConnection;
import com.daldalix.database.temporary.TemporaryStore;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.RecordSet;
import com.daldalix.database.general.RecordVersion;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem.DeleteEvent;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.listenersystem.ListenerInterface;
import com.daldalix.database.listenersystem.UpdateEvent;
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
import com.daldalix.database.utility.P;

import java.util.ArrayList;
import java.util.Collections;

public class TableOrder implements _TableRetriever, _IndexRetriever, ListenerInterface {

  protected _TableRetriever tableRetriever;
  protected _Order order;
  private _RecordReader recordReader;
  _ColumnCharacteristics columnCharacteristics;
  /**
   * Keys are order values; the values are row objects or keys of tableRetriever, depending on
   * fromRetriever.
   */
  public BTree btree;
  TemporaryStore tempStore;
  String tempTableName;
  /**
   * True only after the constructor that takes a ready tree; it makes getObjectAtKey resolve tree
   * values through tableRetriever and makes eventOccured ignore all events.
   */
  boolean fromRetriever;

  public TableOrder(_TableRetriever tableRetriever, BTree bt, _Order order,
                    _RecordReader recordReader) throws DException {
    this.tableRetriever = tableRetriever;
    this.btree = bt;
    this.order = order;
    // Column characteristics come from the wrapped retriever, so this ordering exposes the same
    // columns as its source.
    this.columnCharacteristics = this.tableRetriever.getColumnCharacteristics();
    this.recordReader = recordReader;
    fromRetriever = true;
  }

  public TableOrder(_TableRetriever tableRetriever, _Order order,
                    _RecordReader recordReader, TemporaryStore store,
                    String dummyTableName) throws DException {
    this.tableRetriever = tableRetriever;
    this.order = order;
    this.columnCharacteristics = this.tableRetriever.getColumnCharacteristics();
    this.recordReader = recordReader;
    this.tempTableName = dummyTableName;
    this.tempStore = store;
    fromRetriever = false;
    // The tree is filled during construction by reading every row of the retriever once; the
    // recordReader argument is kept for later lookups, while buildBTree uses the retriever's own
    // reader.
    buildBTree(this.tableRetriever,
               this.order);
  }

  /**
   * Same as the previous constructor, with the order and recordReader arguments swapped in
   * position.
   */
  public TableOrder(_TableRetriever tableRetriever, _RecordReader recordReader,
                    _Order order, TemporaryStore store, String dummyTableName) throws DException {
    this.tableRetriever = tableRetriever;
    this.order = order;
    this.columnCharacteristics = this.tableRetriever.
        getColumnCharacteristics();
    this.recordReader = recordReader;
    this.tempTableName = dummyTableName;
    this.tempStore = store;
    fromRetriever = false;
    buildBTree(tableRetriever,
               order);
  }

  int maxRowCount = 2000000000;

  private void buildBTree(_TableRetriever tableRetriever, _Order order) throws
      DException {
    int recordNumber = 0;
    // The name comes from this object's hashCode, so a hash of 12345 gives BTREE12345; it is used
    // only inside the IndexInformation handed to the tree.
    String dummyTableName = "BTREE" +  (hashCode());
    IndexInformation indexInformation = new IndexInformation("BTREE",
        hashCode() + "", dummyTableName, order.getColumns(), order.getColumnIndexes(),
        order.getOrderOfColumns(),
        (long) -1, -1, -1, -1, false, null);
    this.btree = new BTree(15, order.
                           getComparator());
    btree.setIndexInformation(indexInformation);
    Navigator navigator = tableRetriever.getNavigator();
    _RecordReader recordReader = tableRetriever.getRecordReader();
    // One Record and one RunTimeVariables are reused for every row: setObject swaps in the current
    // row, so getOrderValues reads that row's ordering columns.
    Record record = new Record(recordReader);
    _RunTimeVariables rtv = new RunTimeVariables();
    rtv.setRecord(record);
    boolean success = navigator.top();
    while (success) {
      Object rowObject = navigator.getObject();
      record.setObject(rowObject);
      Object object = order.getOrderValues(rtv);
      // The key is the row's order values and the value is the row object itself, which is why
      // fromRetriever is false for trees built here.
      btree.insert(object, rowObject);
      success = navigator.next();
    }
  }

  /**
   * Fills the tree the same way, but backs it with a file table created in the temporary store
   * under dummyTableName and reads rows through the retriever's iterator instead of its navigator.
   */
  private void buildBTree(_TableRetriever tableRetriever, _Order order,
                          String dummyTableName,
                          IndexInformation indexInformation) throws DException {
    TableIterator tableIterator = tableRetriever.getIterator();
    TemporaryConnection connection = (TemporaryConnection)tempStore.getConnection(this.
        tempTableName);
    connection.execute("Create Table " + dummyTableName +
                 "( RecordClusterAddress long, RecordNumber int,ClusterSize int,NextNodeAddress long, NextNodeRecordNumber int, NextClusterSize int)",
                 null);
    FileTable fileTable = (FileTable) ( (
        Table) connection.getTable(dummyTableName)).
        tableList;

    btree = new Index(15, order.getComparator(), fileTable,
                      tableRetriever, null,
                      indexInformation);
    boolean success = tableIterator.first();
    Record record = new Record(tableRetriever.getRecordReader());
    _RunTimeVariables rtv = new RunTimeVariables();
    rtv.setRecord(record);
    while (success) {
      Object rowObject = tableIterator.getObject();
      record.setObject(rowObject);
      Object object = order.getOrderValues(rtv);
      btree.insert(object, rowObject);
      success = tableIterator.next();
    }
  }

  public _RecordReader getRecordReader() throws DException {
    return recordReader;
  }

  public int getRowCount() throws DException {
    // Reads the tree's size field directly, so the count includes entries added or removed by
    // events.
    return btree.size;
  }

  public _Order getOrder() throws DException {
    return order;
  }

  /**
   * With no condition, returns the tree's first key. Otherwise the condition is split by the
   * tree's column names: the tree applies bves[0] while locating keys, and bves[1], when present,
   * is evaluated on each candidate row until a row gives 0, and that key is returned.
   */
  public Object getFirstKey(_BVE parsedCondition, _RunTimeVariables rtv) throws
      DException {
    if (parsedCondition == null) {
      return btree.getFirstKey();
    }

    _BVE[] bves = parsedCondition.splitIndexAndNonIndexCondition(btree.
        getColumnNames());

    Object firstKey = btree.getFirstKey(bves[0], rtv);

    if (bves[1] != null) { // If mixed condition.
      Record record = new Record(recordReader);
      // The caller's rtv is rebound to a new Record here, so after the call it no longer points at
      // any record the caller had set.
      rtv.setRecord(record);
      while (firstKey != null) {
        record.setObject(getObjectAtKey(firstKey));
        if (bves[1].evaluate(rtv) == 0) {
          return firstKey;
        }
        firstKey = btree.getNextKey(firstKey, bves[0], rtv);
      }
      return firstKey; // If no keys are left, null is returned here.
    }
    return firstKey; // If only index condition, no need to apply non-index condition(not present).
  }

  /**
   *   count represents how many records to be stored in FetchResult.
   *   key --> Key from which we have to populate FetchResults.
   */

  private Object fetchNextRows(Object key, _BVE parsedCondition, int count,
                               _RunTimeVariables rtv) throws DException{

    ArrayList resultArr = new ArrayList();
    ArrayList keyArr = new ArrayList();
    Record record = new Record(recordReader);
    if (rtv != null) {
      rtv.setRecord(record);
    }
    Object returnedObject = null;
    // Walks forward with getNextKey and no condition, so keys are visited in tree order from key
    // onward. The condition only decides where collection stops: at the first row that gives 0,
    // before that row is added. A count of 3 yields at most 3 rows; a count of 0 or less never
    // reaches 0 by decrement, so the walk runs to the end or to the stop row.
    for (Object k = key; k != null; k = getNextKey(k, null, null)) {
      returnedObject = getObjectAtKey(k);
      record.setObject(returnedObject);
      if (parsedCondition != null) {
        if (parsedCondition.evaluate(rtv) == 0) {
          break;
        }
      }
      resultArr.add(returnedObject);
      keyArr.add(k);
      count--;
      if (count == 0) {
        break;
      }
    }
    // Returns null instead of an empty FetchResults when nothing was collected; keys and rows are
    // parallel arrays in visit order.
    return resultArr.size() == 0 ? null : new FetchResults(keyArr.toArray(),
        resultArr.toArray());
  }

  /**
   *   count represents how many records to be stored in FetchResult.
   *   key ---> Key from which we have to iterate table to get previous Records.
   */
  private Object fetchPreviousRows(Object key, _BVE parsedCondition, int count,
                                   _RunTimeVariables rtv) throws
      DException {

    ArrayList resultArr = new ArrayList();
    ArrayList keyArr = new ArrayList();
    Record record = new Record(recordReader);
    Object returnedObject = null;
    // Mirrors fetchNextRows but walks backwards, so the rows come in descending tree order
    // starting at key.
    for (Object k = key; (k != null);
         k = getPreviousKey(k, null, null)) {
      returnedObject = getObjectAtKey(k);
      record.setObject(returnedObject);
      if (rtv != null) {
        rtv.setRecord(record);
      }
      if (parsedCondition != null) {
        if (parsedCondition.evaluate(rtv) == 0) {
          break;
        }
      }
      resultArr.add(returnedObject);
      keyArr.add(k);
      count--;
      if (count == 0) {
        break;
      }
    }
    return resultArr.size() == 0 ? null : new FetchResults(keyArr.toArray(),
        resultArr.toArray());
  }

  // When built over a retriever, the btree holds keys of the underlying retriever.
  public Object getObjectAtKey(Object key) throws DException {
    // A tree built here already holds row objects, so its value is returned as it is.
    return fromRetriever ? tableRetriever.getObjectAtKey(btree.getObjectAtKey(
        key)) : btree.getObjectAtKey(
        key);

  }

  /**
   * Collects every row through a SelectNavigator over this object, which gives tree order. When
   * isHeader is false the list is reversed, so the rows come last-first. Returns null when there
   * are no rows.
   */
  public Object[] fetchAllRows(boolean isHeader) throws DException {
    Navigator navigator = getNavigator();
    ArrayList res = new ArrayList();

    if (navigator.top()) {
      do {
        Object object = navigator.getObject();
        res.add(object);
      }
      while (navigator.next());
    }
    if (!isHeader) {
      Collections.reverse(res);
    }
    return res.size() == 0 ? null : res.toArray();
  }

  /**
   * Mirrors getFirstKey from the end of the tree: the index part picks the last matching key, and
   * the remainder is checked while walking backwards.
   */
  public Object getLastKey(_BVE parsedCondition, _RunTimeVariables rtv) throws
      DException {
    if (parsedCondition == null) {
      return btree.getLastKey();
    }

    _BVE[] bves = parsedCondition.splitIndexAndNonIndexCondition(btree.
        getColumnNames());

    Object lastKey = btree.getLastKey(bves[0], rtv);
    if (bves[1] != null) { // If mixed condition.
      Record record = new Record(recordReader);
      rtv.setRecord(record);
      while (lastKey != null) {
        record.setObject(getObjectAtKey(lastKey));
        if (bves[1].evaluate(rtv) == 0) {
          return lastKey;
        }
        lastKey = btree.getPreviousKey(lastKey, bves[0], rtv);
      }
      return lastKey; // If no keys are left, null is returned here.
    }
    return lastKey; // If only index condition, no need to apply non-index condition(not present).
  }

  /**
   * Starts strictly after key. With a condition, the split is recomputed on every call, so
   * collectEntries, which calls this once per entry, splits the same condition once per step.
   */
  public Object getNextKey(Object key, _BVE parsedCondition,
                           _RunTimeVariables rtv) throws DException {
    if (parsedCondition == null) {
      return btree.getNextKey(key);
    }

    _BVE[] bves = parsedCondition.splitIndexAndNonIndexCondition(btree.
        getColumnNames());
    Object nextKey = btree.getNextKey(key, bves[0], rtv);
    if (bves[1] != null) { // If mixed condition.

      Record record = new Record(recordReader);
      rtv.setRecord(record);
      while (nextKey != null) {
        record.setObject(getObjectAtKey(nextKey));
        if (bves[1].evaluate(rtv) == 0) {
          return nextKey;
        }
        nextKey = btree.getNextKey(nextKey, bves[0], rtv);
      }
      return nextKey; // If no keys are left, null is returned here.
    }
    return nextKey; // If only index condition, no need to apply non-index condition(not present).
  }

  /**
   * Same split-and-filter scheme as getNextKey, stepping toward the front of the tree.
   */
  public Object getPreviousKey(Object key, _BVE parsedCondition,
                               _RunTimeVariables rtv) throws DException {
    if (parsedCondition == null) {
      return btree.getPreviousKey(key);
    }


    _BVE[] bves = parsedCondition.splitIndexAndNonIndexCondition(btree.
        getColumnNames());
    Object prevKey = btree.getPreviousKey(key, bves[0], rtv);
    if (bves[1] != null) { // If mixed condition.
      Record record = new Record(recordReader);
      rtv.setRecord(record);
      while (prevKey != null) {
        record.setObject(getObjectAtKey(prevKey));
        if (bves[1].evaluate(rtv) == 0) {
          return prevKey;
        }
        prevKey = btree.getPreviousKey(prevKey, bves[0], rtv);
      }
      return prevKey; // If no keys are left, null is returned here.
    }
    return prevKey; // If only index condition, no need to apply non-index condition(not present).
  }

  /**
   * The RecordSet is bound back to this object, so the iterator reaches rows through this class's
   * key methods.
   */
  public TableIterator getIterator() throws DException {
    RecordSet recordSet = new RecordSet();
    recordSet.setRetriever(this);
    return new TableIterator(recordSet);
  }

  /**
   * The start condition only locates where to begin. The overload called below starts after that
   * key, so the located row is never in the result. Without a start condition, fetching starts at
   * the first row (the last when isForward is false). Returns null when the start condition
   * matches nothing.
   */
  public Object fetchRows(UniqueParameterisedCondition startCondition,
                          UniqueParameterisedCondition parsedWhereCondition,
                          int count, boolean isForward)
      throws DException {
    _UBVE startParsedCondition = startCondition == null ? null :
        startCondition.getUBVE();
    _RunTimeVariables rtvStart = startCondition == null ? null :
        startCondition.getRunTimeVariables();

    _UBVE parsedCondition = (parsedWhereCondition == null ? null :
                             parsedWhereCondition.getUBVE());
    _RunTimeVariables rtvWhere = (parsedWhereCondition == null ? null :
                                  parsedWhereCondition.
                                  getRunTimeVariables());
    if (startCondition == null) {
      return isForward ? fetchFromFirst(parsedWhereCondition, count) :
          fetchFromLast(parsedWhereCondition, count);
    }
    // getFirstKey and getLastKey receive the start _UBVE as a _BVE and may rebind rtvStart to a
    // new Record while checking the non-index part.
    Object location = isForward ? getFirstKey(startParsedCondition, rtvStart) :
        getLastKey(startParsedCondition, rtvStart);
    if (location == null) {
      return null;
    }
    return fetchRows(location, parsedWhereCondition, count, isForward);
  }

  public Object fetchFromFirst(UniqueParameterisedCondition parsedCondition,
                               int count) throws DException {
    _BVE parsedBVE = parsedCondition == null ? null :
        parsedCondition.
        getUBVE();
    _RunTimeVariables rtv = parsedCondition == null ? null :
        parsedCondition.
        getRunTimeVariables();

    // Unlike the overload that takes a location, this starts at the tree's very first key and
    // includes it. Collection stops at count rows, at the end of the tree, or before the first row
    // whose condition gives 0. For example, count 2 over keys k1, k2, k3 with no condition gives
    // k1 and k2.
    Object key = btree.getFirstKey();
    Record record = new Record(recordReader);
    // The list capacity is count, so a negative count throws IllegalArgumentException before any
    // row is read; a count of 0 is accepted and then sets no limit, because the decrement never
    // returns to 0.
    ArrayList res = new ArrayList(count);
    ArrayList keyList = new ArrayList(count);
    if (rtv != null) {
      rtv.setRecord(record);
    }
    Object object = null;
    while (key != null) {
      object = getObjectAtKey(key);
      record.setObject(object);
      if (parsedBVE != null) {
        if (parsedBVE.evaluate(rtv) == 0) {
          break;
        }
      }
      res.add(object);
      keyList.add(key);
      count--;
      if (count == 0) {
        break;
      }
      key = btree.getNextKey(key);
    }
    return res.size() == 0 ? null : new FetchResults(keyList.toArray(),
        res.toArray());
  }

  public String getExecutionPlan() throws DException {
    throw new DException("DSE16", new Object[] {
                         "getExecutionPlan"});
  }

  public _ColumnCharacteristics getColumnCharacteristics() throws DException {
    return columnCharacteristics;
  }

  /**
   * The row at location is never included, because the first step moves off it before any row is
   * read; count and the stop condition work as in fetchFromFirst.
   */
  public Object fetchRows(Object location,
                          UniqueParameterisedCondition where,
                          int count, boolean isForward) throws DException {

    _BVE parsedCondition = where == null ? null : where.getBVE();
    _RunTimeVariables rtv = (where == null ? null : where.
                               getRunTimeVariables());
    Object key = location;
    Record record = new Record(recordReader);
    if (rtv != null) {
      rtv.setRecord(record);
    }

    // Moving with getPreviousKey when isForward is false gives the rows in descending tree order.
    key = isForward ? btree.getNextKey(key) : btree.getPreviousKey(key);
    ArrayList res = new ArrayList(count);
    ArrayList keyList = new ArrayList(count);
    while (key != null) {
      Object object = getObjectAtKey(key);
      record.setObject(object);
      if (parsedCondition != null) {
        if (parsedCondition.evaluate(rtv) == 0) {
          break;
        }
      }
      res.add(object);
      keyList.add(key);
      count--;
      if (count == 0) {
        break;
      }
      key = isForward ? btree.getNextKey(key) : btree.getPreviousKey(key);
    }
    return res.size() == 0 ? null : new FetchResults(keyList.toArray(),
        res.toArray());
  }

  /**
   * Mirrors fetchFromFirst, starting at the tree's last key and moving backwards, so the rows come
   * in descending order and the same count rules apply.
   */
  public Object fetchFromLast(UniqueParameterisedCondition parsedCondition,
                              int count) throws DException {
    _BVE parsedBVE = parsedCondition == null ? null :
        parsedCondition.
        getUBVE();
    _RunTimeVariables rtv = parsedCondition == null ? null :
        parsedCondition.
        getRunTimeVariables();
    Object key = btree.getLastKey();
    Record record = new Record(recordReader);
    ArrayList res = new ArrayList(count);
    ArrayList keyList = new ArrayList(count);
    Object object = null;
    if (rtv != null) {
      rtv.setRecord(record);
    }
    while (key != null) {
      object = getObjectAtKey(key);
      record.setObject(object);
      if (parsedBVE != null) {
        if (parsedBVE.evaluate(rtv) == 0) {
          break;
        }
      }
      res.add(object);
      keyList.add(key);
      count--;
      if (count == 0) {
        break;
      }
      key = btree.getPreviousKey(key);
    }
    return res.size() == 0 ? null : new FetchResults(keyList.toArray(),
        res.toArray());
  }

  /**
   * Delegates to the tree's nearest-key search, passing isLocateNext through unchanged.
   */
  public Object locateIndexKey(Object key, boolean isLocateNext) throws
      DException {
    return btree.locateNearestKey(key, isLocateNext);
  }

  /**
   * Parses the condition text on every call and binds the parameters on a new RunTimeVariables;
   * the result is the first tree key that meets it, or null.
   */
  public Object getKey(String condition, Object[] parameters) throws DException {
    _BVE parsedCondition = (_BVE)Parser.getParsedCondition(condition);
    _RunTimeVariables rtv = new RunTimeVariables();
    rtv.setParameters(parameters);
    return getFirstKey(parsedCondition, rtv);
  }

  public Navigator getNavigator() throws DException {
    return new SelectNavigator(this);
  }

  /**
   * A tree supplied by the caller is left alone; only trees built here follow table changes.
   * Events are applied in array order, and a null array counts as empty. An unknown type raises
   * DSE1132 with the type number, after the earlier events in the array have already been applied.
   */
  public void eventOccured(Event[] events) throws DException {
    if (fromRetriever) {
      return;
    }
    int length = events == null ? 0 : events.length;
    for (int i = 0; i < length; i++) {
      switch (events[i].getType()) {
        case 0: // insert
          RecordVersion recordVersion = ( (InsertEvent) events[i]).
              getRecordVersion();
          RunTimeVariables rtv = new RunTimeVariables();
          rtv.setRecord(recordVersion);
          Object key = order.getOrderValues(rtv);
          try {
            // The row object stored comes from Clone() of the record version, not from the version
            // itself; a CloneNotSupportedException is turned into DSE22.
            btree.insert(key, ((Record) recordVersion.Clone()).getRowObject());
          } catch (CloneNotSupportedException ex1) {
            throw new DException("DSE22", new Object[] {"Clone"});
          }
          break;
        case 1: // update
          UpdateEvent updateEvent = (UpdateEvent) events[i];
          // The new key is computed from the record's current state, while the old entries are
          // found through the event's condition, not through an old key.
          Record record = updateEvent.getRecordVersion().getCurrentRecord();
          rtv = new RunTimeVariables();
          rtv.setRecord(record);
          Object newKey = order.getOrderValues(rtv);
          updateEntries(updateEvent.getCondition(),
                        updateEvent.getRunTimeVariables(), newKey,
                        record.getRowObject());
          break;
        case 2: // delete
          DeleteEvent deleteEvent = (DeleteEvent) events[i];
          deleteEntries(deleteEvent.getCondition(), deleteEvent.
                        getRunTimeVariables());
          break;
        default:
          throw new DException("DSE1132", new Object[] {new Integer(events[i].getType())
          });
      }
    }
  }

  /**
   * All matches are gathered before any delete, so no delete changes the tree while getNextKey is
   * still stepping from the previous entry. Each key is cast to Entry, and null is returned when
   * nothing matches.
   */
  private Entry[] collectEntries(_BVE condition,
                                 _RunTimeVariables rtv) throws DException {
    Entry entry = (Entry) getFirstKey(condition, rtv);
    ArrayList res = new ArrayList(5);
    while (entry != null) {
      res.add(entry);
      entry = (Entry) getNextKey(entry, condition, rtv);
    }
    return res.size() == 0 ? null : (Entry[]) res.toArray(new Entry[0]);
  }

  private void deleteEntries(_BVE condition,
                             _RunTimeVariables rtv) throws DException {
    Entry[] en = collectEntries(condition, rtv);
    if (en != null) {
      for (int i = 0, length = en.length; i < length; i++) {
        btree.delete(null, en[i]);
      }
    }
  }

  private void updateEntries(_BVE condition, _RunTimeVariables rtv, Object key,
                             Object value) throws DException {
    // If no entry matches, nothing is inserted, so an update whose condition finds no tree entry
    // leaves the tree unchanged.
    Entry[] en = collectEntries(condition, rtv);
    if (en != null) {
      for (int i = 0, length = en.length; i < length; i++) {
        btree.delete(null, en[i]);
      }
      // The event carries one row, so it goes in once however many entries were removed.
      btree.insert(key, value);
    }
  }

  /**
   * Prints the tree's column names to standard output as a side effect, reporting any DException
   * through a stack trace instead of throwing it, then returns text built from the wrapped
   * retriever.
   */
  public String toString() {
    try {
      System.out.println("ColumnNAmes   " + P.print(btree.getColumnNames()));
    } catch (DException ex) {
      ex.printStackTrace();
    }
    return " TableOrder : " + tableRetriever;
  }

}
