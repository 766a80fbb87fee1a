package com.daldalix.database.datasystem;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.RecordSet;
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

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;

/**
 * This _TableRetriever object decorates a set of _IndexRetriever objects so that the ordering specified by the _Order object works.
 * Delegation methods like getPreviousKey(), getNextKey() etc. are not implemented.
 * Objects returned by the delegates are returened by their order represented by the TableIntersectOrdered.
 */
public class TableIntersectOrdered implements _TableRetriever {

  protected _TableRetriever[] retrievers;
  private _Order order;
  private _RecordReader recordReader;
  //All retrievers have the same _ColumnCharacteristics
  _ColumnCharacteristics columnCharacteristics;

  /**
   *The retrievers should be _IndexRetriever otherwise a RetrievalException is thrown
   * @param retrievers _TableRetriever[]
   * @param order _Order -- The natural ordering of the retrievers
   * @param recordReader _RecordReader
   * @throws DException
   */

  public TableIntersectOrdered(_TableRetriever[] retrievers, _Order order,
                               _RecordReader recordReader) throws DException {
    // Every retriever must be an _IndexRetriever, because the alignment code casts each one to
    // call locateIndexKey. An empty array passes this loop but fails at retrievers[0], so at least
    // one retriever is required.
    int len = retrievers.length;
    for (int i = 0; i < len; i++) {
      if (! (retrievers[i] instanceof _IndexRetriever)) {
        throw new RetrievalException("DSE1161", null);
      }
    }
    // The caller's array is stored as given, not copied.
    this.retrievers = retrievers;
    this.order = order;
    this.columnCharacteristics = retrievers[0].getColumnCharacteristics(); //All retrievers have the same _ColumnCharacteristics
    this.recordReader = recordReader;

  }

  /**
   * Returns columncharacteristics
   * @throws RetrievalException
   * @throws DException
   * @return _ColumnCharacteristics
   */

  public _ColumnCharacteristics getColumnCharacteristics() throws
      RetrievalException, DException {

    return columnCharacteristics;
  }

  /**
   * returns recordReader
   * @throws RetrievalException
   * @throws DException
   * @return _RecordReader
   */

  public _RecordReader getRecordReader() throws RetrievalException, DException {
    return recordReader;
  }

  /**
   * returns rowcount
   * @throws RetrievalException
   * @throws DException
   * @return int
   */

  public int getRowCount() throws RetrievalException, DException {
    // Counts by walking every row, so the cost grows with the size of the intersection.
    Navigator nav = getNavigator();
    int count = 0;
    if (nav.top()) {
      do {
        count++;
      }
      while (nav.next());
    }
    return count;
  }

  /**
   * Returns the order
   * @throws RetrievalException
   * @throws DException
   * @return _Order
   */

  public _Order getOrder() throws RetrievalException, DException {
    return order;
  }

  /**
   * Returns the iterator
   * @throws RetrievalException
   * @throws DException
   * @return TableIterator
   */

  public TableIterator getIterator() throws RetrievalException, DException {
    RecordSet rs = new RecordSet();
    rs.setRetriever(this);
    return new TableIterator(rs);
  }

  /**
   * Return the FetchResults starting with the record that is locateable by the
   * key in the natural order. cond is a BVE used to filter the records.
   * Maximum n Objects will be present in the FetchResults
   * @param key Object -- key to be used in location
   * @param cond UPC - ParameterisedBVE used to filter records
   * @param n int- maximum number of objects in the FetchResults
   * @param order boolean whether moving in natural or reverse natural order
   * @throws RetrievalException
   * @throws DException
   * @return Object - FetchResults to be returened
   */

  public Object fetchRows(Object key, UniqueParameterisedCondition cond, int n,
                          boolean order) throws RetrievalException, DException {
    _BVE bve = cond == null ? null : cond.getBVE();
    _RunTimeVariables rtv = cond == null ? null : cond.getRunTimeVariables();
    int len = retrievers.length;
    Record record = new Record(recordReader);
    Navigator[] navs = new Navigator[len];
    navs[0] = retrievers[0].getNavigator();
    if (! navs[0].move(key, order))
      return null;
    Object obj = navs[0].getObject();
    _RunTimeVariables rt = new RunTimeVariables();
    rt.setRecord(record);
    record.setObject(obj);
    Object ordVal = this.order.getOrderValues(rt);

    // Every other retriever is positioned from the order value of the row that key located in the
    // first retriever. Each navigator is moved to the located key, the nearest one in the fetch
    // direction. If the locate or the move fails, no rows are returned.
    for (int i = 1; i < len; i++) {
      navs[i] = retrievers[i].getNavigator();
      Object[] result = (Object[]) ( (_IndexRetriever) retrievers[i]).
          locateIndexKey(ordVal, order);
      if (result == null || ! navs[i].move(result[0], order))
        return null;
    }

    // The record object is shared with the condition and refilled through setObject for each row.
    // It must be bound before the loop so the condition sees the current row.
    if (rtv != null)
      rtv.setRecord(record);

    // n sizes the lists, so a negative n throws IllegalArgumentException.
    ArrayList objects = new ArrayList(n), keys = new ArrayList(n);
    boolean ok = alignNavigators(navs, order);
    // Each row is taken from navs[0] only after alignment, so its key and object come from the
    // first retriever. After every row, all navigators advance and are realigned. Collection stops
    // when n reaches 0, a navigator runs out, or the condition evaluates to 0. Rows collected
    // before that point are kept.
    while (n > 0 && ok) {
      obj = navs[0].getObject();
      record.setObject(obj);
      if (bve != null && bve.evaluate(rtv) == 0)
        break;
      n--;
      objects.add(obj);
      keys.add(navs[0].getKey());
      ok = advanceNavigators(navs, order);
      if (ok)
        ok = alignNavigators(navs, order);
    }
    // An empty result is returned as null, never as an empty FetchResults.
    return objects.size() == 0 ? null : new FetchResults(keys.toArray(),
        objects.toArray());
  }

  /**
   * Return the FetchResults starting with the record that is locateable by the
   * natural first/Last record key in the natural order. cond is a BVE used to filter the records.
   * Maximum n Objects will be present in the FetchResults
   * @param startCondition BVE used to filter record
   * @param cond UPC - ParameterisedBVE used to filter records
   * @param n int- maximum number of objects in the FetchResults
   * @param order boolean whether moving in natural or reverse natural order
   * @throws RetrievalException
   * @throws DException
   * @return Object - FetchResults to be returened
   */

  public Object fetchRows(UniqueParameterisedCondition startCondition,
                          UniqueParameterisedCondition cond, int n,
                          boolean order) throws RetrievalException, DException {
    // This overload walks the single merged navigator, not the per-index navigators.
    Navigator nav = getNavigator();
    // Without a start condition, the fetch begins at the first or last merged key and runs through
    // the key-based overload.
    if (startCondition == null) {
      if (order) {
        if (nav.top())
          return this.fetchRows(nav.getKey(), cond, n, order);
      }
      else {
        if (nav.bottom())
          return this.fetchRows(nav.getKey(), cond, n, order);
      }
      return null;
    }
    _BVE ubve = startCondition.getUBVE();
    _RunTimeVariables urtv = startCondition.getRunTimeVariables();
    // This overload reads getUBVE from cond, while the key-based overload reads getBVE.
    _BVE bve = cond == null ? null : cond.getUBVE();
    _RunTimeVariables rtv = cond == null ? null : cond.getRunTimeVariables();
    boolean start = order ? nav.top() : nav.bottom();
    Record record = new Record(recordReader);
    if (start) {
      urtv.setRecord(record);
      // Scans from the chosen end until the start condition evaluates to 0. The matching row
      // itself is skipped, because the navigator steps once more before collecting.
      do {
        record.setObject(nav.getObject());
      }
      while (ubve.evaluate(urtv) != 0 && (order ? nav.next() : nav.previous()));
      ArrayList objects = new ArrayList(), keys = new ArrayList();
      if (rtv != null)
        rtv.setRecord(record);
      boolean ok = order ? nav.next() : nav.previous();
      while (n > 0 && ok) {
        Object obj = nav.getObject();
        record.setObject(obj);
        if (bve != null && bve.evaluate(rtv) == 0)
          break;
        n--;
        objects.add(obj);
        keys.add(nav.getKey());
        ok = order ? nav.next() : nav.previous();
      }
      return objects.size() == 0 ? null : new FetchResults(keys.toArray(),
          objects.toArray());
    }
    return null;
  }

  /**
   * Return the FetchResults starting with First records.
   * cond is a UBVE used to filter the records.
   * Maximum n Objects will be present in the FetchResults
   * @param cond UPC
   * @param n int -- maximum number of objects in the FetchResult
   * @throws RetrievalException
   * @throws DException
   * @return Object
   */
  public Object fetchFromFirst(UniqueParameterisedCondition cond, int n) throws
      RetrievalException, DException {
    _BVE bve = cond == null ? null : cond.getUBVE();
    _RunTimeVariables rtv = cond == null ? null : cond.getRunTimeVariables();
    int len = retrievers.length;
    Navigator[] navs = new Navigator[len];
    // Any index with no first row makes the intersection empty, so null is returned before
    // alignment.
    for (int i = 0; i < len; i++) {
      navs[i] = retrievers[i].getNavigator();
      if (!navs[i].top()) {
        return null;
      }
    }
    Record record = new Record(recordReader);
    if (rtv != null)
      rtv.setRecord(record);

    ArrayList objects = new ArrayList(n), keys = new ArrayList(n);
    boolean ok = alignNavigators(navs, true);
    while (n > 0 && ok) {
      Object obj = navs[0].getObject();
      record.setObject(obj);
      if (bve != null && bve.evaluate(rtv) == 0)
        break;
      n--;
      objects.add(obj);
      keys.add(navs[0].getKey());
      ok = advanceNavigators(navs, true);
      if (ok)
        ok = alignNavigators(navs, true);
    }
    return objects.size() == 0 ? null : new FetchResults(keys.toArray(),
        objects.toArray());
  }

  /**
   * positions the navigators correctly such that they always point to
   * the same record
   * @param navs navigators
   * @param order boolean
   * @return boolean
   * @throws DException
   */
  private boolean alignNavigators(Navigator[] navs, boolean order) throws
      DException {
    // Repeats until one pass moves no navigator inexactly. Each pass takes the furthest order
    // value in the fetch direction (maximum going forward, minimum going backward) and moves every
    // lagging navigator to it. A move counts as exact only when locateIndexKey reports TRUE in
    // result[1]. Any failed locate returns false, which ends the fetch. When true is returned,
    // every navigator sits on the same order value.
    boolean same;
    do {
      same = true;
      Object[] ordVals = computeOrderValues(navs);
      BitSet mp = order ? maxPositions(ordVals) : minPositions(ordVals);
      Object tip = ordVals[firstSetIndex(mp)];
      int len = navs.length;
      for (int i = 0; i < len; i++) {
        if (! mp.get(i)) {
          Object[] result = (Object[]) ( (_IndexRetriever) retrievers[i]).
              locateIndexKey(tip, order);
          if (result == null)
            return false;
          same = same && Boolean.TRUE.equals(result[1]);
          navs[i].move(result[0], order);
        }
      }
    }
    while (! same);
    return true;
  }

  /**
   * advances the navigators in order
   * @param navs Navigators
   * @param order boolean
   * @return boolean
   * @throws DException
   */
  private boolean advanceNavigators(Navigator[] navs, boolean order) throws
      DException {
    // Stops at the first navigator that cannot move and leaves the remaining ones where they are.
    // The false result ends the fetch, so the mixed positions are never read.
    boolean ok = true;
    for (int i = 0, len = navs.length; ok && i < len; i++)
      ok = order ? navs[i].next() : navs[i].previous();
    return ok;
  }

  /**
   * returns the first set position in the bitset
   * @param bs BitSet
   * @throws DException
   * @return int
   */
  private int firstSetIndex(BitSet bs) throws DException {
    // BitSet.length() is one past the highest set bit. An empty set returns -1.
    for (int i = 0, len = bs.length(); i < len; i++)
      if (bs.get(i))
        return i;
    return - 1;
  }

  /**
   * Computes the ordering values
   * @param navs Navigators
   * @throws DException
   * @return Object[]
   */
  private Object[] computeOrderValues(Navigator[] navs) throws DException {
    // One Record is refilled for each navigator, so each order value is computed before the next
    // setObject.
    int len = navs.length;
    Object[] ordVals = new Object[len];
    _RunTimeVariables rtv = new RunTimeVariables();
    Record record = new Record(recordReader);
    rtv.setRecord(record);
    for (int i = 0; i < len; i++) {
      record.setObject(navs[i].getObject());
      ordVals[i] = order.getOrderValues(rtv);
    }
    return ordVals;
  }

  /**
   * returns the maximum positions of ordValues
   * @param ordValues Order Values
   * @throws DException
   * @return BitSet
   */
  private BitSet maxPositions(Object[] ordValues) throws DException {
    // Null order values never become the reference while a non-null one exists. A null reference
    // is replaced by the next value, and null values are skipped. For example, [3, 5, 5, 2] gives
    // bits {1, 2}, and [null, 4, 4] gives {1, 2}. When every value is null, null is returned
    // instead of a BitSet.
    int len = ordValues.length;
    BitSet bs = new BitSet(len);
    Comparator comp = order.getComparator();
    Object ref=null;
    ref = ordValues[0];
    bs.set(0);
    for (int i = 1; i < len; i++) {
      Object value = ordValues[i];

      if (ref == null) {
        ref = value;
        // Clears all bits, so only the new leader is set.
        bs.and(new BitSet(len));
        bs.set(i);
        continue;
      }

      if (value == null)
        continue;

      int rc = comp.compare(value, ref);

      if (rc > 0) {
        bs.and(new BitSet(len));
        bs.set(i);
        ref = ordValues[i];
      }
      else if (rc == 0) {
        bs.set(i);
      }
    }
    return ref == null ? null : bs;
  }

  /**
   * returns the minimum positions of ordValues
   * @param ordValues Order Values
   * @throws DException
   * @return BitSet
   */

  private BitSet minPositions(Object[] ordValues) throws DException {
    // Mirrors maxPositions with the comparison reversed. For example, [3, 1, 1, 2] gives bits {1,
    // 2}.
    int len = ordValues.length;
    BitSet bs = new BitSet();
    Comparator comp = order.getComparator();
    Object ref=null;
    ref = ordValues[0];
    bs.set(0);
    for (int i = 1; i < len; i++) {
      Object value = ordValues[i];

      if (ref == null) {
        bs.and(new BitSet(len));
        bs.set(i);
        ref = value;
        continue;
      }

      if (value == null)
        continue;

      int rc = comp.compare(value, ref);

      if (rc < 0) {
        bs.and(new BitSet(len));
        bs.set(i);
        ref = ordValues[i];
      }
      else if (rc == 0) {
        bs.set(i);
      }
    }
    return ref == null ? null : bs;
  }

  /**
   * Return the FetchResults starting with Last records.
   * cond is a UBVE used to filter the records.
   * Maximum n Objects will be present in the FetchResults
   * @param cond UPC
   * @param n int -- maximum number of objects in the FetchResult
   * @throws RetrievalException
   * @throws DException
   * @return Object
   */
  public Object fetchFromLast(UniqueParameterisedCondition cond, int n) throws
      RetrievalException, DException {
    _BVE bve = cond == null ? null : cond.getUBVE();
    _RunTimeVariables rtv = cond == null ? null : cond.getRunTimeVariables();
    int len = retrievers.length;
    Navigator[] navs = new Navigator[len];
    // Any index with no last row makes the intersection empty, so null is returned.
    for (int i = 0; i < len; i++) {
      navs[i] = retrievers[i].getNavigator();
      if (!navs[i].bottom()) {
        return null;
      }
    }
    Record record = new Record(recordReader);
    if (rtv != null)
      rtv.setRecord(record);

    ArrayList objects = new ArrayList(n), keys = new ArrayList(n);
    boolean ok = alignNavigators(navs, false);
    while (n > 0 && ok) {
      Object obj = navs[0].getObject();
      record.setObject(obj);
      if (bve != null && bve.evaluate(rtv) == 0)
        break;
      n--;
      objects.add(obj);
      keys.add(navs[0].getKey());
      ok = advanceNavigators(navs, false);
      if (ok)
        ok = alignNavigators(navs, false);
    }
    return objects.size() == 0 ? null : new FetchResults(keys.toArray(),
        objects.toArray());
  }

  /**
   * Returns all rows, in reverse order when order is false
   * @param order boolean
   * @throws RetrievalException
   * @throws DException
   * @return Object[]
   */

  public Object[] fetchAllRows(boolean order) throws RetrievalException,
      DException {
    Navigator nav = getNavigator();
    ArrayList aobj = new ArrayList();
    // Always walks forward, then reverses the list for descending order. An empty result gives
    // null.
    if (nav.top()) {
      do {
        aobj.add(nav.getObject());
      }
      while (nav.next());
    }
    if (! order)
      Collections.reverse(aobj);
    return aobj.size() == 0 ? null : aobj.toArray();
  }

  /**
   * Not implemented for TableIntersectOrdered
   */

  public Object getFirstKey(_BVE where, _RunTimeVariables rtv) throws
      RetrievalException, DException {
    throw new DException("DSE16", new Object[]
                         {"getFirstKey"});
  }

  /**
   * Not implemented for TableIntersectOrdered
   */

  public Object getLastKey(_BVE where, _RunTimeVariables rtv) throws
      RetrievalException, DException {
    throw new DException("DSE16", new Object[]
                         {"getLastKey"});
  }

  /**
   * Not implemented for TableIntersectOrdered
   */

  public Object getPreviousKey(Object key, _BVE where, _RunTimeVariables rtv) throws
      RetrievalException, DException {
    throw new DException("DSE16", new Object[]
                         {"getPreviousKey"});
  }

  /**
   * Not implemented for TableIntersectOrdered
   */

  public Object getNextKey(Object key, _BVE where, _RunTimeVariables rtv) throws
      RetrievalException, DException {
    throw new DException("DSE16", new Object[]
                         {"getNextKey"});
  }

  /**
   * Returns the object corresponding to key
   * @param key Object
   * @throws RetrievalException
   * @throws DException
   * @return Object
   */

  public Object getObjectAtKey(Object key) throws RetrievalException,
      DException {
    if (key == null)
      return null;
    // Keys in the fetch results come from navs[0], so the object is looked up in the first
    // retriever.
    return retrievers[0].getObjectAtKey(key);
  }

  /**
   * Returns the key
   * @param spec String
   * @param args Object[]
   * @throws RetrievalException
   * @throws DException
   * @return Object
   */

  public Object getKey(String spec, Object[] args) throws RetrievalException,
      DException {
    // The condition is parsed on every call, and args are bound as its parameters. The first key
    // in forward order whose row evaluates to 0 is returned, or null if none does.
    _BVE bve = (_BVE) Parser.
        getParsedCondition(spec);
    RunTimeVariables rtv = new RunTimeVariables();
    rtv.setParameters(args);
    Navigator nav = getNavigator();
    if (nav.top()) {
      Record record = new Record(recordReader);
      rtv.setRecord(record);
      do {
        record.setObject(nav.getObject());
        if (bve.evaluate(rtv) == 0)
          return nav.getKey();
      }
      while (nav.next());
    }

    return null;
  }

  /**
   * Gets the navigator
   * @throws DException
   * @return Navigator
   */

  public Navigator getNavigator() throws DException {
    // Each call builds a fresh SelectNavigator, so every method iterates independently of the
    // others.
    return new SelectNavigator(this);
  }
  /**
   * Not implemented for TableIntersectOrdered
   * @return String
   */
  public String getExecutionPlan() throws RetrievalException, DException {
    throw new DException("DSE565", new Object[]
                         {"GETEXECUTIONPLAN()"});
  }

}
