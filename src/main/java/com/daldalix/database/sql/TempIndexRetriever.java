/*
 * Presents several child retrievers as one joined row source. Each combined row is an Object[]
 * with one slot per child, in the order of the retrievers array, and each key is a SelectKey
 * holding one child key per slot. Reads go through collectRows, which moves one Navigator per
 * child in step via MoveToKey, filters with the shared condition and stops at a block key or a row
 * count; the key lookups page through it in batches. Writes split column values across the
 * children with RetrieverCommon and return a PrimaryKey with one value per slot.
 * initialiseRetrievers must run before any fetch, because it builds the combined record reader,
 * the reusable Record and the runtime variables that fetching and filtering share.
 */
package com.daldalix.database.sql;

import Debugger.D;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.RecordSet;
import com.daldalix.database.general.SelectOrder;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.general._TableRetrieverOperation;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.resource.DRuntimeException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator.Order;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.utility.P;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Serves both as a read-side retriever and as a write-side table operation. Every child in
 * retrievers contributes one slot of each combined row, in array order.
 */
public class TempIndexRetriever implements _SelectRetriever, _TableRetrieverOperation {
  /**
   * Slot order of rows and keys follows this array. canRearranged replaces it, so slot positions
   * can change after that call.
   */
  private _SelectRetriever[] retrievers;
  /**
   * Combined reader over all children, built in initialiseRetrievers. Until then it is null, and
   * every fetch, insert or update that reads it depends on that call having run.
   */
  private _RecordReader recordReader;
  /**
   * Row filter used by collectRows. Null keeps every row; otherwise a row is kept only when
   * evaluate returns 0.
   */
  private _BVE condition;
  /**
   * One Record reused by collectRows, the start/end fetch and the key lookups. Each of them
   * overwrites its object, so it only ever holds the last row examined.
   */
  private Record record;
  private RecordSet recordSet;
  /**
   * Runtime variables handed to initialiseRetrievers. collectRows binds record into them before
   * evaluating condition.
   */
  private _RunTimeVariables variables;
  private _ColumnCharacteristics columnCharacteristics;
  /**
   * Passed on to ResultSetMetaData in initialiseRetrievers.
   */
  private String[] groupByColumnNames;
  /**
   * Set by setFlagForAnyNonRestriction and never cleared here. When set, insert with a null
   * columnIndex writes only through the first child.
   */
  private boolean nonRestriction;
  public static boolean testing;

  /**
   * Only stores the references. No child is touched until initialiseRetrievers.
   */
  public TempIndexRetriever(_SelectRetriever[] retrievers, _BVE condition, String[] groupByColumnNames) throws DException {
    this.retrievers = retrievers;
    this.condition = condition;
    this.groupByColumnNames = groupByColumnNames;
  }

  /**
   * Builds one navigator per child using projectionStartColumn and hands them to collectRows.
   * recordCount 0 means no limit, and fetchNext true walks forward.
   */
  public Object fetchRows(Object currentRecordIdentity, UniqueParameterisedCondition blockRecordIdentity, int recordCount, boolean fetchNext, Object projectionStartColumn) throws DException {
    if(D.pushCheck("com.daldalix.database.sql.TempIndexRetriever.fetchRows"))
    {
        D.push(this,new Object[]{"currentRecordIdentity",currentRecordIdentity,"blockRecordIdentity",blockRecordIdentity,"count",D.o(recordCount),"direction",D.o(fetchNext),"object",projectionStartColumn});
    }
    
    try 
    {
        int length = retrievers.length;
        Navigator[] navigators = new Navigator[length];
        for (int i = 0; i < length; i++) {
          navigators[i] = retrievers[i].getNavigator(projectionStartColumn);
        }
        
        return collectRows(navigators, currentRecordIdentity, blockRecordIdentity, recordCount, fetchNext);
    }
    finally{
        D.pop("com.daldalix.database.sql.TempIndexRetriever.fetchRows");
    }
      
  }

  /**
   * Same as the projection variant but with plain navigators. fetchAllRows and the key-paging
   * methods reach collectRows through this overload.
   */
  public Object fetchRows(Object currentKey, UniqueParameterisedCondition blockKey, int count, boolean direction) throws DException {
	if(D.pushCheck("com.daldalix.database.sql.TempIndexRetriever.fetchRows"))
        {
        D.push(this,new Object[]{"currentKey",currentKey,"blockKey",blockKey,"count",D.o(count),"direction",D.o(direction)});
        }
        
        try
        {
        
        int length = retrievers.length;
        Navigator[] navigators = new Navigator[length];
        for (int i = 0; i < length; i++) {
          navigators[i] = retrievers[i].getNavigator();
        }

        return collectRows(navigators, currentKey, blockKey, count, direction);
        }
        finally {
            D.pop("com.daldalix.database.sql.TempIndexRetriever.fetchRows");
        }
  }

  /**
   * Aligns all navigators to currentKey and then walks them together, one combined row per step.
   * The row at the aligned position is examined first, because the move happens only at the end of
   * the do-while. It stops before a row matching blockKey, after count accepted rows, or when a
   * navigator cannot move.
   */
  private Object collectRows(Navigator[] navigators, Object currentKey, UniqueParameterisedCondition blockKey, int count, boolean direction) throws DException {
    if(D.pushCheck("com.daldalix.database.sql.TempIndexRetriever.getRows"))
    {
        D.push(this,new Object[]{"navigators",navigators,"currentKey",currentKey,"blockKey",blockKey,"count",D.o(count),"direction",D.o(direction)});
    }
    // Counts only rows that passed the condition, so count limits the result size and not the rows
    // scanned. Example: count 2 with rows A passing, B failing and C passing returns [A, C] after
    // three steps.
    int counter = 0;
    try
    {
    // A failed alignment yields null, the same value toFetchResults gives for no rows, so callers
    // cannot tell the two apart.
    if (!MoveToKey.alignToKey(navigators, currentKey, direction, recordReader)) {
      return null;
    }
    ArrayList list = new ArrayList();
    int length = navigators.length;
    do {
      // A fresh array is needed each step because list keeps the reference; reusing one array
      // would make every entry show the last row.
      Object[] objects = new Object[length];
      for (int i = 0; i < length; i++) {
        objects[i] = navigators[i].getObject();
      }
      if (blockKey != null) {
        // The row whose record condition equals blockKey ends the scan and is excluded even if it
        // would pass the filter. The rows gathered so far are returned.
        if (((Comparable) recordReader.getRecordCondition(objects)).compareTo(blockKey) == 0) {
          return toFetchResults(list.toArray());
        }
      }
      // record and variables must be bound before evaluate, since the condition reads the current
      // row through variables.
      record.setObject(objects);
      variables.setRecord(record);
      if (condition == null || condition.evaluate(variables) == 0) {

        D.out(objects + " adding row  =  " + D.print(objects) );
        list.add(objects);

        // count 0 skips the limit check entirely, so every passing row is collected until
        // navigation ends.
        if (count != 0) {
          counter++;
          if (count == counter) {
            return toFetchResults(list.toArray());
          }
        }
      }
    }
    while (direction ? MoveToKey.next(navigators) : MoveToKey.previous(navigators));
    return toFetchResults(list.toArray());
        
    }
    finally {
        
        D.pop("com.daldalix.database.sql.TempIndexRetriever.getRows");
    }
    
  }

  /**
   * Returns null for zero rows; otherwise the first and last keys come from getKey on the first
   * and last rows. With a single row both keys are built from that same row.
   */
  private FetchResults toFetchResults(Object[] objects) throws DException {
    if (objects.length == 0) {
      return null;
    }
    return new FetchResults(getKey(objects[0]), getKey(objects[objects.length - 1]), objects);
  }

  /**
   * Concatenates the children's default orders into one Order over the combined row, shifting each
   * child-local column index by the column count of all children before it. Example: child 0 has 3
   * columns ordered on index 1 and child 1 has 2 columns ordered on index 0, giving positions [1,
   * 3]. Returns null when no child has a default order.
   */
  public _Order getDefaultOrder() throws DException {
    ArrayList statements = new ArrayList(5);
    int cumulativeLength = 0;
    int length1 = 0;
    int startPosition = 0;
    // Both arrays start empty and grow by copying as each ordered child is appended.
    boolean[] direction = new boolean[cumulativeLength];
    int[] columnPosition = new int[length1];
    for (int i = 0; i < retrievers.length; i++) {
      _Order order = retrievers[i].getDefaultOrder();
      if (order == null) {
        // A child without an order adds nothing, but its columns still shift the offsets of later
        // children.
        startPosition += retrievers[i].getColumnCharacteristics().getColumnCount();
        continue;
      }
      statements.addAll(Arrays.asList(order.getColumns()));
      boolean[] dirt = order.getOrderOfColumns();
      cumulativeLength += dirt.length;
      boolean[] tempDirection = new boolean[cumulativeLength];
      System.arraycopy(direction, 0, tempDirection, 0, direction.length);
      // New directions are appended after the ones already collected, keeping them aligned with
      // statements.
      System.arraycopy(dirt, 0, tempDirection, direction.length, dirt.length);
      direction = tempDirection;
      int[] columnIndexes = order.getColumnIndexes();
      length1 += columnIndexes.length;
      int[] tempColumnPosition = new int[length1];
      System.arraycopy(columnPosition, 0, tempColumnPosition, 0, columnPosition.length);
      int ctr = 0;
      int k = columnPosition.length;
      // k starts after the positions already filled, and each child index is offset by
      // startPosition into combined-row numbering.
      for (; ctr < columnIndexes.length; ) {
        tempColumnPosition[k] = columnIndexes[ctr] + startPosition;
        ctr++;
        k++;
      }
      startPosition += retrievers[i].getColumnCharacteristics().getColumnCount();
      columnPosition = tempColumnPosition;
    }
    if (statements.size() != 0) {
      return new Order((String[])statements.toArray(new String[0]), columnPosition, direction);
    }
    return null;
  }

  /**
   * Scans the whole iterator from first or last. Rows are skipped until start matches, and the row
   * that matches start is itself not added. After that, rows are added until end matches (that row
   * is excluded) or count rows have been collected; a count of 0 means no limit. start must not be
   * null.
   */
  public Object fetchRows(UniqueParameterisedCondition start, UniqueParameterisedCondition end, int count, boolean direction) throws DException {
	 if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.fetchRows"))
        {
        D.push(this,new Object[]{"currentKey",start,"blockKey",end,"count",D.o(count),"direction",D.o(direction)});
        }
      
        try
        {
        
            // The iterator comes from the lazily created RecordSet bound to this retriever. An
            // empty iterator makes the method return null.
            TableIterator table = getIterator();
            ArrayList list = new ArrayList();
            // False while still looking for the start row. It turns true on the row that matches
            // start, and that row is not added.
            boolean flag = false;
            int ctr = 0;
            if (direction ? !table.first() : !table.last()) {
              return null;
            }
            _RunTimeVariables var;
            do {
              Object obj = table.getObject();
              record.setObject(obj);
              var = null;
              if (!flag) {
                // Each condition carries its own runtime variables, so the current row is bound to
                // whichever condition is tested next.
                var = start.getRunTimeVariables();
                var.setRecord(record);
              }
              else {
                if (end != null) {
                  var = end.getRunTimeVariables();
                  var.setRecord(record);
                }
              }
              if (flag == false) {
                if (start.getBVE().evaluate(var) == 0) {
                  flag = true;
                }
              }
              else {
                if (end != null) {
                  if (end.getBVE().evaluate(var) == 0) {
                    return toFetchResults(list.toArray());
                  }
                }
                // The limit is checked before adding, and ctr counts only added rows. With count
                // 2, two rows are added and the third reached row returns them. If iteration ends
                // first, whatever was gathered is returned.
                if (count != 0 && count == ctr) {
                  return toFetchResults(list.toArray());
                }
                list.add(obj);
                ctr++;
              }
            }
            while (direction ? table.next() : table.previous());
            return toFetchResults(list.toArray());
        }
        finally {
        D.pop("com.daldalix.database.sql.SelectRetriever.fetchRows");
        }
    
  }

  /**
   * Casts the batch's first key to SelectKey and attaches the given row, so getObjectAtKey can
   * answer from the key without asking the children.
   */
  private Object firstKeyWithRow(FetchResults results, Object row) throws DException {
    SelectKey key = (SelectKey) results.getFirstKey();
    key.setRow(row);
    return key;
  }

  /**
   * Fetches with a null current key, no block key and count 0, meaning no limit. Returns null
   * rather than an empty array when nothing passes.
   */
  public Object[] fetchAllRows(boolean direction) throws DException {
    if(D.pushCheck("com.daldalix.database.sql.TempIndexRetriever.fetchAllRows"))
    {
        D.push(this,new Object[]{"direction",D.o(direction)});
    }
    
    try
    {
    
        Object result = fetchRows((Object) null, null, 0, direction);
        return result == null ? null : ((FetchResults) result).getResult();
        
    }
    finally {
        
        D.pop("com.daldalix.database.sql.TempIndexRetriever.fetchAllRows");
    }
    
  }

  /**
   * Materialises every row forward through the filter and counts them, so the cost grows with the
   * result size.
   */
  public int getRowCount() throws DException {
    
    if(D.pushCheck("com.daldalix.database.sql.TempIndexRetriever.getRowCount"))
    {
        D.push(this,new Object[]{null,null});
    }
    
    try {
        
        Object[] rows = fetchAllRows(true);
        return rows == null ? 0 : rows.length;
    }
    finally {
        
        D.pop("com.daldalix.database.sql.TempIndexRetriever.getRowCount");
    }
    
  }

  /**
   * Returns the combined reader, which exists only after initialiseRetrievers.
   */
  public _RecordReader getRecordReader() throws DException {
      if(D.pushCheck("com.daldalix.database.sql.TempIndexRetriever.getRecordReader"))
        {
        D.push(this,new Object[]{null,null});
        }
        
        try 
        {
            D.out("hashcode : "+recordReader.hashCode());  
            return recordReader;

        }
        finally {
        
            D.pop("com.daldalix.database.sql.TempIndexRetriever.getRecordReader");
        }
   
  }

  /**
   * Creates one RecordSet bound to this retriever on first use and reuses it afterwards. Every
   * call returns a new iterator from that same set.
   */
  public TableIterator getIterator() throws DException {
    if(D.pushCheck("com.daldalix.database.sql.TempIndexRetriever.getListIterator"))
        {
        D.push(this,new Object[]{null,null});
        }
   
   try
   {
        if (recordSet == null) {
              recordSet = new RecordSet();
              recordSet.setRetriever(this);
        }
        return recordSet.getIterator();
    }
    finally {
        
        D.pop("com.daldalix.database.sql.TempIndexRetriever.getListIterator");
    }
 
  }

  public void batchOperations(ArrayList list) throws DException {
    
    if(D.pushCheck("com.daldalix.database.sql.TempIndexRetriever.batchOperations"))
    {
        D.push(this,new Object[]{"aList",list});
    }
    
    D.pop("com.daldalix.database.sql.TempIndexRetriever.batchOperations");
    
  }

  /**
   * The unsupported operations in this class all throw immediately with code DSE401, or with an
   * illegal-call message.
   */
  public String getExecutionPlan() throws DException {
    throw new DRuntimeException("DSE401", null);
  }

  /**
   * Asks JoinSpecific whether the children can serve columnIndex in the given direction. Either
   * way the retrievers array is replaced, rearranged on success and arranged otherwise, so later
   * rows and keys use the new slot order.
   */
  public boolean canRearranged(int[] columnIndex, boolean direction) throws DException {
    boolean result = JoinSpecific.canRearranged(retrievers, columnIndex, direction);
    if (result) {
      retrievers = JoinSpecific.rearrange(retrievers, columnIndex);
    }
    else {
      retrievers = JoinSpecific.arrange(retrievers);
    }
    return result;
  }

  /**
   * Delegates to JoinSpecific over the current children.
   */
  public int getSmallest() throws DException {
    return JoinSpecific.getSmallest(retrievers);
  }

  public void arrange() throws DException {
    ;
  }

  public void rearrange(int[] positions) throws DException {
    ;
  }

  /**
   * Delegates to JoinSpecific, which decides from the children which one owns the combined column.
   */
  public boolean isBelongTo(int columnIndex) throws DException {
    return JoinSpecific.isBelongTo(retrievers, columnIndex);
  }

  /**
   * Wraps each child's order, one per slot, in a JoinOrder.
   */
  public _Order getOrder() throws DException {
    int length = retrievers.length;
    _Order orders[] = new _Order[length];
    for (int i = 0; i < length; i++) {
      orders[i] = retrievers[i].getOrder();
    }
    return new JoinOrder(orders);
  }

  /**
   * Children are initialised first because their readers and column characteristics are read right
   * after. The combined ResultSetMetaData then serves as recordReader and as
   * columnCharacteristics, and record is created over it. Any exception, checked or not, is
   * rethrown as a RuntimeException carrying only its message.
   */
  public void initialiseRetrievers(_SingleTableRetrievalSystem singleRetriever, HashMap dbSystem, _RunTimeVariables variables) throws
      DException {
    this.variables = variables;
    for (int i = 0; i < retrievers.length; i++) {
      retrievers[i].initialiseRetrievers(singleRetriever, dbSystem, variables);
    }
    int len = retrievers.length;
    _RecordReader[] recordReaders = new _RecordReader[len];
    _ColumnCharacteristics[] objectColumns = new _ColumnCharacteristics[len];
    try {
      for (int i = 0; i < len; i++) {
        recordReaders[i] = retrievers[i].getRecordReader();
        objectColumns[i] = retrievers[i].getColumnCharacteristics();
      }

      recordReader = new ResultSetMetaData(recordReaders, objectColumns, null,
                                           "TempIndexRetriever");
      // The boolean passed with the group-by names depends only on whether the first child is a
      // SelectOrder.
      if (retrievers[0] instanceof SelectOrder) {
        ( (ResultSetMetaData) recordReader).setGroupByColumnNames(
            groupByColumnNames, false);
      }
      else {

        ( (ResultSetMetaData) recordReader).setGroupByColumnNames(
            groupByColumnNames, true);
      }

      // The cast relies on ResultSetMetaData also implementing _ColumnCharacteristics.
      columnCharacteristics = (_ColumnCharacteristics) recordReader;
      record = new Record(recordReader);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   * Null until initialiseRetrievers has run.
   */
  public _ColumnCharacteristics getColumnCharacteristics() throws DException {
    return columnCharacteristics;
  }

  /**
   * Key column names are concatenated in child order, and duplicates across children are kept.
   */
  public String[] getPrimaryKeys(_SingleTableRetrievalSystem singleRetrievalSystem) throws DException {
    ArrayList list = new ArrayList();
    for (int i = 0; i < retrievers.length; i++) {
      list.addAll(Arrays.asList(retrievers[i].getPrimaryKeys(
          singleRetrievalSystem)));
    }
    return (String[]) list.toArray(new String[0]);
  }

  /**
   * count is the maximum number of rows, with 0 meaning no limit. Fetching starts with a
   * null current key and stops before the row equal to endKey.
   */
  public Object fetchFromFirst(UniqueParameterisedCondition endKey, int count) throws DException {
	 if(D.pushCheck("com.daldalix.database.sql.TempIndexRetriever.fetchFromFirst"))
        {
        D.push(this,new Object[]{"endKey",endKey,"count",D.o(count)});
        }
        
                try
                {
        
                    int len = retrievers.length;
                    Navigator[] navigators = new Navigator[len];
                    for (int i = 0; i < len; i++) {
                      navigators[i] = retrievers[i].getNavigator();
                    }
                    // Equivalent to the four-argument fetchRows with a null current key and
                    // direction true.
                    return collectRows(navigators, null, endKey, count, true);
                }
                finally {
                D.pop("com.daldalix.database.sql.TempIndexRetriever.fetchFromFirst");
                }
      
  }

  /**
   * Same as fetchFromFirst but the navigators are built with projection.
   */
  public Object fetchFromFirst(UniqueParameterisedCondition endKey, int count,
                               Object projection) throws DException {
	  if(D.pushCheck("com.daldalix.database.sql.TempIndexRetriever.fetchFromFirst"))
          {
          D.push(this,new Object[]{"endKey",endKey,"count",D.o(count),"Object",projection});
          }
          
                  try
                  {
                      int len = retrievers.length;
                      Navigator[] navigators = new Navigator[len];
                      for (int i = 0; i < len; i++) {
                        navigators[i] = retrievers[i].getNavigator(projection);
                      }
                      return collectRows(navigators, null, endKey, count, true);
                  }
                  finally {
                  
                      D.pop("com.daldalix.database.sql.TempIndexRetriever.fetchFromFirst");
                  }
      
  }

  /**
   * Walks backward with a null current key, so rows arrive in reverse order and count limits from
   * the end.
   */
  public Object fetchFromLast(UniqueParameterisedCondition endKey, int count) throws DException {
	  if(D.pushCheck("com.daldalix.database.sql.TempIndexRetriever.fetchFromLast"))
          {
          D.push(this,new Object[]{"endKey",endKey,"count",D.o(count)});
          }
          
                  try
                  {
                      int len = retrievers.length;
                      Navigator[] navigators = new Navigator[len];
                      for (int i = 0; i < len; i++) {
                        navigators[i] = retrievers[i].getNavigator();
                      }
                      return collectRows(navigators, null, endKey, count, false);
                  }
                  finally
                  {
                      D.pop("com.daldalix.database.sql.TempIndexRetriever.fetchFromLast");
                  }
                  
         
  }

  /**
   * Backward variant using projection navigators.
   */
  public Object fetchFromLast(UniqueParameterisedCondition endKey, int count,
                              Object projection) throws DException {
	  if(D.pushCheck("com.daldalix.database.sql.TempIndexRetriever.fetchFromFirst"))
          {
          D.push(this,new Object[]{"endKey",endKey,"count",D.o(count),"Object",projection});
          }
          
                  try
                  {
                      int len = retrievers.length;
                      Navigator[] navigators = new Navigator[len];
                      for (int i = 0; i < len; i++) {
                        navigators[i] = retrievers[i].getNavigator(projection);
                      }
                      return collectRows(navigators, null, endKey, count, false);
                      
                  }
                  finally{
                  D.pop("com.daldalix.database.sql.TempIndexRetriever.fetchFromFirst");
                  }
  }

  /**
   * Each navigator is a SelectNavigator over this retriever, optionally with a projection.
   */
  public Navigator getNavigator() throws DException {
    return new SelectNavigator(this);
  }

  public Navigator getNavigator(Object projection) throws DException {
    return new SelectNavigator(this, projection);
  }

  /**
   * Prints each row through a separate Record so the shared record field is left untouched.
   */
  private void printResults(FetchResults results) throws DException {
    if (results == null) {
      System.out.println("NO RECORD");
      System.out.println("NO RECORD");
      System.out.println("NO RECORD");
      return;
    }
    Object[] objects = results.getResult();
    Record record = new Record(recordReader);
    for (int i = 0; i < objects.length; i++) {
      record.setObject(objects[i]);
      System.out.println("Row  " + i + " == " + P.print(record.getObject()));
    }
  }

  /**
   * Pages forward from a null key in batches of fetchSize, each batch starting from the previous
   * batch's last key. Without a condition it returns the first row's key with the row attached;
   * with one it returns the plain key of the first row where evaluate returns 0. Rows must also
   * pass this.condition inside collectRows. It returns null once a batch comes back null.
   */
  public Object getFirstKey(_BVE condition, _RunTimeVariables variables) throws DException {
    FetchResults results = null;
    Object key1 = null;
    while (true) {
      results = (FetchResults) fetchRows(key1, null, fetchSize, true);
      if (results == null) {
        break;
      }
      if (condition == null) {
        return firstKeyWithRow(results, results.getResult()[0]);
      }
      else {
        Object[] objects = results.getResult();
        for (int i = 0; i < objects.length; i++) {
          record.setObject(objects[i]);
          variables.setRecord(record);
          if (condition.evaluate(variables) == 0) {
            return getKey(objects[i]);
          }
        }
      }
      key1 = results.getLastKey();
    }
    return null;
  }

  /**
   * Same paging as getFirstKey but backward. Without a condition the first row of the first
   * backward batch is returned.
   */
  public Object getLastKey(_BVE condition, _RunTimeVariables variables) throws DException {
    FetchResults results = null;
    Object key1 = null;
    while (true) {
      results = (FetchResults) fetchRows(key1, null, fetchSize, false);
      if (results == null) {
        break;
      }
      if (condition == null) {
        return firstKeyWithRow(results, results.getResult()[0]);
      }
      else {
        Object[] objects = results.getResult();
        for (int i = 0; i < objects.length; i++) {
          record.setObject(objects[i]);
          variables.setRecord(record);
          if (condition.evaluate(variables) == 0) {
            return getKey(objects[i]);
          }
        }
      }
      key1 = results.getLastKey();
    }
    return null;
  }

  /**
   * A key that carries a row answers directly. Otherwise each child resolves its own part of the
   * key, and the parts are assembled into an Object[] in slot order.
   */
  public Object getObjectAtKey(Object key) throws DException {
    Object selectObject = ((SelectKey) key).getRow();
    if (selectObject != null) {
      return selectObject;
    }

    int len = retrievers.length;
    Object[] values = new Object[len];
    for (int i = 0; i < len; i++) {
      values[i] = retrievers[i].getObjectAtKey( ( (SelectKey) key).getKeys()[i]);
    }
    return values;

  }

  /**
   * Pages forward starting from key, returning the first row passing the caller's condition, or
   * null when the rows run out.
   */
  public Object getNextKey(Object key, _BVE condition, _RunTimeVariables variables) throws
      DException {
    FetchResults results = null;
    while (true) {
      results = (FetchResults) fetchRows(key, null, fetchSize, true);
      if (results == null) {
        break;
      }
      if (condition == null) {
        return firstKeyWithRow(results, results.getResult()[0]);
      }
      else {
        Object[] objects = results.getResult();
        for (int i = 0; i < objects.length; i++) {
          record.setObject(objects[i]);
          variables.setRecord(record);
          if (condition.evaluate(variables) == 0) {
            return getKey(objects[i]);
          }
        }
      }
      key = results.getLastKey();
    }
    return null;
  }

  /**
   * Backward counterpart of getNextKey; key advances to each batch's last key between pages.
   */
  public Object getPreviousKey(Object key, _BVE condition, _RunTimeVariables variables) throws
      DException {
    FetchResults results = null;
    while (true) {
      results = (FetchResults) fetchRows(key, null, fetchSize, false);
      if (results == null) {
        break;
      }
      if (condition == null) {
        return firstKeyWithRow(results, results.getResult()[0]);
      }
      else {
        Object objects[] = results.getResult();
        for (int i = 0; i < objects.length; i++) {
          record.setObject(objects[i]);
          variables.setRecord(record);
          if (condition.evaluate(variables) == 0) {
            return getKey(objects[i]);
          }
        }
      }
      key = results.getLastKey();
    }
    return null;
  }

  /**
   * Names are concatenated in child order, matching the slot layout of combined rows.
   */
  public String[] getColumnNames() throws DException {
    ArrayList list = new ArrayList();
    for (int i = 0; i < retrievers.length; i++) {
      list.addAll(Arrays.asList(retrievers[i].getColumnNames()));
    }
    return (String[]) list.toArray(new String[0]);
  }

  /**
   * object must be an Object[] with one entry per child. Each child converts its slot to a key,
   * and the result carries no cached row.
   */
  public SelectKey getKey(Object object) throws DException {
    int len = retrievers.length;
    SelectKey keys[] = new SelectKey[len];
    for (int i = 0; i < len; i++) {
      keys[i] = retrievers[i].getKey( ( (Object[]) object)[i]);
    }
    return new SelectKey(keys);
  }

  /**
   * Parses the where text, binds parameters into fresh runtime variables and returns the first
   * matching key, or null.
   */
  public Object getKey(String where_condition, Object[] parameters) throws DException {
    _BVE condition = (_BVE) Parser.getParsedCondition(where_condition);
    _RunTimeVariables variables = new RunTimeVariables();
    variables.setParameters(parameters);
    return getFirstKey(condition, variables);
  }

  public int isOrderAvailable(String[] columnNames, ArrayList arrayList, Object oldOrder) {
    throw new DRuntimeException("DSE401", null);
  }

  public void setOrder(String[] columnNames) {
    throw new DRuntimeException("DSE401", null);
  }

  public boolean isBelongTo(String column, Object value) {
    throw new DRuntimeException("DSE401", null);
  }

  public Object getHierarchicalNull() {
    throw new RuntimeException("Illegal call");

  }

  /**
   * Forwards the events to every child in order.
   */
  public void eventOccured(Event[] event, String dbName) throws DException {
    for (int i = 0; i < retrievers.length; i++) {
      retrievers[i].eventOccured(event, dbName);
    }

  }

  public void setFlagForAnyNonRestriction() {
    nonRestriction = true;
  }

  /**
   * With a null columnIndex and nonRestriction set, only the first child inserts and the others
   * get the primary key of a blank row. It throws DSE1176 if the first child is not updatable.
   * With a null columnIndex and no flag, every updatable child inserts the full values. Indexes
   * then record which slots hold real inserts: with three children where only 0 and 2 are
   * updatable, indexes are [0, 2].
   */
  public Object insert(int[] columnIndex, Object[] values) throws DException {
    int length = retrievers.length;
    Object[] primaryKeys = new Object[length]; //for null values
    // Collects the slot numbers that received a real insert; only the null-columnIndex path stores
    // them as indexes.
    ArrayList list = new ArrayList(5);
    if (columnIndex == null) {
      if (nonRestriction) {
        if (retrievers[0].isUpdatable()) {
          primaryKeys[0] = ( (_TableRetrieverOperation) retrievers[0]).insert(
              columnIndex, values); //it will give primary key on succ. ins.
          list.add(new Integer(0)); //by this we r maintaining actual values.
          for (int i = 1; i < length; i++) {
            _RecordReader recordReader = retrievers[i].getRecordReader();
            primaryKeys[i] = recordReader.getPrimaryKey(recordReader.
                getBlankRow()); //nulls are given by user after creating primary key
          }
        }
        else {
          throw new DRuntimeException("DSE1176", null);
        }
      }
      else {
        for (int i = 0; i < length; i++) {
          if (retrievers[i].isUpdatable()) {
            primaryKeys[i] = ( (_TableRetrieverOperation) retrievers[i]).
                insert(columnIndex, values); //it will give primary key on succ. ins.
            list.add(new Integer(i)); //by this we r maintaining actual values.
          }
          else {
            _RecordReader recordReader = retrievers[i].getRecordReader();
            primaryKeys[i] = recordReader.getPrimaryKey(recordReader.
                getBlankRow()); //nulls are given by user after creating primary key
          }
        }
      }
      PrimaryKey primaryKey = new PrimaryKey();
      primaryKey.setValues(primaryKeys);
      primaryKey.setIndexes(RetrieverCommon.getIntArray(list));
      return primaryKey;
    }

    // RetrieverCommon splits the columns by owning child: dataValues[i][0] holds child-local
    // indexes and dataValues[i][1] the matching values. A child with no columns gets a blank-row
    // key instead of an insert.
    ArrayList[][] dataValues = RetrieverCommon.getDataAtAppropriatePosition(
        columnIndex, values, recordReader, length);
    for (int i = 0; i < length; i++) {
      if (dataValues[i][0].size() != 0) {
        primaryKeys[i] = ( (_TableRetrieverOperation) retrievers[i]).insert(
            RetrieverCommon.getIntArray(dataValues[i][0]),
            dataValues[i][1].toArray());
      }
      else {
        _RecordReader recordReader = retrievers[i].getRecordReader();
        primaryKeys[i] = recordReader.getPrimaryKey(recordReader.
            getBlankRow()); //nulls are given by user after creating primary key
      }
    }
    PrimaryKey primaryKey = new PrimaryKey();
    primaryKey.setValues(primaryKeys);
    return primaryKey;
  }

  /**
   * Same three paths as the other insert, but the symbolTable is passed to each child's insert
   * through the retriever interface without a cast.
   */
  public Object insert(int[] columnIndex, Object[] values, HashMap symbolTable) throws DException {
    int length = retrievers.length;
    Object[] primaryKeys = new Object[length]; //for null values
    ArrayList list = new ArrayList(5);
    if (columnIndex == null) {
      if (nonRestriction) {
        if (retrievers[0].isUpdatable()) {
          primaryKeys[0] = retrievers[0].insert(columnIndex, values, symbolTable); //it will give primary key on succ. ins.
          list.add(new Integer(0)); //by this we r maintaining actual values.
          for (int i = 1; i < length; i++) {
            _RecordReader recordReader = retrievers[i].getRecordReader();
            primaryKeys[i] = recordReader.getPrimaryKey(recordReader.
                getBlankRow()); //nulls are given by user after creating primary key
          }
        }
        else {
          throw new DRuntimeException("DSE1176", null);
        }
      }
      else {
        for (int i = 0; i < length; i++) {
          if (retrievers[i].isUpdatable()) {
            primaryKeys[i] = retrievers[i].insert(columnIndex, values, symbolTable); //it will give primary key on succ. ins.
            list.add(new Integer(i)); //by this we r maintaining actual values.
          }
          else {
            _RecordReader recordReader = retrievers[i].getRecordReader();
            primaryKeys[i] = recordReader.getPrimaryKey(recordReader.
                getBlankRow()); //nulls are given by user after creating primary key
          }
        }
      }
      PrimaryKey primaryKey = new PrimaryKey();
      primaryKey.setValues(primaryKeys);
      primaryKey.setIndexes(RetrieverCommon.getIntArray(list));
      return primaryKey;
    }

    ArrayList[][] dataValues = RetrieverCommon.getDataAtAppropriatePosition(
        columnIndex, values, recordReader, length);
    for (int i = 0; i < length; i++) {
      if (dataValues[i][0].size() != 0) {
        primaryKeys[i] = retrievers[i].insert(RetrieverCommon.getIntArray(
            dataValues[i][0]), dataValues[i][1].toArray(), symbolTable);
      }
      else {
        _RecordReader recordReader = retrievers[i].getRecordReader();
        primaryKeys[i] = recordReader.getPrimaryKey(recordReader.
            getBlankRow()); //nulls are given by user after creating primary key
      }
    }
    PrimaryKey primaryKey = new PrimaryKey();
    primaryKey.setValues(primaryKeys);
    return primaryKey;
  }

  /**
   * Splits the new values per child. A child with no columns keeps its old key. A child whose
   * previous key is null is inserted into, and any other is updated with its slot of
   * oldPrimaryKeys, which must be an Object[] indexed by slot. Example: old keys [k0, null] with
   * columns only for slot 1 keep k0 and insert into child 1.
   */
  public Object update(PrimaryKey primaryKey, int[] columns, Object[] values, Object
                       oldPrimaryKeys) throws DatabaseException, DException {
    Object[] result = primaryKey.getValues();

    int length = retrievers.length;
    Object[] newPrimaryKeys = new Object[length];

    ArrayList[][] dataValues = RetrieverCommon.getDataAtAppropriatePosition(
        columns, values, recordReader, length);
    for (int i = 0; i < length; i++) {
      if (dataValues[i][0].size() != 0) {
        if (result[i] == null) { //previous value was null now a value is given to update hence we r assuming that it is equal to insert.
          newPrimaryKeys[i] = ( (_TableRetrieverOperation) retrievers[i]).insert(RetrieverCommon.getIntArray(dataValues[i][
              0]),
                                     dataValues[i][1].toArray());
        }
        else {
          newPrimaryKeys[i] = ( (_TableRetrieverOperation) retrievers[i]).
              update( (PrimaryKey) result[i],
                     RetrieverCommon.getIntArray(dataValues[i][0]),
                     dataValues[i][1].toArray(), ( (Object[]) oldPrimaryKeys)[
                     i]);
        }
      }
      else {
        newPrimaryKeys[i] = result[i];
      }
    }
    PrimaryKey pk = new PrimaryKey();
    pk.setValues(newPrimaryKeys);
    return pk;
  }
  


  /**
   * Calls delete only on the first child with slot 0 of the key. The returned PrimaryKey holds
   * that child's result at slot 0 and null in every other slot.
   */
  public Object delete(PrimaryKey primaryKey) throws DatabaseException, DException {
    Object[] dbgcrBefImgs = new Object[retrievers.length];
    Object[] result = primaryKey.getValues();
    dbgcrBefImgs[0] = ( (_TableRetrieverOperation) retrievers[0]).delete( (
        PrimaryKey) result[0]);
    PrimaryKey pk = new PrimaryKey();
    pk.setValues(dbgcrBefImgs);
    return pk;
  }

  /**
   * Forwards the functional column names to every child.
   */
  public void setFunctionalColumns(String[] columnName) throws DException {
    for (int i = 0; i < retrievers.length; i++) {
      retrievers[i].setFunctionalColumns(columnName);
    }
  }

  /**
   * True as soon as any one child is updatable.
   */
  public boolean isUpdatable() {
    for (int i = 0; i < retrievers.length; i++) {
      if (retrievers[i].isUpdatable()) {
        return true;
      }
    }
    return false;
  }

  /**
   * True if any child reports a group on the named table.
   */
  public boolean isGroupOnTable(String name) {
    for (int i = 0; i < retrievers.length; i++) {
      if (retrievers[i].isGroupOnTable(name)) {
        return true;
      }
    }
    return false;
  }

  public Comparator getPrimaryKeyComparator() throws DException {
    throw new DException("DSE401", null);
  }

  public void display(Object obj) throws DException {
    throw new DException("Illegal Call ", null);
  }

  /**
   * Fetches at most one row from the start; the retriever is blank when no row passes the
   * condition.
   */
  public boolean isBlank() throws DException {
    return fetchFromFirst(null, 1) == null;
  }

  public Object[] getValueForOther(int[] columnPosition) throws DException {
    throw new DException("DSE401", null);
  }

  public void fakeUpdate(PrimaryKey oldPrimaryKey, IndexValuePair[] newValues,
                         Object oldObject, HashMap symbolTable) throws DException {
  }

  /**
   * Same per-child split as the other update, with symbolTable passed to each child's insert or
   * update.
   */
  public Object update(PrimaryKey primaryKey, int[] columns, Object[] values, Object
                       oldPrimaryKeys, HashMap symbolTable) throws
      DatabaseException, DException {
    Object[] result = primaryKey.getValues();
    int length = retrievers.length;
    Object[] newPrimaryKeys = new Object[length];
    ArrayList[][] dataValues = RetrieverCommon.getDataAtAppropriatePosition(
        columns, values, recordReader, length);
    for (int i = 0; i < length; i++) {
      if (dataValues[i][0].size() != 0) {
        if (result[i] == null) { //previous value was null now a value is given to update hence we r assuming that it is equal to insert.
          newPrimaryKeys[i] = retrievers[i].insert(RetrieverCommon.getIntArray(dataValues[i][
              0]),
                                     dataValues[i][1].toArray(), symbolTable);
        }
        else {
          newPrimaryKeys[i] = retrievers[i].update( (PrimaryKey) result[i],
              RetrieverCommon.getIntArray(dataValues[i][0]),
              dataValues[i][1].toArray(), ( (Object[]) oldPrimaryKeys)[i],
              symbolTable);
        }
      }
      else {
        newPrimaryKeys[i] = result[i];
      }
    }
    PrimaryKey pk = new PrimaryKey();
    pk.setValues(newPrimaryKeys);
    return pk;
  }

  public Object fetchRow(UniqueParameterisedCondition condition) throws DException {
    
    throw new DException("DSE401", null);
    
  }

}
