/*
 * Presents one table made of two _Table stores, a memory table and a file table, where new and
 * changed rows go to memory and reads merge both sides. Lookups and updates that miss memory read
 * the row from the file and put a copy in memory, so the file row stays unchanged while memory
 * holds the newer copy. retrieveData keeps the two sides apart by asking the file only for rows
 * whose first column differs from those held in memory, then merges the two results. Later,
 * makePersistentForInserted or makePersistentForUpdated hands the matching memory rows to a
 * TableRowManager and drops them from memory.
 */
package com.daldalix.database.cachesystem;

import Debugger.D;

import com.daldalix.database.cluster.TableRowManager;
import com.daldalix.database.datasystem.TableMerge;
import com.daldalix.database.datasystem.TableMergeOrdered;
import com.daldalix.database.datasystem._Table;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.SystemFields;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem.SystemFieldsCharacteristics;
import com.daldalix.database.sqlinitiator.BveUtilities;
import com.daldalix.database.sqlinitiator.Order;
import com.daldalix.database.sqlinitiator.ParameterisedCondition;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;
import com.daldalix.database.utility.P;

import java.util.ArrayList;

/**
 * Implements both the _Table operations, routed between the two stores, and TablePersister, which
 * empties the memory side into a row manager.
 */
public class TableCache implements TablePersister, _Table {
  /**
   * Rows held in the file store; until persisted, it can hold the old version of a row that memory
   * has changed.
   */
  private _Table fileTable;
  /**
   * Rows inserted or changed since the last persist, plus file rows copied in by getRecord or
   * update.
   */
  private _Table memoryTable;
  /**
   * Used only in trace output.
   */
  private String tableName;


  public String toString() {
    return " " + fileTable + " " + memoryTable;
  }


  public TableCache(String tablename, _Table fileTable,
                    _Table memoryTable) throws
      DException {

    this.tableName = tablename;
    this.fileTable = fileTable;
    this.memoryTable = memoryTable;
  }

  public void  setFileTable(_Table  fileTable) throws DException {
    this.fileTable=fileTable;
  }

  public void  setMemoryTable(_Table  memoryTable) throws DException {
    this.memoryTable=memoryTable;
  }

  public _Table  getFileTable() throws DException {
    return fileTable;
  }

  public _Table  getMemoryTable() throws DException {
    return memoryTable;
  }

  /**
   * Reads the memory side alone, with no file rows merged in.
   */
  public _TableRetriever retrieveFromMemory(int[] columnIndexes,
                                            _BVE condition,
                                            _RunTimeVariables runTimeVaribles,
                                            _Order order) throws DException {
    return memoryTable.retrieveData(columnIndexes, condition, runTimeVaribles,
                                    order);
  }

  /**
   * Inserts touch only the memory table; the file gets the row when it is persisted or copied.
   */
  public Object insert(int[] columnIndexes, Object[] values) throws DException {
    return memoryTable.insert(columnIndexes, values);
  }

  public Object insert(Object[] values) throws DException {
    return memoryTable.insert(values);
  }

  /**
   * Tries memory first; a null result means no cached row matched, so the delete is passed to the
   * file table.
   */
  public Object delete(_UBVE ubve, _RunTimeVariables runTimeVariables) throws
      DException {
    Object rows = memoryTable.delete(ubve, runTimeVariables);
    if (rows == null) {
      rows = fileTable.delete(ubve, runTimeVariables);
    }
    return rows;
  }

  /**
   * Deletes row by row: each row of the merged view is turned into its own unique condition and
   * removed through delete(_UBVE), so a memory row and a file row are each removed from the side
   * that holds them. Returns the list of per-row results, empty when nothing matched.
   */
  public Object delete(_BVE condition,
                       _RunTimeVariables runTimeVariables) throws
      DException {

    _TableRetriever t = retrieveData(null, condition, runTimeVariables, null);

    ArrayList std = new ArrayList(2);

    _RecordReader recordReader = t.getRecordReader();

    TableIterator ti = t.getIterator();

    if (ti.first()) {

      do {
        UniqueParameterisedCondition upc = recordReader.getRecordCondition(ti.
            getObject());

        Object rows = delete(upc.getUBVE(), upc.getRunTimeVariables());

        std.add(rows);
      }
      while (ti.next());

    }

    return std;

  }

  /**
   * Like delete(_BVE), each matching row of the merged view is updated on its own through
   * update(_UBVE), and the per-row results are returned as a list, empty when no row matched.
   */
  public Object update(_BVE condition,
                       _RunTimeVariables runTimeVariables, int[] colIndexes,
                       Object[] afterVals) throws DException {

    _TableRetriever t = retrieveData(null, condition, runTimeVariables, null);
    ArrayList std = new ArrayList(2);

    _RecordReader recordReader  = t.getRecordReader();
    TableIterator ti            = t.getIterator();
    int count = 0;

    if (ti.first()) {
      do {
        UniqueParameterisedCondition upc = recordReader.getRecordCondition(ti.getObject());
        std.add(update(upc.getUBVE(), upc.getRunTimeVariables(), colIndexes, afterVals));
      }
      while (ti.next());

    }

    return std;

  }

  /**
   * Memory update returns null when the row is not cached; then the file row is read, changed and
   * cached, and the file itself is left untouched.
   */
  public Object update(_UBVE ubve, _RunTimeVariables runTimeVariables,
                       int[] colIndexes, Object[] afterVals) throws DException {

    Object obj = memoryTable.update(ubve, runTimeVariables, colIndexes,
                                    afterVals);

    if (obj == null) {
      // row not cached yet: take it from the file, apply the new values and cache it
      Record rec = fileTable.getRecord(ubve, runTimeVariables);

      rec.update(colIndexes, afterVals);

      obj =memoryTable.insert(rec.getObject());
    }
    // Trace output only: prints the whole memory table after the update.
    if (D.isEnb(
        "com.daldalix.database.cachesystem.TableCache.update_UBVE.MemoryShowAfterUPDATION "))
    {
      P.pln("  mem show after update  ");
      P.showTableRetriever(memoryTable.retrieveData(null, null,
          new RunTimeVariables(),
          null));
    }

    return obj;

  }

  /**
   * Memory signals a miss with DatabaseException; the row is then read from the file and cached,
   * so the next lookup for it finds it in memory.
   */
  public Record getRecord(_UBVE ubve, _RunTimeVariables runTimeVaribles) throws
      DException {

    Record rec = null;

    if (D.pushCheck("com.daldalix.database.cachesystem.TableCache.getRecord"))
      D.push(this, new Object[]{"condition", ubve, "runTimeVariables",
             runTimeVaribles});

    try {

      try {
        rec = memoryTable.getRecord(ubve, runTimeVaribles);
      }
      catch (DatabaseException e) {
        rec = fileTable.getRecord(ubve, runTimeVaribles);
        memoryTable.insert(rec.getObject());
      }

    }
    finally {
      D.pop("com.daldalix.database.cachesystem.TableCache.getRecord");
    }

    return rec;
  }

  /**
   * Builds the merged view of both stores: memory rows under the caller's condition, plus file
   * rows under that condition and, if memory holds rows, the filter that leaves out their
   * first-column values.
   */
  public _TableRetriever retrieveData(int[] columnIndexes,
                                      _BVE condition,
                                      _RunTimeVariables runTimeVaribles,
                                      _Order order) throws DException {

    _TableRetriever tableRetriever = null;

    if (D.pushCheck("com.daldalix.database.cachesystem.TableCache.retrieveData"))
      D.push(this, new Object[]{"columns", D.o(columnIndexes), "condition",
             condition, "runTimeVaribles", runTimeVaribles, "order", order});

    try {

      _TableRetriever mem = null, out = null;
      // A memory row and a file row are never one row (the file side leaves out the rowIds held in
      // memory), so rowId ends the order: the ordered merge takes rows of equal order values as one.
      order = withRowId(order);
     mem = memoryTable.retrieveData(columnIndexes,
                                       condition, runTimeVaribles, order);

      Object filterParam[] = getFilterParameters();
      if (filterParam != null) {
        // restrict the file rows by the first column values of the cached rows
        _BVE filterCondition = SystemFieldsCharacteristics.
            getFilterCondition();
        _BVE newFileCondition = BveUtilities.addCondition(
            condition, filterCondition);
        // The whole array is bound as a single parameter, in a copy of the run-time variables:
        // the caller's, which the next tables of a join read too, stay as they were.
        _RunTimeVariables fileVariables;
        try {
          fileVariables = (_RunTimeVariables) runTimeVaribles.Clone();
        }
        catch (CloneNotSupportedException ex) {
          throw new DException("DSE925", null);
        }
        fileVariables.addParameters(filterCondition.getParameters
                                      (null), new Object[] {filterParam});
        out = fileTable.retrieveData(columnIndexes,
                                     newFileCondition, fileVariables, order);
      }
      else {
        out = fileTable.retrieveData(columnIndexes,
                                     condition, runTimeVaribles, order);
      }

      // Memory comes first, and its record reader serves both sides; both were asked for the same
      // columns.
      _TableRetriever[] ret = {mem, out};

      // Without an order the two results are merged as they come; with one, TableMergeOrdered
      // interleaves them by the order that now ends in rowId.
      if (order == null) {
        tableRetriever = new TableMerge(ret, ret[0].getRecordReader());
      }
      else {
        tableRetriever = new TableMergeOrdered(ret, order,
                                               ret[0].getRecordReader());
      }
    }
    finally {
      D.pop("com.daldalix.database.cachesystem.TableCache.retrieveData");
    }

    return tableRetriever;
  }


  /**
   * The order followed by rowId, unless it holds rowId already; null stays null.
   */
  private static _Order withRowId(_Order order) throws DException {
    if (order == null) {
      return null;
    }
    int[] indexes = order.getColumnIndexes();
    // P.indexOf gives -1 when rowId is absent from the order's column indexes.
    if (P.indexOf(indexes, SystemFields.rowId) != -1) {
      return order;
    }
    int length = indexes.length;
    String[] columns = new String[length + 1];
    System.arraycopy(order.getColumns(), 0, columns, 0, length);
    columns[length] = SystemFields.systemFields[SystemFields.rowId];
    int[] newIndexes = new int[length + 1];
    System.arraycopy(indexes, 0, newIndexes, 0, length);
    newIndexes[length] = SystemFields.rowId;
    boolean[] ascending = new boolean[length + 1];
    System.arraycopy(order.getOrderOfColumns(), 0, ascending, 0, length);
    ascending[length] = true;
    return new Order(columns, newIndexes, ascending);
  }

  /**
   * Collects column 0 of every memory row, over all rows with no condition. Returns null when
   * memory is empty, so retrieveData then queries the file without a filter; with 3 cached rows it
   * returns an array of 3 values.
   */
  private Object[] getFilterParameters() throws DException {

    Object[] filterParams = null;

    if (D.pushCheck(
        "com.daldalix.database.cachesystem.TableCache.getParametersForFilter"))
      D.push(this, new Object[]{null, null});

    try {

      _TableRetriever tableRetriever = memoryTable.retrieveData(null, null,
          new RunTimeVariables(), null);
      TableIterator ti = tableRetriever.getIterator();
      if (ti.first()) {
        ArrayList array = new ArrayList(2);
        Record record = new Record(tableRetriever.getRecordReader());
        do {
          record.setObject(ti.getObject());
          array.add(record.getObject(0));
        }
        while (ti.next());
        filterParams = array.toArray();
      }
    }
    finally {
      D.pop(
          "com.daldalix.database.cachesystem.TableCache.getParametersForFilter");
    }

    return filterParams;
  }

  /**
   * Sends each memory row matching the condition to rowManager.insertObject, then deletes those
   * rows from memory with the same condition; when nothing matches, memory is not touched.
   */
  public void makePersistentForInserted(TableRowManager rowManager,
                                        _BVE condition,
                                        _RunTimeVariables
                                        runTimeVariable) throws DException {
    if (D.pushCheck("com.daldalix.database.cachesystem.TableCache.makePersistentForInserted"))
      D.push(this, new Object[]{"Database User", rowManager , "condition", condition,
             "runTimeVariable", runTimeVariable});
    try {
      _TableRetriever t = memoryTable.retrieveData(null, condition,
          runTimeVariable, null);
      _RecordReader recordReader = t.getRecordReader();
      TableIterator ti = t.getIterator();

      D.outP("tableName", tableName);
      if (ti.first()) {
        do {
          rowManager.insertObject(ti.getObject());
        }
        while (ti.next());
        memoryTable.delete(condition, runTimeVariable);
      }
      if (D.isEnb(
          "com.daldalix.database.cachesystem.TableCache.makePersistentForInserted.MemoryShowAfterDeletion ")) {
        D.out(" memoryTable Retriever " + tableName);
        P.showTableRetriever(memoryTable.retrieveData(null, null,
            new RunTimeVariables(), null));
      }
    }
    finally {
      D.pop(
          "com.daldalix.database.cachesystem.TableCache.makePersistentForInserted");
    }
  }

  /**
   * Applies afterVals to each cached row matching the condition, addressing its version in the file
   * through the row manager. The matched rows are then dropped from memory.
   */
  public void makePersistentForUpdated(TableRowManager rowManager,
                                        _BVE condition,
                                        _RunTimeVariables runTimeVariables,
                                        int[] colIndexes, Object[] afterVals) throws DException {
    if (D.pushCheck("com.daldalix.database.cachesystem.TableCache.makePersistentForUpdated"))
      D.push(this, new Object[]{"Database UserTable", rowManager, "condition", condition,
             "runTimeVariable", runTimeVariables});
    try {
      _TableRetriever t = memoryTable.retrieveData(null, condition,
          runTimeVariables, null);
      _RecordReader recordReader = t.getRecordReader();
      TableIterator ti = t.getIterator();
      Record newRecord = new Record(recordReader);
      D.outP("tableName", tableName);
      if (ti.first()) {
        do {
          // The version condition built from the cached row is what addresses the row in the file
          // through the row manager.
          UniqueParameterisedCondition upc = SystemFieldsCharacteristics.getVersionCondition(
              recordReader, ti.getObject());
          newRecord.setObject(ti.getObject());
          // A null result is reported on the console and the loop goes on with the next row.
          if (rowManager.updateOne(upc.getUBVE(),
                                upc.getRunTimeVariables(), colIndexes, afterVals) == null) {
            System.out.println(" update result is null ");
            Thread.dumpStack();
          }
        }
        while (ti.next());
        // The delete runs only after every matching row has gone through the row manager, and only
        // if at least one matched.
        memoryTable.delete(condition, runTimeVariables);
      }
      if (D.isEnb(
              "com.daldalix.database.cachesystem.TableCache.makePersistentForUpdated.MemoryShowAfterDeletion ")) {
        D.out(" memoryTable Retriever " + tableName);
        P.showTableRetriever(memoryTable.retrieveData(null, null,
            new RunTimeVariables(), null));
      }
    }
    finally {
      D.pop(
          "com.daldalix.database.cachesystem.TableCache.makePersistentForUpdated");
    }

  }

  /**
   * Unpacks a ParameterisedCondition into its expression and run-time variables and delegates to
   * the four-argument retrieveData.
   */
  public _TableRetriever retrieveData(int[] colIndexes,
                                      ParameterisedCondition condition,
                                      _Order order) throws DException {

    _TableRetriever tableRetriever = null;

    if (D.pushCheck("com.daldalix.database.cachesystem.TableCache.retrieveData"))
      D.push(this, new Object[]{"columns", D.o(colIndexes), "condition", condition,
             "order", order});

    try {

      // A null condition means no filter and empty run-time variables.
      if (condition == null) {
        tableRetriever = retrieveData(colIndexes, null, new RunTimeVariables(), order);
      }
      else {
        tableRetriever = retrieveData(colIndexes, condition.getBVE(),
                                      condition.getRunTimeVariables(), order);
      }

    }

    finally {
      D.pop("com.daldalix.database.cachesystem.TableCache.retrieveData");
    }

    return tableRetriever;

  }

  /**
   * Deletes from the memory table only; file rows matching the same condition stay.
   */
  public Object deleteInMemory(_BVE booleanValueExpression
                               ,
                               _RunTimeVariables rUNTIMEVARIABLES) throws
      DException {
    Object result = memoryTable.delete(booleanValueExpression,
                                       rUNTIMEVARIABLES);
    // The trace display runs after the delete, so it shows what memory still holds.
    if (D.pushCheck("com.daldalix.database.cachesystem.TableCache.deleteInMemoryTable"))
      D.push(this, new Object[]{"condition", booleanValueExpression,
             "runTimeVariables", rUNTIMEVARIABLES});
    try {
      if (D.isEnb(
          "com.daldalix.database.cachesystem.TableCache.deleteInMemoryTable.MemoryShow ")) {
        System.out.println(" memoryTable Retriever from delete in memory ");
        P.showTableRetriever(memoryTable.retrieveData(null, null,
            new RunTimeVariables(), null));
      }
    }
    finally {
      D.pop(
          "com.daldalix.database.cachesystem.TableCache.deleteInMemoryTable");
    }

    return result;

  }

  /**
   * Deletes from the file table only, with no change to memory.
   */
  public Object deleteFromFile(_BVE booleanValueExpression
                               ,
                               _RunTimeVariables rUNTIMEVARIABLES) throws
      DException {
    return fileTable.delete(booleanValueExpression, rUNTIMEVARIABLES);
  }

  /**
   * Updates the memory table only; file rows matching the condition are not changed.
   */
  public Object updateInMemory(_BVE whereCondition
                               , _RunTimeVariables
                               runTimeVariables,
                               int[] ColumnNumber, Object[] newValue) throws
      DatabaseException, DException {
    Object obj = null;

    if (D.pushCheck("com.daldalix.database.cachesystem.TableCache.updateInMemoryTable"))
      D.push(this, new Object[]{"condition", whereCondition, "runTimeVariables",
             runTimeVariables, "columns", D.print(ColumnNumber), "values",
             D.print(newValue)});

    try {

      // Trace output only: shows memory before the update is applied.
      if (D.isEnb(
          "com.daldalix.database.cachesystem.TableCache.updateInMemoryTable.MemoryShow ")) {
        System.out.println(" memoryTable Retriever updateIn memory ");
        P.showTableRetriever(memoryTable.retrieveData(null, null,
            new RunTimeVariables(), null));
      }

      obj = memoryTable.update(whereCondition, runTimeVariables, ColumnNumber,
                               newValue);

    }
    finally {
      D.pop("com.daldalix.database.cachesystem.TableCache.updateInMemoryTable");
    }

    return obj;

  }

  /**
   * Updates the file table only, with no change to memory.
   */
  public Object updateFromFile(_BVE booleanValueExpression
                               , _RunTimeVariables
                               rUNTIMEVARIABLES,
                               int[] cOLINDEXS, Object[] nEWVALUES) throws
      DException {
    return fileTable.update(booleanValueExpression, rUNTIMEVARIABLES, cOLINDEXS,
                            nEWVALUES);
  }

  /**
   * Inserts a copy of each matching memory row into the file table; the memory rows are kept.
   */
  public void copyMemoryToFile(_BVE bVE,
                               _RunTimeVariables rTV) throws DException {
    _TableRetriever tableRetriever = memoryTable.retrieveData(null, bVE, rTV,
        null);
    TableIterator ti = tableRetriever.getIterator();

    if (ti.first()) {
      Record record = new Record(tableRetriever.getRecordReader());
      do {
        record.setObject(ti.getObject());
        fileTable.insert(null, record.getObject());
      }
      while (ti.next());
    }
  }

  /**
   * For each matching memory row, writes value into column 4 of the row its record condition
   * addresses in the file table.
   */
  public void updateFileColumn(_BVE bVE, _RunTimeVariables rTV,
                               Object value) throws DException {
    _TableRetriever tableRetriever = memoryTable.retrieveData(null, bVE, rTV,
        null);
    TableIterator ti = tableRetriever.getIterator();
    if (ti.first()) {
      Record record = new Record(tableRetriever.getRecordReader());
      do {
        record.setObject(ti.getObject());
        UniqueParameterisedCondition upc = record.getRecordCondition();
        fileTable.update(upc.getUBVE(), upc.getRunTimeVariables(),
                         new int[]{4}, new Object[]{value});
      }
      while (ti.next());
    }
  }

  /**
   * Combines the maximum of both stores: a null from one side gives the other side's value, both
   * null gives null. Memory 7 and file 9 give 9; equal values return the file side's object.
   */
  public Object getMaxValue(String colName) throws DException {
     Object obj1 = memoryTable.getMaxValue(colName);
     Object obj2 = fileTable.getMaxValue(colName);
     if(obj1 == null)
       return obj2;
     if(obj2 == null)
       return obj1;

     return (((Comparable)obj1).compareTo(obj2) > 0)?obj1:obj2;
  }

  /**
   * A null from one side gives the other side's value; the smaller value wins, and on a tie the
   * file side's object is returned.
   */
  public Object getMinValue(String colName) throws DException {
    Object obj1 = memoryTable.getMinValue(colName);
    Object obj2 = fileTable.getMinValue(colName);
    if(obj1 == null)
      return obj2;
    if(obj2 == null)
      return obj1;

    return (((Comparable)obj1).compareTo(obj2) < 0)?obj1:obj2;
  }

  /**
   * Same combination as getMaxValue(String), with the column addressed by index.
   */
  public Object getMaxValue(int colIndex) throws DException {
     Object obj1 = memoryTable.getMaxValue(colIndex);
     Object obj2 = fileTable.getMaxValue(colIndex);
     if(obj1 == null)
       return obj2;
     if(obj2 == null)
       return obj1;

     return (((Comparable)obj1).compareTo(obj2) > 0)?obj1:obj2;
  }

  /**
   * Same combination as getMinValue(String), with the column addressed by index.
   */
  public Object getMinValue(int colIndex) throws DException {
    Object obj1 = memoryTable.getMinValue(colIndex);
    Object obj2 = fileTable.getMinValue(colIndex);
    if(obj1 == null)
      return obj2;
    if(obj2 == null)
      return obj1;

    return (((Comparable)obj1).compareTo(obj2) < 0)?obj1:obj2;
  }

  /**
   * Prints the file table, then the memory table, each read with no condition, variables or order.
   */
  public void showBothTables() throws DException{
    _TableRetriever tabRet = this.fileTable.
                              retrieveData(null, null, null, null);
    System.out.println("BEGIN FILE SHOW" + "####################################");
    P.showTableRetriever(tabRet);
    System.out.println("END FILE SHOW" + "################################");
    tabRet = this.memoryTable.
             retrieveData(null, null, null, null);
    System.out.println("BEGIN MEMORY SHOW" + "####################################");
    P.showTableRetriever(tabRet);
    System.out.println("END MEMORY SHOW" + "################################");
 }
}
