package com.daldalix.database.datasystem;

import com.daldalix.database.cluster.BasicRow;
import com.daldalix.database.cluster.DelegatingTableRetriever;
import com.daldalix.database.cluster.FileTable;
import com.daldalix.database.cluster.Index;
import com.daldalix.database.cluster.Row;
import com.daldalix.database.cluster.VarLengthRow;
import com.daldalix.database.datadictionarysystem.ColumnCharacteristicsUtilities;
import com.daldalix.database.datadictionarysystem.RecordReader;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.storage.Storage;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableList;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sqlinitiator.Order;
import com.daldalix.database.sqlinitiator.ParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;

import java.util.ArrayList;

/**
 * <p/>
 * Represents the physical Table by the aggregation of all the physical
 * components related to the table: the table list holding the rows and
 * the indexes maintained on it.
 */

public class Table implements _Table {

  public _TableList tableList;
  public BTree[] btrees;
  _ColumnCharacteristics columnCharacteristics;
  Storage storage;
  String tableName;

  public Table(_TableList tableList, BTree[] btrees,
               _ColumnCharacteristics columnCharacteristics, Storage
               storage, String tableName) throws DException {
    this.tableList = tableList;
      this.btrees=btrees;
    this.columnCharacteristics = columnCharacteristics;
      this.storage=storage;
      this.tableName = tableName;
  }

  /**
   * returns all the indexes on table.
   *
   * @return
   * @throws DException
   */
  public BTree[] getIndexes() throws DException {
    // The stored array itself is returned, so changes to it change the indexes this table
    // maintains.
    return btrees;
  }

  public void setIndexes(BTree[] btrees) throws DException {
    this.btrees = btrees;
  }

  /**
   * Retrieves data from the table in order of provided order. columns mentioned
   * in the column set are only retrieved.
   *
   * @param columns Set columns required
   * @param bve Represents the condition which must be satisfied bye the
   *   retrieved records
   * @param runTimeVariables
   * @param order Represents the order of the records
   * @return
   * @throws RetrievalException
   * @throws DException
   */
  public _TableRetriever retrieveData(int[] columns,
                                      _BVE bve,
                                      _RunTimeVariables runTimeVariables,
                                      _Order order) throws RetrievalException,
      DException {
    _TableRetriever tableRetriver = null;
    int conditionType = getConditionType(bve);
      // 0 means no condition, 1 a single condition, 2 a merge of several. Any other value is
      // rejected with DSE278.
      if (conditionType==0) {
      tableRetriver = retrieveOrdered(order, columns);
    }
      else if (conditionType==1) {
      tableRetriver = retrieveFiltered(bve, order, runTimeVariables, columns);
    }
      else if (conditionType==2) {
      tableRetriver = retrieveFilteredMerged(bve, order, runTimeVariables,
                                             columns);
    }
      else throw new DException("DSE278", new Object[] {new Integer(conditionType)});
    return tableRetriver;
  }

  public _RecordReader getRecordReader() throws DException {
    return new RecordReader(columnCharacteristics, null);
  }

  public _RecordReader getRecordReader(int[] columns) throws DException {
    return new RecordReader(columnCharacteristics, columns);
  }

  /**
   * If there is no condition, it simply delegates the call to the
   * _TableRetriever, ordering the rows when an order is given.
   * @param order _Order
   * @param columns int[]
   * @return _TableRetriever
   * @throws DException
   */
  private _TableRetriever retrieveOrdered(_Order order,
                                          int[] columns) throws DException {

    if ( order == null) {
      return new DelegatingTableRetriever( (_TableRetriever) tableList,
                                          getRecordReader(columns));
    }
    Object[] arr = findIndexForOrder(order);
    BTree btreeSelected = null;
      if (arr != null) btreeSelected = (BTree) arr[0];
    // With no index matching the order, TableOrder is given storage and the table name so it can
    // sort the rows itself. Otherwise it reads the rows in index order.
    return
        btreeSelected == null ?
        new TableOrder( (_TableRetriever) tableList, getRecordReader(columns),
                       order, storage, tableName) :
        new TableOrder( (_TableRetriever) tableList, btreeSelected,
                       order, getRecordReader(columns));
  }

  /**
   * Delegation of the call to the _TableRetriever by looking for the
   * correct Indexes. If no index is available than it calls the filter
   * retriever. (This method treating/providing the case where we have
   * single condition.)
   * @param bve _BVE
   * @param order _Order
   * @throws DException
   * @return _TableRetriever
   */
  private _TableRetriever retrieveFiltered(_BVE bve,
                                           _Order order,
                                           _RunTimeVariables runTimeVariables,
                                           int[] columns) throws DException {
    Object [] arr = findIndexForCondition(bve, order);
      BTree btreeSelected = arr==null ? null : (BTree) arr[0];
      // arr[1] tells whether the chosen index also delivers the requested order.
      // Boolean.TRUE.equals treats a missing or non-Boolean value as false.
      boolean useIndexForOrder=arr==null ? false : Boolean.TRUE.equals(arr[1]);
    _TableRetriever tableRetriever = (_TableRetriever) tableList;
    if (btreeSelected != null) {
      TableFilterOrdered tf = new TableFilterOrdered(tableRetriever, btreeSelected, bve, runTimeVariables,
          getRecordReader(columns));
      // The index only narrows the rows here, so a separate TableOrder is still needed to sort
      // them.
      if (order != null && !useIndexForOrder) return new TableOrder(tf, order, getRecordReader(columns), storage, tableName);
      return tf;
    }
    TableFilter tf = new TableFilter(tableRetriever, bve, runTimeVariables,
                              getRecordReader(columns));
    if (order == null) return tf;
    return new TableOrder(tf, order, getRecordReader(columns), storage, tableName);
  }

  /**
   *
   * This function is responsible for retrieving the data in case of merge
   * conditions..
   * @param bve _BVE
   * @param order _Order
   * @param runTimeVariables
   * @throws DException
   * @return _TableRetriever
   */
  private _TableRetriever retrieveFilteredMerged(_BVE bve,
                                                 _Order order,
                                                 _RunTimeVariables runTimeVariables,
                                                 int[] columns) throws
      DException {
    // every single condition needs its own index, otherwise the whole condition is filtered
    _BVE[] arrBvn = getSingleConditions(bve);
      boolean allSubsumes=true;
      int length = arrBvn.length;
      // Every single condition must have its own index. One condition without an index drops all
      // of them, and the whole bve is then filtered row by row.
      BTree[] btreesSelected = new BTree[length];
      for (int i = 0; i < length; i++) {
      Object[] arr= findIndexForCondition(arrBvn[i], order);
      if(arr==null) {
        allSubsumes=false;
        btreesSelected=null;
        break;
      }
      btreesSelected[i] = (BTree) arr[0];
      // The merge keeps index order only if every chosen index also gives the requested order.
      allSubsumes=allSubsumes && Boolean.TRUE.equals(arr[1]);
    }
      _TableRetriever [] arrt=new _TableRetriever[length];
      _RecordReader rc=getRecordReader(columns);
      _TableRetriever tableRetriever = (_TableRetriever) tableList;
    if (btreesSelected != null) {
      for (int i = 0; i < length; i++) {
        arrt[i] = new TableFilterOrdered(tableRetriever, btreesSelected[i],
                                               arrBvn[i],runTimeVariables,rc);
      }
      // When every index already yields the order, the sorted streams are merged in order.
      // Otherwise the merged rows are sorted again by TableOrder when an order is asked for.
      if (allSubsumes) return new TableMergeOrdered(arrt, order, rc);

      TableMerge tableMerge = new TableMerge(arrt, rc);
      if (order!=null) return new TableOrder(tableMerge, order, rc, storage, tableName);
      return tableMerge;

    }
    else {
      TableFilter tf=new TableFilter(tableRetriever, bve, runTimeVariables, rc);
      if (order != null) {
        return new TableOrder(tf, order, rc, storage, tableName);
      }
      return tf;
    }
  }

  /**
   * Finds out whether a suitable Index exists for the ORDER BY clause..
   * @param order _Order
   * @throws DException
   * @return Object[]
   */
  private Object[] findIndexForOrder(_Order order) throws DException {

    return findIndexForCondition(null, order);
  }

  /**
   * Finds a maintained index on the table suitable for the condition and order.
   *
   * @throws DException
   * @return Object[], or null when the table has no indexes
   */
  private Object[] findIndexForCondition(_BVE bve,
                                         _Order order) throws
      DException {
    // Returns null both when the table has no indexes and when checkIndex finds none suitable.
    // Callers must handle both cases.
    if (btrees==null) return null;
    return IndexMaintained.checkIndex(btrees, bve, order);
  }

  /**
   * Returns all the independent conditions present in the Where clause bve..
   * @return _BVE[]
   * @param bve _BVE
   */
  private _BVE[] getSingleConditions(_BVE bve) throws
      DException {
    return bve == null ? null : bve.getSingleCondition();
  }

  /**
   * condition types : 0 == null bve
   * 1 : single condition.
   * 2 : merge condition.
   *
   * @param bve               _BVE
   * @return int
   */
  private int getConditionType(_BVE bve) throws DException {
    return bve == null ? 0 : bve.getConditionType();
  }

  /**
   * Inserts a record inside the table. Column Name and value array are provided
   * to specify the value of records.
   *
   * @param columns Set of columns for which value needs to be set
   * @param values Values of the columns
   * @return Key of the inserted record
   * @throws DException
   */
  synchronized public Object insert(int[] columns, Object[] values) throws
      DException {
    // The length check runs only when both arrays are given. A null columns array means values
    // already cover every column in table order.
    if ( (columns != null && values != null) && (columns.length != values.length)) throw
          new DataException("DSE214", null);
    return insert(mapToColumns(columns, values));
  }

  private Object[] mapToColumns(int[] columns, Object[] args) throws DException {

    if (columns == null) return args;
    // Columns not listed stay null. For example, columns {2,0}, values {"a","b"} and 3 columns
    // give {"b", null, "a"}.
    Object[] arr = new Object[columnCharacteristics.getColumnCount()];
    for (int i = 0; i < columns.length; i++) {
      arr[columns[i]] = args[i];
    }
    return arr;
  }

  /**
   * inserts a row into the table.
   *
   * @param values Values of the columns of table
   * @return Key of the inserted record
   * @throws DException
   */
  synchronized public Object insert(Object[] values) throws DException {
    // A non-null values array must have exactly one entry per column, otherwise DSE754 is thrown.
    if (values!=null && values.length != columnCharacteristics.getColumnCount()) throw
        new DataException("DSE754", null);

    BasicRow row = new BasicRow(values);
    // The row goes into the table list first because every index entry needs the key it returns.
    Object key = tableList.insert(row);

    if (btrees!=null){
      for (int i = 0; i < btrees.length; i++) {
        int[] indexprnames = btrees[i].getIndexInformation().getColumnIndexes();
        Object indexvalue=getIndexedValue(indexprnames, row);
        btrees[i].insert(indexvalue, key);
      }
    }
    return key;
  }

  /**
   * Updates the first record which satisfies the _UBVE conditions.
   * columns mentioned in the column set are only updated.
   *
   * @param ubve Represents the conditions which must be satisfied by the
   *   updated record
   * @param runTimeVariables
   * @param columns Represents the columns whose value must be set
   * @param values Value of the columns
   * @return Key of the updated record
   * @throws DException
   */
  synchronized public Object update(_UBVE ubve, _RunTimeVariables runTimeVariables,
                                    int[] columns, Object[] values) throws
      DException {
    Object key=getKey(ubve,runTimeVariables);
    if (key==null) return null;
      update(key,columns,values);
    return key;
  }

  /**
   * Updates all the records which satisfy the provided condition.
   * @param bve
   * @param runTimeVariables
   * @param columnNames Set of columns for which value needs to be set
   * @param values Values of the columns
   * @return Keys of the updated records
   * @throws DException
   */
  synchronized public Object update(_BVE bve, _RunTimeVariables runTimeVariables, 
      int[] columnNames, Object[] values) throws DException {
    Object[] arr = findIndexForCondition(bve, null);
      BTree btreeSelected = null;
      ArrayList al = new ArrayList();
      Object key = null;
      if (arr != null) {
          btreeSelected = (BTree) arr[0];
          // Parameter positions are bound from the condition only once. A position already set by
          // the caller is left as it is.
          if (!runTimeVariables.isPositionSet()) runTimeVariables.setPosition(bve.getParameters(null));
          // Element 0 is the part of the condition the chosen index can evaluate, and element 1 is
          // the rest. Element 1 may be null, and then every row the index yields is accepted.
          _BVE[] arrBvn = bve.splitIndexAndNonIndexCondition(btreeSelected.getColumnNames());
          Object lastKey = btreeSelected.getLastKey(arrBvn[0], runTimeVariables);
          if (lastKey != null) {
              Record rec = new Record(getRecordReader());
        if (runTimeVariables != null) {
          // The condition reads the current row through this one Record, which is refilled on each
          // pass of the loop.
          runTimeVariables.setRecord(rec);
        }
              // The index is walked from its last matching key backwards. previousKey is fetched
              // before the current entry is used.
              do {
                  Object previousKey = btreeSelected.getPreviousKey(lastKey, arrBvn[0],
                          runTimeVariables);
                  Object primaryKey = btreeSelected.getObjectAtKey(lastKey);
                  rec.setObject(tableList.getObjectAtKey(primaryKey));
                  // An evaluate result of 0 counts as a match here.
                  if (arrBvn[1] == null || arrBvn[1].evaluate(runTimeVariables) == 0) {
                      al.add(primaryKey);
                  }
                  lastKey = previousKey;
              } while (lastKey != null);
          }
      } else {
          Navigator navigator = retrieveData(null, bve, runTimeVariables, null).getNavigator();
          boolean traverse = navigator.bottom();
          while (traverse) {
              Object k = navigator.getKey();
              al.add(k);
              traverse = navigator.previous();
          }

      }
      // Keys are all collected before any row is changed, so the index or navigator is not
      // modified while it is being walked.
      int sizeOfAl = al.size();
      for (int i = 0; i < sizeOfAl; i++) {
          update(al.get(i), columnNames, values);
      }
      // Returns null when nothing matched, otherwise the primary keys of the updated rows.
      return al.size() == 0 ? null : al.toArray();
  }
  

  private Row cloneRecord(Row rec) {
    return (Row)rec.copy();
  }

  /**
   * Updates the record identified by the given key.
   *
   * @param key
   * @param columnNames
   * @param values
   * @throws DException
   * @return
   */
  synchronized public Object update(Object key, int[] columnNames, Object[] values) throws DException {
    Row oldRec = null;

    if (btrees!=null) {
      // The copy is taken before the table list is changed, so the old index values below come
      // from the row as it was before this update.
      oldRec = cloneRecord( (Row) tableList.getObjectAtKey(key));
    }

    BasicRow row = columnNames != null ? null : ColumnCharacteristicsUtilities.
                             isFixedTable(columnCharacteristics) ? new
                             BasicRow(values) : new VarLengthRow(values);
    Object updatedKey = columnNames == null ? tableList.update(key, row) :
                        tableList.update(key, columnNames, values);
    if (btrees!=null) {
      _RecordReader rr = getRecordReader();

      // copy of the old row carrying the new values of the updated columns
      Row newRec = copyWithUpdate(oldRec, mapToColumns(columnNames, values),
                              columnNames);

      for (int i = 0; i < btrees.length; i++) {
        int[] indexprnames = btrees[i].getIndexInformation().getColumnIndexes();
        Object oldKey = getIndexedValue(indexprnames, oldRec);
        Object newKey = getIndexedValue(indexprnames, newRec);
        // The update passes both the old and the new primary key, because the table list may hand
        // back a key different from the one given. Each index then moves its entry from (oldKey,
        // key) to (newKey, updatedKey).
        btrees[i].update(oldKey, newKey, key, updatedKey);
      }
    }
    return updatedKey;
  }

  private Row copyWithUpdate(Row row, Object[] object,
                                                                 int[]
                                                                 colIndexes) throws DException {
    // With no column list, the given values replace the whole row. Otherwise only the listed
    // columns of a copy of the old row are overwritten.
    if (colIndexes==null) return new BasicRow(object);
    Row oldRow=(Row)row.copy();
    for (int i = 0; i < colIndexes.length; i++) {
      oldRow.setObject(colIndexes[i],object[colIndexes[i]]);
    }
    return oldRow;
  }

  /**
   * Deletes the first record which satisfies the provided condition.
   *
   * @param ubve Represents the conditions which must be satisfied by the
   *   deleted record
   * @param runTimeVariables
   * @return null
   * @throws DException
   */
    synchronized public Object delete(_UBVE ubve, _RunTimeVariables runTimeVariables)
            throws DException {
        Object key=getKey(ubve,runTimeVariables);
        if (key==null) return null;
      delete(key);
    // This always returns null, whether or not a row was deleted.
    return null;
  }

  /**
   * Deletes all the records which satisfy the provided condition.
   * @param bve
   * @param runTimeVariables
   * @return Keys of the deleted records
   * @throws DException
   */
    synchronized public Object delete(_BVE bve, _RunTimeVariables runTimeVariables) throws DException {
      Object[] arr = findIndexForCondition(bve, null);
        BTree btreeSelected = null;
      ArrayList al = new ArrayList(5);
      Object key = null;
        if (arr != null) {
        btreeSelected = (BTree) arr[0];
          if (!runTimeVariables.isPositionSet()) runTimeVariables.setPosition(bve.getParameters(null));
        _BVE[] arrBvn = bve.splitIndexAndNonIndexCondition(btreeSelected.getColumnNames());
          Object lastKey = btreeSelected.getLastKey(arrBvn[0], runTimeVariables);
          if (lastKey != null) {
          Record rec = new Record(getRecordReader());
        if (runTimeVariables != null) {
          runTimeVariables.setRecord(rec);
        }
          do {
            Object previousKey = btreeSelected.getPreviousKey(lastKey, arrBvn[0], runTimeVariables);
            Object primaryKey = btreeSelected.getObjectAtKey(lastKey);
            rec.setObject(tableList.getObjectAtKey(primaryKey));
            if (arrBvn[1] == null || arrBvn[1].evaluate(runTimeVariables) == 0) {
              al.add(primaryKey);
            }
            lastKey = previousKey;
          }
          while (lastKey != null);
        }
      } else {
         Navigator navigator = retrieveData(null, bve, runTimeVariables, null).getNavigator();
        boolean traverse = navigator.bottom();
        while (traverse) {
          Object k = navigator.getKey();
          al.add(k);
          traverse = navigator.previous();
        }

      }
      // Deletion happens only after the walk has finished, so the walk never runs over entries it
      // has already removed.
      int sizeOfAl = al.size();
      for(int i=0 ; i<sizeOfAl ; i++){
        delete(al.get(i));
      }
    // Returns null when nothing matched, otherwise the primary keys of the deleted rows.
    return al.size() == 0? null : al.toArray();
  }
  
  /**
   * Deletes a record. Provided key identifies the record.
   *
   * @param key Represents the primarykey of row which present in the system.
   * @throws DException
   */
  synchronized public void delete(Object key) throws DException {
    // Index entries are removed first, while the row can still be read from the table list to
    // compute each indexed value. After tableList.delete that row is no longer available for this.
    if (btrees!=null) {
      Row rec=(Row)tableList.getObjectAtKey(key);
      _RecordReader rr = getRecordReader();
      for (int i = 0; i < btrees.length; i++) {
        int[] indexprnames=btrees[i].getIndexInformation().getColumnIndexes();
        Object value=getIndexedValue(indexprnames, rec);
        btrees[i].delete(value,key);
      }
    }
    tableList.delete(key);
  }

  /**
   * Finds out the key of the first record satisfying the condition.
   *
   * @param bve Represents the conditions which must be satisfied by the
   *   record
   * @param runTimeVariables
   * @return Key of the record
   * @throws DException
   */
    public synchronized Object getKey(_BVE bve,
                         _RunTimeVariables runTimeVariables) throws DException {
      Object[] arr = findIndexForCondition(bve, null);
      if (arr == null) {
          // With no usable index, the lookup falls back to the table list's own first-key search.
          return ((_TableRetriever) tableList).getFirstKey(bve, runTimeVariables);
      }
      BTree btreeSelected = (BTree) arr[0];
      if (!runTimeVariables.isPositionSet()){
        runTimeVariables.setPosition(bve.getParameters(null));
      }
      _BVE[] arrBvn = bve.splitIndexAndNonIndexCondition(btreeSelected.getColumnNames());
      Object firstKey = btreeSelected.getFirstKey(arrBvn[0], runTimeVariables);
      if (firstKey!=null) {
        Record rec = new Record(getRecordReader());
        if (runTimeVariables != null) {
          runTimeVariables.setRecord(rec);
        }
         // Walks forward through the index and returns the first primary key whose row also passes
         // the residual condition. Returns null when none does.
         do {
           Object primaryKey = btreeSelected.getObjectAtKey(firstKey);
           rec.setObject(tableList.getObjectAtKey(primaryKey));
           if (arrBvn[1]==null || arrBvn[1].evaluate(runTimeVariables)==0) return primaryKey;
           firstKey = btreeSelected.getNextKey(firstKey, arrBvn[0], runTimeVariables);
         }
        while (firstKey!=null);
      }
      return null;
  }

  private Object getIndexedValue(int[] colNames, Row rec) throws DException {

    int sz= colNames.length;
    // An index with no columns gets a null key. One column gives the plain value, and several give
    // the value read for all of them together.
    if (sz==0) return null;
    _RecordReader rr= getRecordReader();
    if (sz==1) return rr.getObject(colNames[0],rec);
    return rr.getObject(colNames,rec);
  }

  /**
   *
   * @param ubve _UBVE
   * @param runTimeVariables
   * @throws DException
   * @return Record
   */
  public Record getRecord(_UBVE ubve, _RunTimeVariables runTimeVariables) throws DException {
    Object key= getKey(ubve,runTimeVariables);
    if (key!=null){
            Record rec= new Record(((_TableRetriever)tableList).getRecordReader());
            rec.setObject(tableList.getObjectAtKey(key));
            return rec;
    }
    else throw new DataException("DSE845", new Object[] {runTimeVariables});
  }

  public _TableRetriever retrieveData(int [] columnNames, ParameterisedCondition bve, _Order order) throws DException{
      // A null ParameterisedCondition means no condition and no run-time variables.
      return retrieveData(columnNames, bve == null?null:bve.getBVE(), bve == null ? null : bve.getRunTimeVariables(),order);
  }

  /**
   *
   * @return String
   */
  public String toString() {
    return tableList + " @" + hashCode();
  }

  public Object getMaxValue(String colName) throws DException {
    int colIndex = columnCharacteristics.getColumnIndex(colName);
    Object[] cols = findIndexForOrder(new Order(new String[] {colName},new int[] {colIndex}, new boolean[] {true}));
    if (cols != null) {
      BTree btree = (BTree) cols[0];
      // When the first index column's order flag is true, the last key holds the largest value,
      // otherwise the first key does. An empty index gives null.
      Object key = btree.getIndexInformation().getOrderOfColumns()[0] ?
          btree.getLastKey() : btree.
          getFirstKey();
      if (key == null) {
        return null;
      }
      Object keyValue = tableList.getObjectAtKey(btree.getObjectAtKey(key));
      _RecordReader rr = getRecordReader();
      return rr.getObject(colIndex, keyValue);
    }
    else {
      TableIterator ti = tableList.getIterator();
      if (ti.first()) {
        Object maxValue;
        _RecordReader rr = getRecordReader();
        maxValue = rr.getObject(colIndex, ti.getObject());
        boolean val = ti.next();
        Object obj;
        while (val) {
          obj = rr.getObject(colIndex, ti.getObject());
          // Nulls never win a comparison. A null running maximum is replaced by the next value,
          // and a null value never replaces a non-null one. For example, null, 3, null, 7 gives 7,
          // and the result is null only for an empty table or an all-null column. Values must be
          // Comparable with each other.
          if (maxValue != null && obj != null) {
            int res = ( (Comparable) maxValue).compareTo(obj);
            if (res < 0) {
              maxValue = obj;
            }
          }
          else if (maxValue == null) {
            maxValue = obj;
          }
          val = ti.next();
        }
        return maxValue;
      }
      else return null;
    }
  }

  public Object getMinValue(String colName) throws DException {
    int colIndex = columnCharacteristics.getColumnIndex(colName);
    Object[] cols = findIndexForOrder(new Order(new String[] {colName},new
                                                int[] {colIndex}, new boolean[] {true}));
    if (cols != null) { //indexed
      BTree btree = (BTree) cols[0];
      // This mirrors getMaxValue: a true order flag puts the smallest value at the first key.
      Object key = btree.getIndexInformation().getOrderOfColumns()[0] ?
          btree.getFirstKey() : btree.getLastKey();
      if (key == null) {
        return null;
      }
      Object keyValue = tableList.getObjectAtKey(btree.getObjectAtKey(key));
      _RecordReader rr = getRecordReader();
      return rr.getObject(colIndex, keyValue);
    }
    else {
      TableIterator ti = tableList.getIterator();
      if (ti.first()) {
        Object minValue;
        _RecordReader rr = getRecordReader();
        minValue = rr.getObject(colIndex, ti.getObject());
        boolean val = ti.next();
        Object obj;
        while (val) {
          obj = rr.getObject(colIndex, ti.getObject());
          // This uses the same null handling as getMaxValue. For example, null, 5, null, 2 gives
          // 2.
          if (minValue != null && obj != null) {

            int res = ( (Comparable) minValue).compareTo(obj);
            if (res > 0) {
              minValue = obj;
            }
          }
          else if (minValue == null) {
            minValue = obj;
          }
          val = ti.next();
        }
        return minValue;
      }
      else return null;
    }
  }

  public Object getMaxValue(int colIndex) throws DException {
    String colName = columnCharacteristics.getColumnName(colIndex);
    return getMaxValue(colName);
  }
  public Object getMinValue(int colIndex) throws DException {
    String colName = columnCharacteristics.getColumnName(colIndex);
    return getMinValue(colName);
  }

  public void rollBack() throws DException {
    // Only a FileTable is rolled back, and its indexes are rolled back only in that case. Each
    // index must then be an Index.
    if (tableList instanceof FileTable) {
      ((FileTable) tableList).rollBack();
      if (btrees != null) {
        for (int i = 0; i < btrees.length; i++) {
          ((Index) btrees[i]).rollBack();
        }
      }
    }
  }
}
