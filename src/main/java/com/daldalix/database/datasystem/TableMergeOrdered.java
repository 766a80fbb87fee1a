package com.daldalix.database.datasystem;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.RecordSet;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.ListenerInterface;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sql.SelectNavigator;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.utility.P;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;

public class TableMergeOrdered implements _TableRetriever, ListenerInterface {
  private _TableRetriever[] retrievers;
  private _Order order;
  private _RecordReader recordReader;
  _ColumnCharacteristics columnCharacteristics;

  /**
   * Constructor
   * @param retrievers array of IndexRetrievers
   * @param order order
   * @param recordReader record reader
   * @throws DException it will be thrown when supplied retrieves are not index retrievers
   */
  public TableMergeOrdered(_TableRetriever[] retrievers, _Order order,
                         _RecordReader recordReader) throws DException{
    // Every retriever must be an _IndexRetriever, because moveNavigators casts to it to locate
    // keys by order value. An empty array fails at retrievers[0].
    for (int i = 0; i < retrievers.length; i++) {
      if (!(retrievers[i] instanceof _IndexRetriever)){
        throw new RetrievalException("DSE1161", null);
      }
    }
    this.retrievers = retrievers;
    this.order = order;
    // Column characteristics come from the first retriever only, so all retrievers are expected to
    // share the same columns.
    columnCharacteristics = this.retrievers[0].getColumnCharacteristics();
    this.recordReader = recordReader;
  }

  /**
   * This method returns Column Characteristics
   * @return Column Characteristics
   */
  public _ColumnCharacteristics getColumnCharacteristics() throws DException {
    return columnCharacteristics;
  }

  /**
   * This method returns Record Reader
   * @return _RecordReader
   */
  public _RecordReader getRecordReader() throws DException {
    return recordReader;
  }

  /**
   * This method returns total number of rows.
   * @return int return total number of rows
   * @throws DException
   */
  public int getRowCount() throws DException{
    // Walks the whole merged sequence, so the cost grows with the total row count of all
    // retrievers.
    Navigator navigator = getNavigator();
    int count = 0;
    if (navigator.top()) {
      do {
        count++;
      } while (navigator.next());
    }
    return count;
  }

  /**
   * Restores the per-retriever cursors from a MergeKey so the merge resumes just past that row.
   * Navigators in back return to their key and step once, because their row was already returned.
   * Navigators with a null key are relocated from the order values of the key's row, which needs
   * an _IndexRetriever. Others return to their stored key without stepping, because that row is
   * still pending. Example: keys {k0, null, k2}, back {0}: 0 goes to k0 and steps, 1 is located by
   * order values, 2 goes back to k2.
   */
  private int[] moveNavigators(Navigator[] navigators, Object[] keys,
                               BitSet back, boolean top, Object orderValues) throws DException {
    int count = 0; int count2 = -1;
    // position each navigator at its stored key; returns the number of positioned
    // navigators and the index of the last one positioned
    for (int i = 0; i < keys.length; i++) {
      if (back.get(i)) {
        navigators[i].move(keys[i], top);
        boolean b;
        if (top) {
          b = navigators[i].next();
          if (b) {
            count += 1; count2 = i;
          }
        }
        else {
          b = navigators[i].previous();
          if (b) {
            count += 1; count2 = i;
          }
        }
      }
      else if (keys[i] == null) { // there is no current record
        Object[] obj = (Object[]) ( (_IndexRetriever) retrievers[i]).locateIndexKey(
            orderValues, top);
        if (obj != null) {
          boolean b = navigators[i].move(obj[0], top);
          if (b){
            count2 = i; count ++;
          }
        }
      }
      else {
        navigators[i].move(keys[i], top);
        count++; count2 = i;
      }
    }
    return new int[]{count, count2};
  }

  /**
   * This method returns first key
   * @param bve _BVE
   * @param runTimeVariables _RunTimeVariables
   * @return Object
   * @throws DException
   */
 public Object getFirstKey(_BVE bve, _RunTimeVariables runTimeVariables) throws DException {
   Navigator navigator = getNavigator();
    if (navigator.top()) {
      if (bve == null) {
        return navigator.getKey();
      }
      else {
        Record record = new Record(recordReader);
        runTimeVariables.setRecord(record);
        do {
          record.setObject(navigator.getObject());
          // A row matches when bve evaluates to 0.
          if (bve.evaluate(runTimeVariables) == 0) {
            return navigator.getKey();
          }
        }
        while (navigator.next());
      }
    }
    return null;
   }

  /**
   * This method returns last key
   * @param bve _BVE
   * @param runTimeVariables _RunTimeVariables
   * @return Object
   * @throws DException
   */
  public Object getLastKey(_BVE bve, _RunTimeVariables runTimeVariables) throws DException {
    Navigator navigator = getNavigator();
    if (navigator.bottom()) {
      if (bve == null) {
        return navigator.getKey();
      }
      else {
        Record record = new Record(recordReader);
        runTimeVariables.setRecord(record);
        do {
          record.setObject(navigator.getObject());
          if (bve == null || bve.evaluate(runTimeVariables) == 0) {
            return navigator.getKey();
          }
        }
        while (navigator.previous());
      }
    }
    return null;
  }

  /**
   * This method returns Next Key After the given Key
   * @param key Object
   * @param bve _BVE
   * @param runTimeVariables _RunTimeVariables
   * @return Object
   * @throws DException it can be thrown in case of filter condition
   */
  public Object getNextKey(Object key, _BVE bve, _RunTimeVariables runTimeVariables) throws DException {
    Navigator navigator = getNavigator();
    // The loop steps before testing, so the given key itself is never returned. Null is returned
    // if the key cannot be located or no later row passes bve.
    if (navigator.move(key, true)) {
      Record record = new Record(recordReader);
      runTimeVariables = runTimeVariables == null ? new RunTimeVariables() : runTimeVariables;
      runTimeVariables.setRecord(record);
      boolean resultVal = false;
      do{
        if (!navigator.next())
          return null;
        record.setObject(navigator.getObject());
        if (bve == null) {
          resultVal = true;
        }
        else {
          resultVal = bve.evaluate(runTimeVariables) == 0;
        }
      }
      while(!resultVal);
        return navigator.getKey();
    }
    return null;
  }

  /**
   * This method returns Previous Key Just Before the given Key
   * @param key Object
   * @param bve _BVE
   * @param runTimeVariables _RunTimeVariables
   * @return Object
   * @throws DException it can be thrown in case of filter condition
   */
  public Object getPreviousKey(Object key, _BVE bve, _RunTimeVariables runTimeVariables) throws DException {
    Navigator navigator = getNavigator();
    // Same as getNextKey, but moving backwards.
    if (navigator.move(key, false)) {
      Record record = new Record(recordReader);
      runTimeVariables = runTimeVariables == null ? new RunTimeVariables() : runTimeVariables;
      runTimeVariables.setRecord(record);
      boolean resultVal = false;
      do{
        if (!navigator.previous())
        return null;
        record.setObject(navigator.getObject());
        if (bve == null) {
          resultVal = true;
        }
        else {
          resultVal = bve.evaluate(runTimeVariables) == 0;
        }
      }
      while(!resultVal);
        return navigator.getKey();
    }
    return null;
  }

  /**
   * This method returns Order
   * @return _Order
   */
  public _Order getOrder() throws DException {
    return order;
  }

  /**
   * This method returns result in the form of TableIterator
   * @return TableIterator
   */
  public TableIterator getIterator() throws DException {
    RecordSet recordSet = new RecordSet();
    recordSet.setRetriever(this);
    return recordSet.getIterator();
  }

  /**
   * This method fetches rows following the given key, stopping when the fetch condition is satisfied
   * @param key Object
   * @param conditionForFetch UniqueParameterisedCondition
   * @param number int
   * @param dir boolean
   * @return Object
   * @throws DException
   */
  public Object fetchRows(Object key, UniqueParameterisedCondition conditionForFetch,
                          int number, boolean dir) throws DException {
    if (key == null)
      return null;
    _BVE bve = conditionForFetch == null ? null : conditionForFetch.getBVE();
    _RunTimeVariables runTimeVariables = conditionForFetch == null ? null : conditionForFetch.getRunTimeVariables();
    MergeKey mergeKey = (MergeKey) key;
    Record record = new Record(recordReader);
    // store the set row object in the variables for further use

    runTimeVariables = runTimeVariables == null ? new RunTimeVariables() : runTimeVariables;
    runTimeVariables.setRecord(record);
    record.setObject(getObjectAtKey(key));
    Object orderValues = order.getOrderValues(runTimeVariables);
      // initialise a navigator for each retriever
    int length = retrievers.length;
    Navigator[] navigators = new Navigator[length];
    for (int i = 0; i < length; i++) {
      navigators[i] = (retrievers[i]).getNavigator();
    }
    int[] val= moveNavigators(navigators, mergeKey.keys,mergeKey.back, dir,orderValues);

    int val1 = val[0];
    if(val1==0)
      return null;

    int j = -1;
    // A single positioned navigator is passed on so findMaximumPositions can select it without
    // comparing; with several, -1 makes it compare.
    if(val1 == 1) j = val[1];
    // number is the most rows to return and the initial list capacity; a negative number makes
    // ArrayList throw. Zero returns null.
    ArrayList objectList = new ArrayList(number);
    ArrayList keyList = new ArrayList(number);
    BitSet set = dir?findMinimumPositions(computeOrderValues(navigators) ,j):findMaximumPositions(computeOrderValues(navigators),j);
    while(number > 0 && (set!=null)) {
      // All navigators in the set hold rows with equal order values. Only the lowest-indexed one's
      // row is returned, and all of them advance together, so tied rows from other retrievers are
      // not returned separately.
      Object object = navigators[firstSetIndex(set)].getObject();
      record.setObject(object);
      // The fetch condition is a stop condition: the first row for which it evaluates to 0 ends
      // the fetch and is not included.
      if (bve != null && bve.evaluate(runTimeVariables) == 0) {
        break;
      }

      objectList.add(object);
      keyList.add(buildKey(navigators, set));
      number--;
      // Stops before advancing, so no navigators are moved or order values recomputed once enough
      // rows are collected.
      if(number == 0)
        break;

      if(advanceNavigators(navigators, set, dir))
        set= dir?findMinimumPositions(computeOrderValues(navigators), j):findMaximumPositions(computeOrderValues(navigators),j);
      else
        set = null;


    }
    return objectList.size() == 0 ? null : new FetchResults(keyList.toArray(),
          objectList.toArray());
  }

  /**
   * This method skips rows until the object condition is satisfied and then fetches
   * the following rows until the fetch condition is satisfied
   * @param objectCondition UniqueParameterisedCondition
   * @param conditionForFetch UniqueParameterisedCondition
   * @param number int
   * @param dir boolean
   * @return Object
   * @throws DException
   */
  public Object fetchRows(UniqueParameterisedCondition objectCondition,
                          UniqueParameterisedCondition conditionForFetch,
                          int number, boolean dir) throws DException {
    Navigator navigator = getNavigator();
    if (objectCondition == null) {
      // With no object condition, the fetch starts at the first row (or the last, when dir is
      // false).
      return dir ? fetchFromFirst(conditionForFetch, number) :
          fetchFromLast(conditionForFetch, number);
    }
    _BVE bve = objectCondition == null ? null : (_BVE) objectCondition.getUBVE();
    _RunTimeVariables runTimeVariables = objectCondition == null ? null : objectCondition.getRunTimeVariables();
    _BVE bve1 = conditionForFetch == null ? null : (_BVE) conditionForFetch.getUBVE();
    _RunTimeVariables runTimeVariables1 = conditionForFetch == null ? null :
        conditionForFetch.getRunTimeVariables();
    // Without an object condition this path is not reached, so runTimeVariables comes from
    // objectCondition and is used without a null check.
    boolean start = dir ? navigator.top() : navigator.bottom();
    boolean tf = false;
    Record record = new Record(recordReader);
    if (start) {
      runTimeVariables.setRecord(record);
      // Skips rows until the object condition evaluates to 0.
      do {
        Object object = navigator.getObject();
        record.setObject(object);
      }
      while (bve.evaluate(runTimeVariables) != 0 && (dir ? navigator.next() : navigator.previous()));
      ArrayList objectList = new ArrayList(number);
      ArrayList keyList = new ArrayList(number);
      runTimeVariables1 = runTimeVariables1 == null ? new RunTimeVariables() :
          runTimeVariables1;
      runTimeVariables1.setRecord(record);
      // Steps past the matching row, so it is not itself returned.
      tf = dir ? navigator.next() : navigator.previous();
      while (number > 0 && tf) {
        Object object = navigator.getObject();
        record.setObject(object);
        if (bve1 != null) {
          if (bve1.evaluate(runTimeVariables1) == 0)
            break;
        }
        objectList.add(object);
        keyList.add(navigator.getKey());
        number--;
        tf = dir ? navigator.next() : navigator.previous();
      }
      return objectList.size() == 0 ? null : new FetchResults(keyList.toArray(),
          objectList.toArray());
    }
    return null;
  }

  /**
   * This method returns fetch result from first
   * @param conditionForFetch UniqueParameterisedCondition
   * @param number int
   * @return Object
   * @throws DException
   */
  public Object fetchFromFirst(UniqueParameterisedCondition conditionForFetch,
                               int number) throws DException {
    _BVE bve = conditionForFetch == null ? null : (_BVE)conditionForFetch.getUBVE();
    _RunTimeVariables runTimeVariables = conditionForFetch == null ? null : conditionForFetch.getRunTimeVariables();
     // Counts the retrievers that have at least one row. count1 keeps that index only when exactly
     // one retriever has rows.
     int emptyCount = 0;
     int count1 = -1;
     int length = retrievers.length;
     Navigator[] navigators = new Navigator[length];
     for (int i = 0; i < length; i++) {
       navigators[i] = retrievers[i].getNavigator();
       boolean b= navigators[i].top();
       if(b){
         emptyCount++; count1 = i;
       }
     }
     if (emptyCount == 0)
       return null;
     count1 = emptyCount > 1?-1:count1;
    Record record = new Record(recordReader);
    runTimeVariables = runTimeVariables == null ? new RunTimeVariables() : runTimeVariables;
    runTimeVariables.setRecord(record);
    ArrayList objectList = new ArrayList(number);
    ArrayList keyList = new ArrayList(number);
    BitSet set = findMinimumPositions(computeOrderValues(navigators),count1);
    while(number > 0  && (set!=null)) {
      Object object = navigators[firstSetIndex(set)].getObject();
      record.setObject(object);
      if (bve != null && bve.evaluate(runTimeVariables) == 0) {
        break;
      }
      objectList.add(object);
      keyList.add(buildKey(navigators, set));
      number--;
      if(number == 0)
        break;
      boolean b = advanceNavigators(navigators, set, true);
      if(b)
        set = findMinimumPositions(computeOrderValues(navigators), count1);
      else
        set = null;
    }
    return objectList.size() == 0 ? null : new FetchResults(keyList.toArray(),
          objectList.toArray());
  }

  /**
   * This method returns result from last
   * @param conditionForFetch UniqueParameterisedCondition
   * @param number int
   * @return Object
   * @throws DException
   */
  public Object fetchFromLast(UniqueParameterisedCondition conditionForFetch,
                              int number) throws DException {
    _BVE bve = conditionForFetch == null ? null : (_BVE)conditionForFetch.getUBVE();
   _RunTimeVariables runTimeVariables = conditionForFetch == null ? null : conditionForFetch.getRunTimeVariables();
    int emptyCount = 0;
    int count1 = -1;
    int length = retrievers.length;
    Navigator[] navigators = new Navigator[length];
    for (int i = 0; i < length; i++) {
      navigators[i] = retrievers[i].getNavigator();
      boolean b= navigators[i].bottom();
      if(b){
        emptyCount++; count1 = i;
      }
    }
    if (emptyCount == 0)
      return null;
    count1 = emptyCount > 1?-1:count1;
      Record record = new Record(recordReader);
    runTimeVariables = runTimeVariables == null ? new RunTimeVariables() : runTimeVariables;
    runTimeVariables.setRecord(record);
      ArrayList objectList = new ArrayList(number);
      ArrayList keyList = new ArrayList(number);
      BitSet set = findMaximumPositions(computeOrderValues(navigators), count1);
      while (number > 0  && (set != null)){
          // number is decremented before the row is checked. A row rejected by the stop condition
          // still ends the loop through the break.
          --number;

      Object object = navigators[firstSetIndex(set)].getObject();
      record.setObject(object);
      // Same stop rule as the other fetches: the row is kept while the condition does not evaluate
      // to 0.
      if (bve == null || bve.evaluate(runTimeVariables) != 0) {
        objectList.add(object);
        keyList.add(buildKey(navigators, set));
       }
      else
        break;
      boolean b = advanceNavigators(navigators, set, false);
      if(b)
        set = findMaximumPositions(computeOrderValues(navigators), count1);
      else
        set = null;
    }
    return objectList.size() == 0 ? null : new FetchResults(keyList.toArray(),
          objectList.toArray());
  }

  private int firstSetIndex(BitSet set) {
    for (int i = 0; i < set.length(); i++) {
      if (set.get(i))
        return i;
    }
    return -1;
  }

  /**
   * Selects every navigator whose order value equals the smallest non-null value. Null marks a
   * navigator with no current row and is never selected. Returns null only when all values are
   * null, which ends the merge. Example: {5, null, 5} gives {0, 2}; {null, null} gives null. As in
   * findMaximumPositions, a count other than -1 selects that index only, so that a row whose
   * order value is null is still read from the one navigator that has rows.
   */
  private BitSet findMinimumPositions(Object[] orderValues,int count) throws
      DException {
    int orderValuesLength = orderValues.length;
    BitSet maxBits = new BitSet();
    if(count!=-1){
      maxBits.set(count);
      return maxBits;
    }
    Comparator comparator = order.getComparator();
    Object maxValue = orderValues[0];
    maxBits.set(0);
    for (int i = 1; i < orderValuesLength; i++) {
      Object obj = orderValues[i];
      if(maxValue==null){
        clearBits(maxBits);
        maxBits.set(i);
        maxValue = obj;
        continue;
      }
      if(obj == null){
        continue;
      }
      int k = comparator.compare(obj,maxValue);

      if (k < 0) {
        clearBits(maxBits);
        maxBits.set(i);
        maxValue = orderValues[i];
      }
      else if (k == 0) {
        maxBits.set(i);
      }
    }
  return maxValue == null? null: maxBits;
  }
    /**
     * Clears the bits in place so the same BitSet can be reused for a new minimum.
     */
    void clearBits(BitSet maxBits){
      int maxLength = maxBits.length();
      for(int i=0;i<maxLength ; i++)
        maxBits.clear(i);
    }

  private Object buildKey(Navigator[] navigators,BitSet set) throws DException {
    int length = navigators.length;
    Object[] keys = new Object[length];
    for (int i = 0; i < length; i++) {
      keys[i] = navigators[i].getKey();
    }
    // The set is cloned so a later change to the caller's BitSet cannot alter a key already handed
    // out.
    return new MergeKey(keys,(BitSet)set.clone());
  }

  private Object copyKey(Object[] keys, BitSet set) throws DException {
    int length = keys.length;
    Object[] keys1 = new Object[length];
    System.arraycopy(keys, 0, keys1, 0, length);
    return new MergeKey(keys1, set);
  }

  /**
   * Steps every navigator in the set one row in the given direction. A navigator outside the set
   * counts as live while it still has a current key. Returns false only when no navigator has a
   * row left.
   */
  private boolean advanceNavigators(Navigator[] navigators, BitSet set,
                                    boolean dir) throws DException {
    int length = navigators.length;
    boolean b = false;
    for (int j = 0; j < length; j++) {
      boolean b1= false;
      if (set.get(j)) {
        b1 = dir ? navigators[j].next() : navigators[j].previous();
      }
      else {
        b1 = navigators[j].getKey() != null;
      }
      b = b || b1;
    }
    return b;
  }

  /**
   * This method returns collection of objects
   * @param dir boolean
   * @return Object[]
   * @throws DException
   */
  public Object[] fetchAllRows(boolean dir) throws DException {
    ArrayList list = new ArrayList();
    Navigator navigator = getNavigator();
    if (navigator.top()) {
      do {
        list.add(navigator.getObject());
      }
      while (navigator.next());
    }
    // Rows are always collected forward, then reversed for a backward result. No rows gives null,
    // not an empty array.
    if (!dir) {
      Collections.reverse(list);
    }
    return list.size() == 0 ? null : list.toArray();
  }

  /**
   * This method is not supported and always throws DException
   * @throws DException
   * @return String
   */
   public String getExecutionPlan() throws DException {
       throw new DException("DSE16",new Object[] {"getExecutionPlan"});
  }

  /**
   * This method returns the object stored at the given key
   * @param key Object
   * @return Object
   * @throws DException
   */
  public Object getObjectAtKey(Object key) throws DException {
    MergeKey mergedKey = (MergeKey) key;
    // The row is read from the first retriever flagged in back. If back is empty the index is -1
    // and the array access throws.
    int set = firstSetIndex(mergedKey.back);
    return (retrievers[set]).getObjectAtKey(mergedKey.keys[set]);
  }

  /**
   * A navigator with no current row gets a null order value, which the find methods skip. A
   * separate RunTimeVariables is used so the caller's record, which the fetch condition reads, is
   * not overwritten.
   */
  private Object[] computeOrderValues(Navigator[] navigators) throws DException {
    int length = navigators.length;
    Object[] orderValues = new Object[length];
    _RunTimeVariables runTimeVariables = new RunTimeVariables();
    Record record = new Record(recordReader);
    runTimeVariables.setRecord(record);
    for (int i = 0; i < length; i++) {
      Object object = navigators[i].getObject();
      if(object==null)
        continue;
      try{
      record.setObject(object);
      orderValues[i] = order.getOrderValues(runTimeVariables);
      }
       catch (DException d) {
       	  System.out.println(this);
       	  System.out.println("record   " + object);
          System.out.println("i" + i + " navigator " + navigators[i]);
          System.out.println("retriever " + retrievers[i]);
          throw d;
      }

    }
    return orderValues;
  }

  /**
   * Mirror of findMinimumPositions for backward merges. When count is not -1, nothing is compared
   * and only that index is selected, so the caller must pass an index whose navigator still has
   * rows. In that case the result is never null, and the loop stops through advanceNavigators.
   * Example with count -1: {3, 7, 7} gives {1, 2}.
   */
  private BitSet findMaximumPositions(Object[] orderValues,int count) throws
      DException {
    int orderValuesLength = orderValues.length;
    BitSet maxBits = new BitSet(orderValuesLength);
    if(count!=-1)
      maxBits.set(count);
    else{
      Comparator comparator = order.getComparator();
      Object maxValue = orderValues[0];
      maxBits.set(0);
      for (int i = 1; i < orderValuesLength; i++) {
        Object obj = orderValues[i];
        if(maxValue==null){
          maxValue = obj;
          maxBits.and(new BitSet(orderValuesLength));
          maxBits.set(i);
        }
        else{
          if(obj == null){
          continue;
        }
        int k = comparator.compare(obj,maxValue);
        if (k > 0) {
          maxBits.and(new BitSet(orderValuesLength));
          maxBits.set(i);
          maxValue = orderValues[i];
        }
        else if (k == 0) {
          maxBits.set(i);
        }
        }
      }
      return maxValue == null? null: maxBits;
    }
    return maxBits;
  }

  /**
   * This method returns key corresponding to conditionString and searchValues
   * @param conditionString conditionString
   * @param searchValues searchValues
   * @return Object
   * @throws DException
   */
  public Object getKey(String conditionString, Object[] searchValues) throws DException{
    // The condition is parsed on every call. The first row in merged order that satisfies it gives
    // the key; null if none does.
    _BVE bve = (_BVE) Parser.getParsedCondition(conditionString);
    _RunTimeVariables runTimeVariables = new RunTimeVariables();
    runTimeVariables.setParameters(searchValues);
    Navigator navigator = getNavigator();
    Object key = null;
    if (navigator.top()) {
      Record record = new Record(recordReader);
      runTimeVariables.setRecord(record);
      do {
        Object object = navigator.getObject();
        record.setObject(object);
        if (bve.evaluate(runTimeVariables) == 0) {
          return navigator.getKey();
        }
      }
      while (navigator.next());
    }
    return key;
  }

    /**
     * This method returns Navigator
     * @return Navigator
     * @throws DException
     */
    public Navigator getNavigator() throws DException{
        // Each call builds a new SelectNavigator over this retriever, so each method above walks
        // with its own navigator.
        return new SelectNavigator(this);
    }

    /**
     * Position of a merged row. keys[i] is the key navigator i stood on when the row was built, or
     * null if it had no current row. back marks the navigators that supplied the row, all tied at
     * the same order value; keys of navigators outside back are rows not yet returned.
     */
    class MergeKey{
    Object[] keys;
    int count;
    BitSet back ;
    MergeKey(Object[] keys,BitSet back){
      this.keys = keys ;
      this.back = back;
    }
    public String toString(){
      return ""+ P.print(keys);
    }
  }


 public String toString(){
    return "TableMergeOrdered :: " + Arrays.asList(retrievers);
  }

  public void eventOccured(Event[] events) throws DException {
    int count = retrievers.length;
    // Every retriever must also implement ListenerInterface, otherwise the cast throws
    // ClassCastException.
    for(int i=0;i<count;i++)
      ((ListenerInterface)retrievers[i]).eventOccured(events);
  }
}
