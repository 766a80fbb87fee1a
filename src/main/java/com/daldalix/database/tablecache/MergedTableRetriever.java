/*
 * Presents a table whose rows are split between an in-memory retriever and an ordered disk
 * retriever as one keyed table, by routing reads through a TableMerge built over both. Most reads
 * delegate to that merged retriever while holding the shared lock. Writes take the lock, convert
 * column values where needed and always leave the affected row on the memory side; an update to a
 * row found only on disk moves it from disk into memory under the same key. A running memoryUsage
 * total is raised or lowered by each written row's estimated size, and get_size reports it clamped
 * at zero.
 */
package com.daldalix.database.tablecache;

import com.daldalix.database.cluster.Row;
import com.daldalix.database.datadictionarysystem.ColumnCharacteristicsUtilities;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasource.TableDataSource;
import com.daldalix.database.datasystem.DataException;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.datasystem.TableMerge;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general.TypeConverter;
import com.daldalix.database.general._MemoryHandler;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableList;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem.Lock;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sql.SelectNavigator;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

public class MergedTableRetriever implements _TableRetriever, _TableList , _MemoryHandler{


  MemoryTableRetriever memoryTable;
  OrderedRowRetriever diskTable;
  _RecordReader recordReader;
  _TableRetriever mergedRetriever;
  _ColumnCharacteristics columnCharacteristics;
  TableDataSource dataSource;
  /**
   * Running estimate of row bytes, changed only through addMemoryUsage; deletes and updates
   * subtract sizes with no floor, so get_size clamps a negative total to 0.
   */
  double memoryUsage;
  String tableName, schemaName;
  /**
   * Shared lock: the keyed reads and fetches pass 11 to lock, while insert, update, delete and the
   * column update pass 1, 2, 3 and 4; getRecordReader, getOrder and getIterator run without it.
   */
  private Lock lock;
  public boolean modified;
  
  
  
  public MergedTableRetriever(String tableName, String schemaName, _RecordReader recordReader,
  TableDataSource dataSource, _ColumnCharacteristics columnCharacteristics) throws DException{
    this.tableName=tableName;
    this.schemaName=schemaName;
    this.dataSource=dataSource;
    this.columnCharacteristics=columnCharacteristics;
    this.recordReader=recordReader;
    // Both retrievers share the same record reader and column characteristics; TableMerge gets the
    // memory side first and the disk side second, and delete and update later unwrap its MergeKey
    // keys to address either side.
    memoryTable = new MemoryTableRetriever(this.recordReader, this.columnCharacteristics);
    diskTable = new OrderedRowRetriever(null, this.recordReader, this.columnCharacteristics);
    mergedRetriever = new TableMerge( new _TableRetriever[]{memoryTable, diskTable}, this.recordReader);
    lock = new Lock();
  }

public void shed_load(double bytesToShed,int maxObjectsSpillOut) throws DException{

  }

  public double getMemoryUsage()throws DException{
    return memoryUsage;
  }

  public _RecordReader getRecordReader() throws DException {
    return mergedRetriever.getRecordReader();
  }

  /**
   * Same pattern as the other locked reads: lock, delegate to the merged retriever, and release in
   * finally even when the delegate throws.
   */
  public int getRowCount() throws DException {
    try{
      lock.lock(11);
      return mergedRetriever.getRowCount();
    }finally{
      lock.unLock();
    }
  }

  public _Order getOrder() throws DException {
    return mergedRetriever.getOrder() ;
  }

  public Object getObjectAtKey(Object key) throws RetrievalException,
      DException {
        try{
          lock.lock(11);
          return mergedRetriever.getObjectAtKey(key);
        }finally{
          lock.unLock();
        }
  }

  public Object[] fetchAllRows(boolean returnKeyValue) throws RetrievalException,
      DException {
        try{
          lock.lock(11);
          return mergedRetriever.fetchAllRows(returnKeyValue);
        }finally{
          lock.unLock();
        }
  }

  public Object getFirstKey(_BVE expr, _RunTimeVariables runTime) throws
      RetrievalException, DException {
     try{
      lock.lock(11);
      return mergedRetriever.getFirstKey(expr,runTime);
     }finally{
      lock.unLock();
     }
  }

  public Object getLastKey(_BVE expr, _RunTimeVariables runTime) throws
      RetrievalException, DException {
    
      try{
        lock.lock(11);
       return mergedRetriever.getLastKey(expr,runTime);
      }finally{
        lock.unLock();  
    }
  }

  public Object getNextKey(Object key, _BVE expr, _RunTimeVariables runTime) throws
      RetrievalException, DException {
    // A null key returns null before the lock is taken, so stepping past either end of the table
    // needs no locking.
    if(key == null)
        return null;
   try{
    lock.lock(11);
    return mergedRetriever.getNextKey(key ,expr,runTime);
   }finally{
    lock.unLock();
   }
  }

  public Object getPreviousKey(Object key, _BVE expr, _RunTimeVariables
                               runTime) throws RetrievalException,
      DException {
    if(key == null)
        return null;
    try{
      lock.lock(11);
      return mergedRetriever.getPreviousKey(key , expr , runTime);
    }finally{
     lock.unLock();
    }
  }

  public TableIterator getIterator() throws
      DException {
    return mergedRetriever.getIterator();
  }

  public Object getFirstKey() throws
      RetrievalException, DException {
    // The no-argument navigation methods pass a null condition and null runtime values to the
    // locked versions.
    return getFirstKey(null , null);
  }

  public Object getLastKey() throws
      RetrievalException, DException {
    return getLastKey(null , null);
  }

  public Object getNextKey(Object key) throws
      RetrievalException, DException {
    return getNextKey(key, null , null);
  }

  public Object getPreviousKey(Object key) throws
      RetrievalException, DException {
       return getPreviousKey(key , null , null);
  }

  public Object delete(Object key) throws DataException,
      DException {
    try{
      Object rs = null;
      // The caller's key must be a TableMerge.MergeKey; a different key type fails here with a
      // ClassCastException before anything is locked or changed.
      Object b = ((TableMerge.MergeKey) key).key;
      Row row;
      // The row is looked up before the lock is taken, trying memory first and falling back to
      // disk on RetrievalException; its size is needed after deletion to lower memoryUsage.
      try {
        row = (Row) memoryTable.getObjectAtKey(b);
      }
      catch (RetrievalException ex){
        row = (Row) diskTable.getObjectAtKey(b);
      }
      lock.lock(3);
      // Delete tries memory first and falls back to disk on DataException; the original merged key
      // is returned, not the inner one.
      try {
        memoryTable.delete(b);
      }
      catch (DataException ex){
        diskTable.delete(b);
      }
      addMemoryUsage(-( ColumnCharacteristicsUtilities.getMemoryUsage(row, columnCharacteristics )));
      return key;
    }finally{
      lock.unLock();
    }
  }

  public Object insert(Object row) throws DException {
    try{
      lock.lock(1);
      // Values are converted before sizing, so memoryUsage counts the converted row; new rows only
      // ever go to the memory side.
      row = convertColumns((Row)row);
      addMemoryUsage((ColumnCharacteristicsUtilities.getMemoryUsage((Row)row, columnCharacteristics)));
      return memoryTable.insert(row);
    }finally{
      lock.unLock();
    }
  }



  /**
   * Converts the values of the columns from index 5 onwards to their database types.
   */
  private Row convertColumns(Row row) throws DException {
    int count = columnCharacteristics.getColumnCount();
    int type, size;
    // Conversion starts at index 5: with 8 columns, indexes 5, 6 and 7 are converted, and with 5
    // or fewer nothing changes; the row is changed in place and returned.
    for (int i = 5; i < count; i++){
      type = columnCharacteristics.getColumnType(i);
      size = columnCharacteristics.getSize(i);
      row.setObject(i, TypeConverter.ConvertObjectToDatabaseType(row.getObject(i), type, size));
    }
    return row;
  }



  public Object update(Object key, Object row) throws DException {
    try{
      // getObjectAtKey takes and releases the lock itself, so the old row is read before lock(2)
      // is held and the lock is not kept across the read and the write.
      Row oldRow = (Row) getObjectAtKey(key);
      lock.lock(2);
      row = convertColumns((Row)row);
      addMemoryUsage(-(ColumnCharacteristicsUtilities.getMemoryUsage(oldRow, columnCharacteristics )));
      Object b = ((TableMerge.MergeKey) key).key;
      // If the memory side refuses the update, the row is on disk: it is removed there and
      // inserted into memory under the same inner key, so updated rows move to memory.
      try {
        memoryTable.update(b, row);
      }
      catch (DataException ex){
        diskTable.delete(b);
        memoryTable.insertAtKey(b, (Row) row);
      }
      addMemoryUsage(ColumnCharacteristicsUtilities.getMemoryUsage((Row) row, columnCharacteristics ));
      return key;
    }finally{
      lock.unLock();
    }
  }

  public Object update(Object key, int[] columnNumbers, Object[] values) throws
      DataException, DException {
         try{
           Row oldRow = (Row) getObjectAtKey(key);
           lock.lock(4);
           // Only the changed columns are sized, subtracting the old values' size here and adding
           // the new values' size after the write; unlike the whole-row update, these values are
           // not converted.
           addMemoryUsage(-(ColumnCharacteristicsUtilities.getMemoryUsage(columnNumbers, oldRow, columnCharacteristics )));
           Object res;
           Object b = ((TableMerge.MergeKey) key).key;
           try {
             res = memoryTable.update(b, columnNumbers, values);
           }
           catch (DataException ex){
             diskTable.delete(b);
             Row row = (Row) oldRow.copy();
             int count = columnNumbers.length;
             // values is indexed by column number, not by position in columnNumbers: for
             // columnNumbers {6, 9} it reads values[6] and values[9], so the array must reach the
             // highest listed column.
             for (int i = 0; i < count; i++)
               row.setObject(columnNumbers[i], values[columnNumbers[i]]);
             res = memoryTable.insertAtKey(b, row);
           }
           addMemoryUsage((ColumnCharacteristicsUtilities.getMemoryUsage(columnNumbers, values, columnCharacteristics )));
           return res;
         }finally{
          lock.unLock();
         }
  }

  public Object fetchFromFirst(UniqueParameterisedCondition
                               parameterisedCondition, int rowsToFetch) throws
      RetrievalException, DException {
    try{
      lock.lock(11);
      return mergedRetriever.fetchFromFirst(parameterisedCondition , rowsToFetch);
    }finally{
      lock.unLock();
    }
  }

  public Object fetchFromLast(UniqueParameterisedCondition parameterisedCondition,
                              int rowsToFetch) throws RetrievalException,
      DException {
        try{
          lock.lock(11);
          return mergedRetriever.fetchFromLast(parameterisedCondition , rowsToFetch);
        }finally{
          lock.unLock();
        }
  }

  public _ColumnCharacteristics getColumnCharacteristics() throws DException {
    return columnCharacteristics;
  }

  public Object fetchRows(Object key, UniqueParameterisedCondition primaryCondition,
                          int no_of_records, boolean keyRequired) throws
      RetrievalException, DException {
        try{
        lock.lock(11);
        return mergedRetriever.fetchRows(key , primaryCondition , no_of_records , keyRequired);
        }finally{
          lock.unLock();
        }
  }

  public String getExecutionPlan() throws DException {
    throw new UnsupportedOperationException("Method getExecutionPlan() not yet implemented.");
  }

  public Object fetchRows(UniqueParameterisedCondition primaryCondition,
                          UniqueParameterisedCondition secondaryCondition,
                          int no_of_records, boolean keyRequired) throws
      RetrievalException, DException {
        try{
          lock.lock(11);
        return mergedRetriever.fetchRows(primaryCondition , secondaryCondition , no_of_records , keyRequired);
      }finally{
        lock.unLock();
      }
  }

  

  /**
   * Get the first key matching the given condition.
   * @param condition is Condition to select the key from table
   * @param PValues parameter values of the condition
   * @return First Key From Table
   */
  public Object getKey(String condition , Object[] PValues) throws
      RetrievalException, DException {
    // The condition text is parsed on every call and the parameter values are wrapped in fresh
    // RunTimeVariables; the result is the first matching key from the locked getFirstKey.
    _BVE WhereExpression = (_BVE)Parser.getParsedCondition(condition);
    RunTimeVariables runTimeVariables = new RunTimeVariables();
    runTimeVariables.setParameters(PValues);
    return getFirstKey(WhereExpression, runTimeVariables);
 }
  
  /**
   * Get the Navigator of current table.
   * @return Navigator
   */
  public Navigator getNavigator() throws DException{
    // Each call returns a new SelectNavigator built over this merged table.
    return  new SelectNavigator(this);
  }
  
  public double get_size() throws DException {
    if (memoryUsage < 0)
        return 0;
    return memoryUsage;
  }
  /**
   * Synchronized on this object rather than guarded by the Lock, so concurrent size changes are
   * serialized even across different lock modes; getMemoryUsage and get_size read the total
   * without either.
   */
  private synchronized void addMemoryUsage(double memoryToTake){
    memoryUsage+=memoryToTake;
  }

}
