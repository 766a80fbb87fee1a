package com.daldalix.database.sql;

import Debugger.D;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general.Record;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.general._TableRetrieverOperation;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.RetrieverListener;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator.Order;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.utility.IntegerPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class LeftRightJoin extends JoinRetriever implements _SelectRetriever, _TableRetrieverOperation, TypeConstants {

  private int joinType;

  /**
   * leftIndex and rightIndex are the slots in a joined row that hold the values
   * of the first and of the second retriever; they depend on the join type.
   */
  private int leftIndex;
  private int rightIndex;
  public static boolean testing;

  public LeftRightJoin(_SelectRetriever[] retrievers, _BVE bve, int joinType) throws DException {
    super(retrievers, bve);
    this.joinType = joinType;
    // Join types 5 and 9 put the first retriever's row in slot 0 of a joined row, and types 6 and
    // 10 put the second retriever's row there. For example, type 6 gives leftIndex 1 and
    // rightIndex 0.
    leftIndex = (joinType == 5 || joinType == 9) ? 0 : 1;
    rightIndex = (joinType == 6 || joinType == 10) ? 0 : 1;
  }

  public int getSmallest() throws DException {
    return super.getSmallest();
  }

  public void arrange() throws DException {
    super.arrange();
  }

  public void rearrange(int[] permutation) throws DException {
    super.rearrange(permutation);
  }

  public boolean canRearranged(int[] permutation, boolean rearrange) throws DException {
    return super.canRearranged(permutation, rearrange);
  }

  public void initialiseRetrievers(_SingleTableRetrievalSystem singleTableRetrievalSystem,
                                   HashMap allCorrelations, com.daldalix.database.
                                   sqlinitiator._RunTimeVariables runTimeVariables) throws DException {
    // Kept so that collectRows can set the current record on it before it evaluates the join
    // condition.
    this.runTimeVariables = runTimeVariables;
    for (int i = 0; i < retrievers.length; i++) {
      retrievers[i].initialiseRetrievers(singleTableRetrievalSystem, allCorrelations, runTimeVariables);
    }

    int noOfTables = retrievers.length;
    _RecordReader[] recordReaders = new _RecordReader[noOfTables];
    _ColumnCharacteristics[] columnCharacteristics = new _ColumnCharacteristics[noOfTables];

    // Readers go into the metadata in slot order, which must match the joined rows built in
    // collectRows and addRowWithBlankRight; otherwise conditions would read the wrong columns.
    recordReaders[0] = retrievers[leftIndex].getRecordReader();
    columnCharacteristics[0] = retrievers[leftIndex].getColumnCharacteristics();

    /**
     * Add _RecordReader of rightSide retriever into recordReaders array
     * Add _ColumnCharacteristics of rightSide retriever into columnCharacteristics array
     */
    recordReaders[1] = retrievers[rightIndex].getRecordReader();
    columnCharacteristics[1] = retrievers[rightIndex].getColumnCharacteristics();
    /**
     * Transform all objects of recordReaders and columnCharacteristics array into ResultSetMetaData object
     */
    metaData = new ResultSetMetaData(recordReaders, columnCharacteristics, null,
                                     "LeftRightJoin");

    /**
     * Intiatialise ColumnCharacteristics object from the ResultSetMetaData object
     */
    this.columnCharacteristics = (_ColumnCharacteristics) metaData;

    /**
     * Create an object of type Record using ResultSetMetaData
     */
    currentRecord = new Record(metaData);
  }

  public Navigator getNavigator() throws DException {
    return new SelectNavigator(this);
  }

  public Navigator getNavigator(Object recordReaderObject) throws DException {
    return new SelectNavigator(this, recordReaderObject);
  }

  public Object[] fetchAllRows(boolean type) throws DException {
    // A size of 0 means no limit. The result is null when there are no rows at all.
    Object all = fetchRows((Object) null, null, 0, type);
    return all == null ? null : ( (FetchResults) all).getResult();
  }

  /**
   * Fetches rows starting from the first row.
   * @throws com.daldalix.database.resource.DException
   * @return FetchResults or null
   */
  public Object fetchFromFirst(UniqueParameterisedCondition condition, int size) throws DException {
    Navigator[] navigators = new Navigator[2];
    // Navigators are indexed by retriever, not by slot: navigators[0] always walks the first
    // retriever.
    navigators[0] = retrievers[0].getNavigator();
    navigators[1] = retrievers[1].getNavigator();
    return collectRows(navigators, null, condition, size, true);
  }

  public Object fetchFromFirst(UniqueParameterisedCondition condition, int
                               size, Object indexValueOfColumn) throws DException {
    Navigator[] navigators = new Navigator[2];
    navigators[0] = retrievers[0].getNavigator(indexValueOfColumn);
    navigators[1] = retrievers[1].getNavigator(indexValueOfColumn);
    return collectRows(navigators, null, condition, size, true);
  }

  /**
   * Fetches rows starting from the last row.
   * @throws com.daldalix.database.resource.DException
   * @return FetchResults or null
   */

  public Object fetchFromLast(UniqueParameterisedCondition condition, int size) throws DException {
    Navigator[] navigators = new Navigator[2];
    navigators[0] = retrievers[0].getNavigator();
    navigators[1] = retrievers[1].getNavigator();
    return collectRows(navigators, null, condition, size, false);
  }

  public Object fetchFromLast(UniqueParameterisedCondition condition, int
                              size, Object indexValueOfColumn) throws DException {
    Navigator[] navigators = new Navigator[2];
    navigators[0] = retrievers[0].getNavigator(indexValueOfColumn);
    navigators[1] = retrievers[1].getNavigator(indexValueOfColumn);
    return collectRows(navigators, null, condition, size, false);
  }

  /**
    * Get rows from the position lastPosition.
    * @param lastPosition Object
    * @param condition UniqueParameterisedCondition
    * @param size int
    * @param direction boolean
    * @throws com.daldalix.database.resource.DException
    * @return Object
    */

  public Object fetchRows(Object lastPosition, UniqueParameterisedCondition condition
                          , int size, boolean direction) throws DException {
    Navigator[] navigators = new Navigator[2];
    navigators[0] = retrievers[0].getNavigator();
    navigators[1] = retrievers[1].getNavigator();
    return collectRows(navigators, lastPosition, condition, size,
                       direction);
  }

  public Object fetchRows(Object lastPosition, UniqueParameterisedCondition condition, int
                          size, boolean direction, Object indexValue) throws
      DException {
    Navigator[] navigators = new Navigator[2];
    navigators[0] = retrievers[0].getNavigator(indexValue);
    navigators[1] = retrievers[1].getNavigator(indexValue);
    return collectRows(navigators, lastPosition, condition, size,
                             direction);
  }

  /**
   * main algorithm of the nested loop.
   * @param navigators Navigator[]
   * @param lastPosition Object
   * @param condition UniqueParameterisedCondition
   * @param size int
   * @param forward boolean
   * @throws com.daldalix.database.resource.DException
   * @return FetchResults or null
   */

  protected Object collectRows(Navigator[] navigators, Object lastPosition,
                                     UniqueParameterisedCondition condition,
                                     int size, boolean forward) throws DException {
    // The matching D.pop in the finally block keeps the trace balanced on every return and
    // exception.
    if (D.pushCheck("com.daldalix.database.sql.LeftRightJoin.getRows")) {
      D.push(this, new Object[] {"Navigators", navigators, "currentKey", lastPosition,
             "BlockKey", condition, "count", D.o(size), "Direction", D.o(forward),
             "HashCode", D.o(hashCode())});
    }
    try {
    /**
     * Initialise records ArrayList to store the records
     * records ArrayList collect the all records which are
     * direcly returned by the fetchRows()
     */
    int count = 0;
    ArrayList records = new ArrayList();
    /**
     * Number of navigators, used as the length of a joined row
     */
    int noOfTables
        = navigators.length;
    /**
     * if right table is blank, every row of the first retriever
     * is paired with a blank row.
     */
    if (retrievers[1].isBlank()) {
      // A false result means there is no row to start from, so null is returned.
      boolean aligned = alignFirstNavigator(lastPosition, navigators, forward);
      if (aligned == false) {
        return null;
      }
      do {
        Object[] aRecord1 = new Object[2];
        aRecord1[leftIndex] = navigators[0].getObject();
        aRecord1[rightIndex] = retrievers[1].
                                     getRecordReader().getBlankRow();
        // A row that compares equal to the stop condition ends the fetch, and that row itself is
        // not included.
        if(condition != null && ( (Comparable) metaData.getRecordCondition(aRecord1)).compareTo(condition) == 0){
          return toFetchResults(records.toArray());
        }
        records.add(aRecord1);
        count++;
        if (size != 0 && size == count) {
          return createFetchResults(records.toArray(), true);
        }
      }
      while (forward ? navigators[0].next() : navigators[0].previous());
      return createFetchResults(records.toArray(), true);
    }

    /**
     * if there is no join condition.
     */
    if (joinCondition == null) {
      // Without a join condition every combination qualifies, so no blank-right rows are needed.
      return super.collectRows(navigators, lastPosition, condition, size,
                               forward);
    }
    Object objectToReturn = null;
    // Only results 0 and 2 lead to fetching; any other result returns null.
    int value = MoveToKey.onlyAlign(navigators, lastPosition, forward, metaData);
    if (value == 0 || value == 2) {
      int next = 0;
      boolean noConditionalRecord = true;
      // When resuming from a key, first step past the last combination already returned. A result
      // of 2 is treated as 0 so that no blank-right row is emitted while previousLeftRow is
      // still null. noConditionalRecord stays true when the start is fresh or when the first
      // navigator has just moved.
      if (value == 0) {
        next = lastPosition == null ? 0 :
            forward ? nextRowCombination(navigators) :
            previousRowCombination(navigators);
        noConditionalRecord = lastPosition == null || next==2;
        next = next==2?0:next;
      }
      else
        noConditionalRecord = true;
      // Holds the first retriever's row from the previous combination, which is the row that gets
      // a blank partner if it ends unmatched.
      Object previousLeftRow = null;
      Object leftColumnsValue = null;
      while (true) {
        FetchResults tempFetchResult = null;
        // All combinations are exhausted. If the last first-retriever row never matched, it is
        // added with a blank right. The flag goes onto the bottom key.
        if (next == 1) {
          if (noConditionalRecord == true) {
            addRowWithBlankRight(records, previousLeftRow);
          }
          tempFetchResult = createFetchResults(records.toArray(), noConditionalRecord);
          objectToReturn = tempFetchResult;
          break;
        }
        Object[] aRecord = new Object[noOfTables];
        aRecord[leftIndex] = navigators[0].getObject();
        aRecord[rightIndex] = navigators[1].getObject();
        // The stop condition is tested on each combination before anything is added for it.
        if (condition != null) {
          if(((Comparable)metaData.getRecordCondition(aRecord)).compareTo(condition)==0){
            tempFetchResult = toFetchResults(records.toArray());
            objectToReturn = tempFetchResult;
            break;
          }
        }
        // A result of 2 means the first navigator moved to a new row. If the previous row had no
        // match, it is emitted with a blank right and counted; otherwise the flag is reset for the
        // new row.
        if (next == 2) {
          if (noConditionalRecord == true) {
            addRowWithBlankRight(records, previousLeftRow);
            count++;
            if (size != 0 && size == count) {
              tempFetchResult = createFetchResults(records.toArray(), noConditionalRecord);
              objectToReturn = tempFetchResult;
              break;
            }
          }
          else
            noConditionalRecord = true;
        }
        // Remembered before evaluation so the row is still available after the navigators move on.
        previousLeftRow = aRecord[leftIndex];
        // The combination must be in currentRecord and runTimeVariables before joinCondition is
        // evaluated, because the condition reads from there.
        currentRecord.setObject(aRecord);
        runTimeVariables.setRecord(currentRecord);
        // An evaluation result of 0 counts as a match.
        if (joinCondition == null ||
              joinCondition.evaluate(runTimeVariables) ==
              0) {
            records.add(aRecord);
            count++;
            if (size != 0 && size == count) {
              // false: the last row returned is a real match, not a blank-right row.
              tempFetchResult = createFetchResults(records.toArray(), false);
              objectToReturn = tempFetchResult;
              break;
            }
            noConditionalRecord = false;
          }
          // Advance to the next combination: 0 means the last navigator moved, 2 means an earlier
          // one moved, and 1 means all are exhausted.
          next = forward ? nextRowCombination(navigators) :
              previousRowCombination(navigators);
      }
    }
    return objectToReturn;
    } finally {
      D.pop("com.daldalix.database.sql.LeftRightJoin.getRows");
    }
  }
  
  /**
   * add row with blank Record
   * @param records ArrayList
   * @param leftRecord Object
   * @throws com.daldalix.database.resource.DException
   */

  private void addRowWithBlankRight(ArrayList records,
                                          Object leftRecord) throws DException {
    // The blank row always comes from the second retriever and always goes in slot rightIndex.
    Object[] aRecord = new Object[2];
    aRecord[rightIndex] = retrievers[1].getRecordReader().
        getBlankRow();
    aRecord[leftIndex] = leftRecord;
    records.add(aRecord);
  }

  /**
   * method to align the navigator to the given key or to its top/bottom
   * @param navigator Navigator
   * @param recordReaderObject Object
   * @param forward boolean
   * @param count int
   * @throws com.daldalix.database.resource.DException
   * @return boolean
   */

  private boolean alignNavigator(Navigator navigator,
                                 Object recordReaderObject,
                                 boolean forward, int count) throws DException {
    // With no key, start at the top when going forward and at the bottom when going backward.
    // count picks which retriever's component of the SelectKey is used.
    if (recordReaderObject == null) {
      return forward ? navigator.top() : navigator.bottom();
    }
    navigator.align(((SelectKey) recordReaderObject).getKeys()[count],
                    forward);
    return true;
  }

  /**
   * This method iterates the navigators and generates the next combination.
   * It moves the last navigator; when that one is exhausted it moves an earlier
   * one and puts all later navigators back at their top.
   * @param navigators Navigator[]
   * @return 0 if the last navigator moved, 2 if an earlier one moved, 1 if all are exhausted
   * @throws com.daldalix.database.resource.DException
   */

  private int nextRowCombination(Navigator[] navigators) throws DException {
    // With two navigators: the second one advancing returns 0. When the second runs out, the first
    // advances, the second goes back to its top, and the result is 2. When both are exhausted the
    // result is 1. A single exhausted navigator returns 1 at once.
    int position = navigators.length - 1;
    if (navigators[position].next() == false) {
      if (position == 0) {
        return 1;
      }
      while (true) {
        position--;
        boolean next = navigators[position].next();
        if (next == true) {
          for (position++; position < navigators.length; position++) {
            navigators[position].top();
          }
          return 2;
        }
        if (position == 0) {
          return 1;
        }
      }

    }
    return 0;
  }

  /**
   * Backward counterpart of nextRowCombination; later navigators are put back
   * at their bottom.
   *
   * @param navigators Navigator[]
   * @return int
   * @throws com.daldalix.database.resource.DException
   */

  private int previousRowCombination(Navigator[] navigators) throws DException {
    int position = navigators.length - 1;
    if (navigators[position].previous() == false) {
      if (position == 0) {
        return 1;
      }
      while (true) {
        position--;
        boolean previous = navigators[position].previous();
        if (previous == true) {
          for (position++; position < navigators.length; position++) {
            navigators[position].bottom();
          }
          return 2;
        }
        if (position == 0) {
          return 1;
        }
      }
    }
    return 0;
  }

  public void display(Object recordReaderObject) throws DException {
    // The argument is a joined row; each slot is handed back to the retriever that produced it.
    retrievers[0].display( ( (Object[]) recordReaderObject)[leftIndex]);
    retrievers[1].display( ( (Object[]) recordReaderObject)[rightIndex]);
  }

  public boolean isBlank() throws DException {
    // Fetching one row is enough to decide emptiness.
    Object record = fetchFromFirst(null, 1);
    return (record == null) ? true : false;
  }

  private boolean alignFirstNavigator(Object lastPosition, Navigator[] navs,
                                      boolean direction) throws DException {
    // With a key, the first navigator is aligned on the key's first component and then stepped
    // once in the fetch direction; false means nothing remains.
    if (lastPosition == null) {
      return direction ? navs[0].top() : navs[0].bottom();
    }
    else {
      navs[0].align(((SelectKey)lastPosition).getKeys()[0], direction);
      return direction ? navs[0].next() : navs[0].previous();
    }
  }

  /**
   * This method takes the retrieved rows and wraps them with their first and last keys
   * @param result Object[]
   * @param flag boolean
   * @return FetchResults or null when there are no rows
   */

  private FetchResults createFetchResults(Object[] result, boolean
                                                flag) throws DException {

    // An empty batch yields null, which callers treat as "no rows".
    if (result.length == 0) {
      return null;
    }
    // The top and bottom keys come from the first and last rows; only the bottom key carries the
    // flag.
    SelectKey topKey = getKey(result[0]);
    SelectKey bottomKey = getKey(result[result.length-1]);
    bottomKey.setFlag(flag);
    return new FetchResults(topKey, bottomKey,result);
  }

  public SelectKey getKey(Object object) throws DException {
    // Key components follow retriever order (0, then 1) and are read from slots leftIndex and
    // rightIndex.
    SelectKey[] keys = new SelectKey[2];
    keys[0] = retrievers[0].getKey( ( (Object[]) object)[leftIndex]);
    keys[1] = retrievers[1].getKey( ( (Object[]) object)[rightIndex]);
    return new SelectKey(keys);
  }

  public Object getObjectAtKey(Object object) throws DException {
    Object row;
    // A key that already carries a row returns that row. Otherwise the first retriever's row goes
    // in slot leftIndex and the second retriever's row, or its blank row, in slot rightIndex.
    if ( (row = ( (SelectKey) object).getRow()) != null) {
      return row;
    }
    row = new Object[2];
    ( (Object[]) row)[leftIndex] = retrievers[0].getObjectAtKey(
            ( (SelectKey) object).getKeys()[0]);
    Object right = retrievers[1].getObjectAtKey( ( (SelectKey) object).getKeys()[1]);
    ( (Object[]) row)[rightIndex] = right != null ? right : retrievers[1].
                              getRecordReader().getBlankRow();
    return row;
  }

  /**
   * One hierarchical null per retriever, in retriever order.
   */
  public Object getHierarchicalNull() throws DException {
   int length = retrievers.length;
   Object[] values = new Object[length];
   for(int i = 0; i < length; i++){
     values[i] = retrievers[i].getHierarchicalNull();
   }
   return values;
  }

  public void eventOccured(Event[] events,String key) throws DException {
    for(int i=0;i<retrievers.length;i++)
      retrievers[i].eventOccured(events,key);
  }

  public void setFlagForAnyNonRestriction() {
    throw new RuntimeException("Illegal call");
  }

  /**
   * Concatenates the default orders of the slot-0 and slot-1 retrievers. The second part's column
   * indexes are shifted by the first retriever's column count. For example, 3 columns with indexes
   * [0,2] followed by indexes [1] gives [0,2,4]. The result is null when neither retriever has
   * order columns.
   */
  public com.daldalix.database.sqlinitiator._Order getDefaultOrder() throws DException{
    int len = 0;
    int tLen = 0;
    int clen = 0;
    ArrayList list = new ArrayList(5);
    // These start empty and are regrown on each pass.
    boolean [] orderOfColumns = new boolean[len];
    int [] columnsIndex = new int[tLen];
    for(int i = 0; i<2;i++){
      int index = (i==0) ? leftIndex : rightIndex;
      com.daldalix.database.sqlinitiator._Order order = retrievers[index].getDefaultOrder();
      if (order == null) {
        clen = clen + retrievers[index].getColumnCharacteristics().getColumnCount();
        continue;
      }
      list.addAll(Arrays.asList(order.getColumns()));
      boolean []tempOrderOfColumns = order.getOrderOfColumns();
      len = len + tempOrderOfColumns.length;
      boolean [] tempOrderOfColumns1 = new boolean[len];
      System.arraycopy(orderOfColumns, 0, tempOrderOfColumns1, 0, orderOfColumns.length);
      System.arraycopy(tempOrderOfColumns, 0, tempOrderOfColumns1, orderOfColumns.length, tempOrderOfColumns.length);

      int []tempColumnsIndex = order.getColumnIndexes();
      tLen += tempColumnsIndex.length;
      int [] tempColumnsIndex1 = new int[tLen];
      System.arraycopy(columnsIndex, 0, tempColumnsIndex1, 0, columnsIndex.length);
      for(int ind = 0, tempLen = columnsIndex.length; ind < tempColumnsIndex.length;ind++,tempLen++)
        tempColumnsIndex1[tempLen] = tempColumnsIndex[ind] + clen;

      // Running column offset for the next retriever's indexes.
      clen = clen + retrievers[index].getColumnCharacteristics().getColumnCount();

      orderOfColumns = tempOrderOfColumns1;
      columnsIndex = tempColumnsIndex1;

    }

    return
        list.size() == 0 ? null : new Order( (String[]) list.toArray(new String[0]),
        columnsIndex, orderOfColumns);
  }

  public void setFunctionalColumns(String[] functionalColumns) throws DException {
    for(int i = 0; i<retrievers.length ;i++){
      retrievers[i].setFunctionalColumns(functionalColumns);
    }
  }

  public boolean isUpdatable() {
    for(int i = 0; i<retrievers.length;i++){
      if(retrievers[i].isUpdatable())
        return true;
    }
    return false;
  }

  public boolean isGroupOnTable(String targetName) {
    for (int i = 0; i < retrievers.length; i++) {
      if(retrievers[i].isGroupOnTable(targetName))
        return true;
    }
    return false;
  }

  public Object[] getValueForOther(int[] naturalIndex) throws DException {
    throw new DException("DSE401", null);
  }

  public Object insert(int[] naturalIndex, Object[] columnValues) throws
      DException {
    int noOfTables = retrievers.length;
    Object[] primaryKeyNames = new Object[noOfTables];
    ArrayList indexOfTable = new ArrayList(4);
    Object[][] joinValues = new Object[2][];
    int[][] joinNaturalIndex = new int[2][];
    extractJoinValues(joinValues, joinNaturalIndex);
    // With no natural index, the values go to the first retriever, with the join values appended
    // when there are any. The second retriever gets the join values, or else its blank row's
    // primary key stands in.
    if (naturalIndex == null) {
      if (retrievers[0].isUpdatable()) {
        if (joinValues[0] != null && joinValues[0].length != 0) {
          columnValues = appendMissingColumns(naturalIndex, columnValues,
                                              joinNaturalIndex[0],
                                              joinValues[0]);
        }
        primaryKeyNames[0] = ( (_TableRetrieverOperation) retrievers[0]).insert(
            naturalIndex, columnValues);
        // indexOfTable lists only the retrievers that actually received a row.
        indexOfTable.add(IntegerPool.Integer0);
        if (joinValues[1] == null || joinValues[1].length == 0) {
          for (int i = 1; i < retrievers.length; i++) {
            _RecordReader recordReader = retrievers[i].getRecordReader();
            primaryKeyNames[i] = recordReader.getPrimaryKey(recordReader.getBlankRow());
          }

        }
        else {
          primaryKeyNames[1] = ( (_TableRetrieverOperation) retrievers[1]).insert(
              joinNaturalIndex[1], joinValues[1]);
          indexOfTable.add(IntegerPool.Integer1);
        }
        PrimaryKey primaryKey = new PrimaryKey();
        primaryKey.setValues(primaryKeyNames);
        primaryKey.setIndexes(RetrieverCommon.getIntArray(indexOfTable));
        return primaryKey;
      }
      else {
        // Inserting without a natural index requires the first retriever to be updatable.
        throw new RuntimeException("Can't insert for functional Columns");
      }
    }

    // Values are split per retriever: [i][0] holds the column indexes and [i][1] holds the values.
    // A retriever that gets no values is represented by its blank row's primary key.
    ArrayList[][] columnObjects = RetrieverCommon.
        getDataAtAppropriatePosition(naturalIndex, columnValues, metaData,
                                     noOfTables);
    for (int i = 0; i < noOfTables; i++) {
      if (columnObjects[i][0].size() == 0) {
        _RecordReader recordReader = retrievers[i].getRecordReader();
        primaryKeyNames[i] = recordReader.getPrimaryKey(recordReader.getBlankRow());
      }
      else {
        primaryKeyNames[i] = ( (_TableRetrieverOperation) retrievers[i]).insert(
            RetrieverCommon.getIntArray(columnObjects[i][0]),
            columnObjects[i][1].toArray());
      }
    }
    PrimaryKey primaryKey = new PrimaryKey();
    primaryKey.setValues(primaryKeyNames);
    return primaryKey;

  }


  public Object update(PrimaryKey key, int[] naturalIndex, Object[] columnValue,
                       Object row, RetrieverListener listener) throws
      DException {
    throw new DException("DSE401",null);
  }

  public String toString() {
    String str = "LeftRightJoinRetriever[";
    for (int i = 0; i < retrievers.length; i++) {
      str = str + retrievers[i];
    }
    return str + "]";
  }
  
  public Object fetchRow(UniqueParameterisedCondition cond) throws DException {
    throw new DException("DSE401", null);
  }
}
