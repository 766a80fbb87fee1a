/*
 * Joins several child retrievers into one row source for a select. Each row is an Object[] with
 * one slot per child retriever, followed by the aggregate values and then the functional column
 * values, in the same order as the readers merged in initialiseRecordReader. The fetch methods
 * step the children's navigators together, test the WHERE condition, fold rows into groups and
 * aggregates, check HAVING, number rownum rows and wrap the rows with keys made from the
 * children's keys. Writes are split among the children by column position, and change events on
 * base tables are turned into events on this select's rows. initialiseRetrievers must run before
 * fetching, and addListener before the event methods that read the state it builds.
 */
package com.daldalix.database.sql;

import Debugger.D;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general.PrimaryKeyComparator;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.RecordSet;
import com.daldalix.database.general.SelectOrder;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.general._TableRetrieverOperation;
import com.daldalix.database.listenersystem.DeleteEvent;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.listenersystem.ListenerManager;
import com.daldalix.database.listenersystem.RemoveListenerInfo;
import com.daldalix.database.listenersystem.RetrieverListener;
import com.daldalix.database.listenersystem.UpdateEvent;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator.BooleanValueExpression;
import com.daldalix.database.sqlinitiator.Order;
import com.daldalix.database.sqlinitiator.ParameterisedCondition;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.SelectRunnable;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Serves both for reading the select's rows and for routing inserts, updates and deletes to its
 * children; the listener methods that take a table name turn a change on one base table into the
 * events it causes on this select's rows.
 */
public class SelectRetriever implements _SelectRetriever,RetrieverListener, TypeConstants, _TableRetrieverOperation{

  /**
   * Child retrievers in row-slot order: slot i of every row and of every key belongs to
   * retrievers[i]. canRearranged, rearrange and arrange replace this array, which changes the slot
   * order of rows built afterwards.
   */
  private _SelectRetriever[] retrievers;
  /**
   * Source of the group-by names, aggregate columns, HAVING and whole conditions, properties and
   * table details read throughout the class.
   */
  private queryspecification querySpecification;
  /**
   * Combined reader built by initialiseRecordReader over the child readers, then the aggregate
   * readers, then the functional readers; it maps column names to internal indexes and reads and
   * writes values inside rows.
   */
  private _RecordReader recordReader;
  /**
   * The same object as recordReader, kept under its column-characteristics type.
   */
  private _ColumnCharacteristics columnCharacteristics;
  /**
   * Accumulates aggregate values for the current group or for the whole table. At level 2 it stays
   * null; at other levels it is null only when the query has neither aggregates nor GROUP BY,
   * because expandAverages adds COUNT(*) whenever GROUP BY is present.
   */
  private FunctionRecord functionRecord;
  /**
   * One Record reused for every row: the fetch loops, condition checks, HAVING checks and
   * functional columns point it at the row they work on before evaluating, so its content holds
   * only until the next such call.
   */
  private Record record;
  /**
   * Functional columns computed per output row; initialiseRecordReader keeps only the rownum ones
   * at level 2, drops the rownum ones at level 1, and keeps all of them at other levels.
   */
  private FunctionalCharacteristics[] functionalCharacteristics;
  /**
   * Set by initialiseRetrievers. Besides _RunTimeVariables it is cast to SelectRunnable in
   * addListener and getRemoveInfo and to _SingleTableRetrievalSystem in isPrimaryKeyFunctional, so
   * the object passed in must implement those types for those methods to run.
   */
  private _RunTimeVariables runTimeVariables;
  /**
   * Column details of the aggregate and functional readers; while it is null or empty,
   * isPrimaryKeyFunctional returns true and writes go ahead without checking the properties.
   */
  private ArrayList functionalColumnDetails;
  /**
   * Aggregate change events gathered by addListener from functionRecord and the functional
   * columns; null when there are none. Several event methods change these shared objects in place
   * before returning them.
   */
  private _AggregateEvent[] aggregateEvents;
  /**
   * Internal index of the rowNum column, or -1; the fetch entry points use fetchRowsSimple while
   * it is -1 and fetchRowsWithRowNum otherwise.
   */
  private int rowNumColumnIndex = -1;
  /**
   * -1 means no rownum limit.
   */
  private int rowNumToFetch = -1;
  /**
   * WHERE condition tested on each row in addRowIfQualifies; an evaluate result of 0 means the row
   * passes, and null lets every row through. setCondition can replace it.
   */
  private _BVE condition;
  /**
   * GROUP BY column names, or null without grouping; the constructor leaves it null at level 2
   * whatever the specification says.
   */
  private String[] groupByColumnNames;
  /**
   * Set to true by setFlagForAnyNonRestriction and not reset anywhere here. While true, an insert
   * without column indexes goes only to the first child.
   */
  private boolean anyNonRestrictedFlag;
  /**
   * Per-table cache of "column = ?" conditions built by aggregateConditionFor, indexed like
   * querySpecification.tableDetails. addListener allocates it, so aggregateConditionFor needs
   * addListener to have run.
   */
  private _BVE[] parsedConditions;
  /**
   * Copies of each table's restricted condition, indexed like tableDetails, registered with the
   * listener manager in addListener and handed back by getRemoveInfo.
   */
  private _BVE[] restrictedConditions;
  /**
   * One SelectListener per base table name, built in addListener and set to null by getRemoveInfo;
   * the shorter insert and update overloads pass it on as their listener map.
   */
  private HashMap retrieverListeners;

  /**
   * Nesting level of this select: 2 turns off grouping, aggregates and non-rownum functional
   * columns; 1 drops rownum functional columns and skips the select-name mapping and rownum setup
   * in initialiseRecordReader.
   */
  private int level;
  /**
   * Static flag set to true by fetchRow; no code here reads it.
   */
  public static boolean tttt = false;

  /**
   * Stores the children and WHERE condition and prepares aggregation; the record reader is not
   * built here but in initialiseRetrievers, once the children are initialised.
   */
  public SelectRetriever(queryspecification querySpecification, _SelectRetriever[] retrievers,_BVE condition,int level) throws DException {
    this.querySpecification = querySpecification;
    this.level = level;
    // The group-by names are read before expandAverages because their presence decides whether a
    // lone COUNT(*) aggregate is created.
    groupByColumnNames = level == 2 ?  null : querySpecification.getGroupByColumnNames();
    this.retrievers = retrievers;
    this.condition = condition;

    // At level 2 no FunctionRecord is made, so rows pass through without aggregation.
    if(level != 2){
      ColumnDetails[] aggregateColumns = querySpecification.getAggregateColumns();
      aggregateColumns = expandAverages(aggregateColumns,groupByColumnNames == null);
      // expandAverages returns either null or an array that ends with COUNT(*), so this test fails
      // only on null.
      if(!(aggregateColumns == null || aggregateColumns.length == 0))
        functionRecord = new FunctionRecord(aggregateColumns);
    }
  }


  // Each AVG column is preceded by a SUM and a COUNT column; a COUNT(*) column is appended at the end.
  private ColumnDetails[] expandAverages(ColumnDetails[] aggregateColumns,boolean groupByNull) throws DException{
    // No aggregates and no GROUP BY give null, so the constructor makes no FunctionRecord; with
    // GROUP BY but no aggregates the loop is skipped and only COUNT(*) is returned. Example:
    // [AVG(x), MAX(y)] expands to a SUM over (x), a COUNT over (x), AVG(x), MAX(y) and COUNT(*).
    if(aggregateColumns.length == 0 && groupByNull  )
      return null;
    int length = aggregateColumns.length;
    ArrayList columns = new ArrayList();

    for (int i = 0; i < length; i++) {
      if(aggregateColumns[i].getFunctionType().equalsIgnoreCase(SqlKeywords.AVG)){
        ColumnDetails sumColumn = new ColumnDetails();
        String column = aggregateColumns[i].getColumn();
        // The text from the first '(' onward, such as "(x)" from "AVG(x)", is reused to name the
        // SUM and COUNT helper columns.
        int index = column.indexOf('(');
        sumColumn.setColumn(new String[]{SqlKeywords.SUM+column.substring(index)});
        sumColumn.setType(1);
        sumColumn.setFunctionType(SqlKeywords.SUM);
        sumColumn.setObject(aggregateColumns[i].getObject());
        // The SUM column gets a clone of the AVG's set-function object whose column field is then
        // pointed at the SUM column, so the AVG's own object is not reassigned.
        generalsetfunction sql = null;
        try {
          sql = (generalsetfunction)aggregateColumns[i].getSqlObject().clone();
        }
        catch (CloneNotSupportedException ex) {
          ex.printStackTrace();
          throw new DException("DSE925",null);
        }
        sql.column = sumColumn;
        sumColumn.setSqlObject(sql);
        columns.add(sumColumn);

        // Unlike the SUM helper, the COUNT helper gets no SQL object, only its name, type,
        // function type and the AVG's object.
        ColumnDetails countColumn = new ColumnDetails();
        countColumn.setColumn(new String[]{SqlKeywords.COUNT+column.substring(index)});
        countColumn.setType(1);
        countColumn.setFunctionType(SqlKeywords.COUNT);
        countColumn.setObject(aggregateColumns[i].getObject());
        columns.add(countColumn);
      }
      // Each AVG column follows its SUM and COUNT helpers, so the helpers take the aggregate
      // positions just before it.
      columns.add(aggregateColumns[i]);
    }
    // COUNT(*) ends every non-null result; fetchRow looks it up by name and adjusts its value.
    ColumnDetails countColumn = new ColumnDetails();
    countColumn.setColumn(new String[]{SqlKeywords.COUNT+"(*)"});
    countColumn.setType(1);
    countColumn.setFunctionType(SqlKeywords.COUNT);
    columns.add(countColumn);
    return (ColumnDetails[])columns.toArray(new ColumnDetails[0]);
  }

  /**
   * The parameters come straight from the query specification.
   */
  public ParameterInfo[] getParameterInfo() throws DException {
    return querySpecification.getParameterInfo();
  }

  /**
   * Builds recordReader from the child readers, the aggregate readers and the functional readers
   * in that order; appendAggregateResults and appendFunctionalValues append values in the same
   * order, so the reader's internal indexes match the row layout. It also sets the rownum limit,
   * the group-by names on the reader and the shared record.
   */
  private void initialiseRecordReader() throws DException{
    _RecordReader[] tempReaders = null;
    int length = retrievers.length;
    tempReaders = new _RecordReader[length];
    for (int i = 0; i < length; i++) {
      tempReaders[i] = retrievers[i].getRecordReader();
    }

    if(functionRecord!= null){
      FunctionalCharacteristics[] tempCharacteristics = functionRecord.getFunctionalCharacteristics();
      // length now counts the aggregate readers too, so the functional readers are copied in after
      // them further down.
      length += tempCharacteristics.length;
      _RecordReader[] arr = new _RecordReader[tempReaders.length+tempCharacteristics.length];
      System.arraycopy(tempReaders,0,arr,0,tempReaders.length);
      System.arraycopy(tempCharacteristics,0,arr,tempReaders.length,tempCharacteristics.length);
      tempReaders = arr;
      functionalColumnDetails = new ArrayList(5);
      for (int i = 0; i < tempCharacteristics.length; i++) {
        ColumnDetails[] columnDetails = tempCharacteristics[i].getColumnDetails();
        if(columnDetails != null){
          functionalColumnDetails.addAll(Arrays.asList(columnDetails));
        }
      }
    }

    // This filtering also decides which functional values appendFunctionalValues computes, since
    // it iterates over the same array.
    if(level == 2){
      FunctionalCharacteristics[] tempCharacteristics = querySpecification.getFunctionalCharacteristics();
      ArrayList list = new ArrayList(2);
      for (int i = 0; i < tempCharacteristics.length; i++) {
        if(tempCharacteristics[i] instanceof RowNumColumnCharacteristics){
          list.add(tempCharacteristics[i]);
        }
      }
      functionalCharacteristics = (FunctionalCharacteristics[])list.toArray(new FunctionalCharacteristics[0]);
    }else if(level == 1){
      FunctionalCharacteristics[] tempCharacteristics = querySpecification.getFunctionalCharacteristics();
      ArrayList list = new ArrayList();
      for (int i = 0; i < tempCharacteristics.length; i++) {
        if(!(tempCharacteristics[i] instanceof RowNumColumnCharacteristics)){
          list.add(tempCharacteristics[i]);
        }
      }
      functionalCharacteristics = (FunctionalCharacteristics[])list.toArray(new FunctionalCharacteristics[0]);
    }else{
      functionalCharacteristics = querySpecification.getFunctionalCharacteristics();
    }

    // Functional readers go last. Example: 2 children, 3 aggregate readers and 1 functional reader
    // give 6 readers.
    if(functionalCharacteristics != null && functionalCharacteristics.length != 0){
      _RecordReader[] arr = new _RecordReader[length+functionalCharacteristics.length];
      System.arraycopy(tempReaders,0,arr,0,length);
      System.arraycopy(functionalCharacteristics,0,arr,length,functionalCharacteristics.length);
      tempReaders = arr;
      if(functionalColumnDetails == null)
        functionalColumnDetails = new ArrayList(5);
      for (int i = 0; i < functionalCharacteristics.length; i++) {
        ColumnDetails[] columnDetails = functionalCharacteristics[i].getColumnDetails();
        if(columnDetails != null){
          functionalColumnDetails.addAll(Arrays.asList(columnDetails));
        }

      }
    }

    // Every merged reader is cast to _ColumnCharacteristics, so each child reader and each
    // characteristic must implement it.
    _ColumnCharacteristics[] columnCharacteristics = new _ColumnCharacteristics[tempReaders.length];
    for (int i = 0; i < tempReaders.length; i++) {
      columnCharacteristics[i]  = (_ColumnCharacteristics)tempReaders[i];
    }

    recordReader = new ResultSetMetaData(tempReaders,columnCharacteristics,null, "SelectRetriever");
    this.columnCharacteristics = (_ColumnCharacteristics)recordReader;
    // At level 1 neither the select-name mapping nor rownum is set up, so rowNumColumnIndex stays
    // -1 and fetches take the simple path.
    if(level != 1){
      Properties[] properties = querySpecification.getProperties();
      ((ResultSetMetaData)recordReader).initializeSelectNameMapping(properties,retrievers.length);

      for (int i = 0; i < properties.length; i++) {
        // For each rownum property the column index is looked up; the limit comes from the last
        // such property whose toFetch is not -1. A rownum column without a limit still switches
        // fetches to fetchRowsWithRowNum.
        if(properties[i].getRowNum()){
          int toFetch = properties[i].getToFetch();
          if(toFetch != -1)
            rowNumToFetch = toFetch;
          rowNumColumnIndex  = recordReader.getInternalColumnIndex("rowNum");
        }
      }
    }else{
      ((ResultSetMetaData)recordReader).setRetrieverLength(retrievers.length);
    }
    // The second argument is false when the first child is a SelectOrder and true otherwise.
    if(retrievers[0] instanceof SelectOrder)
      ((ResultSetMetaData)recordReader).setGroupByColumnNames(groupByColumnNames,false);
    else
     ((ResultSetMetaData)recordReader).setGroupByColumnNames(groupByColumnNames,true);
    // record is created after the reader because it reads rows through it.
    record = new Record(recordReader);
  }

  /**
   * Only the specification and group-by names change; functionRecord, functionalCharacteristics
   * and recordReader stay as built from the earlier specification.
   */
  public void setQuerySpecification(queryspecification querySpecification) throws DException {
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.setQuerySpecification"))
      D.push(this,new Object[]{"querySpecification",querySpecification});
    try{
      this.querySpecification = querySpecification;
      groupByColumnNames = querySpecification.getGroupByColumnNames();
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.setQuerySpecification");
    }
  }

  public _ColumnCharacteristics getColumnCharacteristics() throws DException {
    return columnCharacteristics;
  }

  /**
   * Returns FetchResults for up to count output rows from currentKey in the given direction, or
   * null when there are none; a count of 0 means no limit. endKey is exclusive: the row whose
   * record condition compares equal to it ends the fetch before being tested.
   */
  private Object fetchRowsSimple(Navigator[] navigators,Object currentKey, UniqueParameterisedCondition endKey, int count, boolean direction) throws RetrievalException,DException  {
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.getRows"))
      D.push(this,new Object[]{"Navigators",navigators,"currentKey",currentKey,"blockKey",endKey,"count",D.o(count),"direction",D.o(direction)});
    try{
      boolean flag;
      int index=0,noOfRows=0;
      // If the navigators cannot be aligned, the method returns null, the same as a fetch with no
      // rows; but aggregates without GROUP BY over no row at all still give their one row.
      flag = MoveToKey.alignToKey(navigators,currentKey,direction,recordReader);
      if(!flag && currentKey == null && functionRecord != null && groupByColumnNames == null){
        // One blank row per child keeps the slot layout that finalizeAggregateRow and the key
        // builders expect.
        Object[] blankRow = new Object[navigators.length];
        for(int i=0;i<navigators.length;i++)
          blankRow[i] = retrievers[i].getRecordReader().getBlankRow();
        Object[] appropriateResult = finalizeAggregateRow(blankRow);
        return passesHaving(appropriateResult) ? buildFetchResults(new Object[]{appropriateResult}) : null;
      }
      if(!flag)
        return null;
      D.outP("navigators",navigators);
      ArrayList result = new ArrayList();
      Object[] rowResult;
      // Holds the last qualifying row and its group values across iterations, so a group can span
      // many rows.
      LocalVariables localVariables = new LocalVariables(groupByColumnNames,recordReader);
      int length = navigators.length;

      do{
        // A fresh array per row, because a row can be stored in result or kept as a group's old
        // row.
        rowResult = new Object[length];
        for(int i=0;i<length;i++){
          rowResult[i] = navigators[i].getObject();
        }
        if(endKey != null && ((Comparable)recordReader.getRecordCondition(rowResult)).compareTo(endKey)==0){
          return buildFetchResults(result.toArray());
        }
        record.setObject(rowResult);
        // noOfRows counts only calls that returned true: a plain row added, or a closed group.
        // Example: with count 2 and GROUP BY, the fetch returns when the second group closes,
        // which happens on the first row of the third group. Aggregates without GROUP BY never
        // return true here, so count does not stop them.
        if(addRowIfQualifies(result,rowResult,localVariables)){
          noOfRows++;
          if(count != 0 && count == noOfRows)
            return buildFetchResults(result.toArray());
        }

        // direction true moves forward, false backward; the loop ends when the navigators report
        // no further row.
        flag = direction ?  MoveToKey.next(navigators) : MoveToKey.previous(navigators);
						D.outP("flag",flag);
      }while(flag);

      // This is reached only once the navigators run out. It flushes the pending group, or the
      // single whole-table aggregate row. A group is flushed from the last row that passed the
      // condition. An early return at endKey or at the count limit skips this flush.
      Object[] lastRow = groupByColumnNames == null ? rowResult : localVariables.getOldRow();
      // Without GROUP BY the child slots of the aggregate row come from the last row read, whether
      // or not it passed the condition, and only the appended values summarise the table. Without
      // aggregates or grouping nothing is flushed, since plain rows were added in the loop.
      if(functionRecord != null){
        if(lastRow != null){
          Object[] appropriateResult = finalizeAggregateRow(lastRow);
          if(passesHaving(appropriateResult)){
            result.add(appropriateResult);
          }
        }
      }else if(groupByColumnNames != null){
        // Without aggregates, a group is written as its last qualifying row, which handleOnlyGroup
        // keeps in localVariables.
        if(lastRow != null && passesHaving(lastRow)){
          addLastRowForGroupBy(result,lastRow);
        }
      }
						D.out("returning from the last getAppropriate fetch object");
      return buildFetchResults(result.toArray());
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.getRows");
    }
  }

  /**
   * Walks the rows like fetchRowsSimple, but sets each candidate row's number in the shared
   * run-time variables, and a rownum limit below fetchSize hands the work to
   * fetchRowsLimitedByCount.
   */
  private Object fetchRowsWithRowNum(Navigator[] navigators,Object currentKey, UniqueParameterisedCondition endKey, int count, boolean direction,boolean newFlag) throws RetrievalException,DException  {
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.getRows"))
      D.push(this,new Object[]{"Navigators",navigators,"currentKey",currentKey,"blockKey",endKey,"count",D.o(count),"direction",D.o(direction)});
    try{
      if(rowNumToFetch != -1){
        int toFetch = rowNumToFetch;
        if(currentKey != null){
          Object object = getObjectAtKey(currentKey);
          long temp = ((Long)recordReader.getInternalObject(rowNumColumnIndex,object)).intValue();
          // What remains of the limit after the rows up to the current one. The rownum is read
          // through intValue before widening to long.
          toFetch-=temp;
        }
        // Example: a limit of 10 and a current row numbered 4 leave 6; when fetchSize is greater
        // than 6, at most 6 rows are fetched. Otherwise the ordinary count governs this call.
        if(toFetch < fetchSize)
          return fetchRowsLimitedByCount(navigators,currentKey,endKey,count,direction,toFetch);
      }
      long rowNumValue;
      Object object;
      // Without a current key, numbering starts at 1. Otherwise it continues after the rownum
      // value stored in the row at the current key.
      if(currentKey == null)
        rowNumValue = 1;
      else{
        object = getObjectAtKey(currentKey);
        // The row at currentKey is the one cached in the key when there is one, otherwise it is
        // read from each child.
        rowNumValue = ((Long)recordReader.getInternalObject(rowNumColumnIndex,object)).longValue() + 1;
      }
      boolean flag;
      int index=0,noOfRows=0;
      // Unlike fetchRowsSimple, a failed alignment gives null even for a whole-table aggregate.
      flag = MoveToKey.alignToKey(navigators,currentKey,direction,recordReader);
      if(!flag)
        return null;
      D.outP("navigators",navigators);
      ArrayList result = new ArrayList();
      Object[] rowResult = null,rowResult1 = null;
      LocalVariables localVariables = new LocalVariables(groupByColumnNames,recordReader);
      int length = navigators.length;

      do{
        rowResult = new Object[length];
        for(int i=0;i<length;i++){
          rowResult[i] = navigators[i].getObject();
        }
        if(endKey != null && ((Comparable)recordReader.getRecordCondition(rowResult)).compareTo(endKey)==0){
          return buildFetchResults(result.toArray());
        }
        record.setObject(rowResult);
        D.outP("record",DebugPrinter.print(rowResult));
        // The candidate's number is set before the condition is tested, so the WHERE condition and
        // functional columns can read it; it advances only when a row is added. Example: rows A,
        // B, C where B fails: A is 1, B is tested as 2, C gets 2.
        runTimeVariables.setNumber(rowNumValue);

        if(addRowIfQualifies(result,rowResult,localVariables)){
          D.outP("adding row  =  ",record.getPrimaryKey());
          noOfRows++;
          rowNumValue++;
          if(count != 0 && count == noOfRows)
            return buildFetchResults(result.toArray());
        }

        flag = direction ?  MoveToKey.next(navigators) : MoveToKey.previous(navigators);
						D.outP("flag",flag);
      }while(flag);

      // The last group is numbered after the rows before it, and flushed from the last row that
      // passed the condition.
      runTimeVariables.setNumber(rowNumValue);
      Object[] lastRow = groupByColumnNames == null ? rowResult : localVariables.getOldRow();
      if(functionRecord != null){
        if(lastRow != null){
          Object[] appropriateResult = finalizeAggregateRow(lastRow);
          if(passesHaving(appropriateResult)){
            result.add(appropriateResult);
          }
        }
      }else if(groupByColumnNames != null){
        if(lastRow != null && passesHaving(lastRow)){
          addLastRowForGroupBy(result,lastRow);
        }
      }
						D.out("returning from the last getAppropriate fetch object");
      return buildFetchResults(result.toArray());
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.getRows");
    }
  }

  /**
   * Rownum fetch that stops after toFetch added rows; used when the remaining limit is smaller
   * than fetchSize.
   */
  private Object fetchRowsLimitedByCount(Navigator[] navigators,Object currentKey, UniqueParameterisedCondition endKey, int count, boolean direction,int toFetch) throws RetrievalException,DException  {
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.getRows"))
      D.push(this,new Object[]{"Navigators",navigators,"currentKey",currentKey,"blockKey",endKey,"count",D.o(count),"direction",D.o(direction)});
    try{
      // A limit already used up, such as 10 rows allowed and a current row numbered 10, gives no
      // rows at all.
      if(toFetch <= 0)
        return null;
      long rowNumValue;
      Object object;
      if(currentKey == null)
        rowNumValue = 1;
      else{
        object = getObjectAtKey(currentKey);
        rowNumValue = ((Long)recordReader.getInternalObject(rowNumColumnIndex,object)).longValue() + 1;
      }
      boolean flag;
      int index=0,noOfRows=0;
      flag = MoveToKey.alignToKey(navigators,currentKey,direction,recordReader);
      if(!flag)
        return null;
      D.outP("navigators",navigators);
      ArrayList result = new ArrayList();
      Object[] rowResult = null,rowResult1 = null;
      LocalVariables localVariables = new LocalVariables(groupByColumnNames,recordReader);
      int length = navigators.length;

      do{
        rowResult = new Object[length];
        for(int i=0;i<length;i++){
          rowResult[i] = navigators[i].getObject();
        }
        if(endKey != null && ((Comparable)recordReader.getRecordCondition(rowResult)).compareTo(endKey)==0){
          return buildFetchResults(result.toArray());
        }
        record.setObject(rowResult);
        D.outP("record",DebugPrinter.print(rowResult));
        runTimeVariables.setNumber(rowNumValue);

        if(addRowIfQualifies(result,rowResult,localVariables)){
          D.outP("adding row  =  ",record.getPrimaryKey());
          noOfRows++;
          rowNumValue++;
          // This path stops after toFetch added rows, and the count argument is not
          // consulted. With no limit reached, it runs until the navigators are exhausted.
          if(noOfRows == toFetch)
            return buildFetchResults(result.toArray());
        }

        flag = direction ?  MoveToKey.next(navigators) : MoveToKey.previous(navigators);
						D.outP("flag",flag);
      }while(flag);

      // The last group is numbered after the rows before it, and flushed from the last row that
      // passed the condition.
      runTimeVariables.setNumber(rowNumValue);
      Object[] lastRow = groupByColumnNames == null ? rowResult : localVariables.getOldRow();
      if(functionRecord != null){
        if(lastRow != null){
          Object[] appropriateResult = finalizeAggregateRow(lastRow);
          if(passesHaving(appropriateResult)){
            result.add(appropriateResult);
          }
        }
      }else if(groupByColumnNames != null){
        if(lastRow != null && passesHaving(lastRow)){
          addLastRowForGroupBy(result,lastRow);
        }
      }
						D.out("returning from the last getAppropriate fetch object");
      return buildFetchResults(result.toArray());
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.getRows");
    }
  }

  /**
   * Sends each fetched row to display on the children, or prints a marker text when there is no
   * result.
   */
  private void printResults(FetchResults fetchResults) throws DException{
    if(fetchResults == null){
      System.out.println("NO RECORD");
      System.out.println("NO RECORD");
      System.out.println("NO RECORD");
      return;
    }
    Object[] result = fetchResults.getResult();
    Record record1 = new Record(recordReader);
    for(int i=0;i<result.length;i++){
      display(result[i]);
    }
  }

  /**
   * Reads a UniqueParameterisedCondition from the first key of selectKey and looks up getLastKey
   * with it when direction is true, getFirstKey otherwise. The first key of the SelectKey found is
   * used as the start condition for fetchRows, and the results are printed before being returned.
   */
  private Object fetchRowsFromKey(Object selectKey, UniqueParameterisedCondition endKey, int count, boolean direction) throws DException  {
    Object startKey = null;
    SelectKey key = (SelectKey)selectKey;
    ParameterisedCondition condition = (UniqueParameterisedCondition)key.getKeys()[0];
    _RunTimeVariables runTimeVariables = condition.getRunTimeVariables();
    startKey = direction ? getLastKey(condition.getBVE(),runTimeVariables): getFirstKey(condition.getBVE(),runTimeVariables);
    UniqueParameterisedCondition temp = (UniqueParameterisedCondition)((SelectKey)startKey).getKeys()[0];
    FetchResults result = (FetchResults)fetchRows(temp,endKey,count,direction);
    printResults(result);
    return result;
  }

  /**
   * A child without a default order adds no order column, but its columns still advance
   * startPosition. The result is null only when no child contributes a column.
   */
  public _Order getDefaultOrder() throws DException {
    // Collects order column names, directions and row-level indexes across the children; newOrder
    // and newIndexes grow by copying for each child that has an order.
    ArrayList columns = new ArrayList(5);
    boolean[] newOrder = new boolean[0];
    int[] newIndexes = new int[0];
    int[] orderIndexes;
    boolean[] order;
    int previousLength=0;
    int startPos=0;
    int startPosition=0;

    for(int i=0;i<retrievers.length;i++){
      _Order defaultOrder = retrievers[i].getDefaultOrder();
      if (defaultOrder == null) {
        startPosition+=retrievers[i].getColumnCharacteristics().getColumnCount();
        continue;
      }

      columns.addAll(Arrays.asList(defaultOrder.getColumns()));
      order = defaultOrder.getOrderOfColumns();
      previousLength+=order.length;
      boolean[] arr1 = new boolean[previousLength];
      System.arraycopy(newOrder,0,arr1,0,newOrder.length);
      System.arraycopy(order,0,arr1,newOrder.length,order.length);
      newOrder=arr1;

      orderIndexes = defaultOrder.getColumnIndexes();
      startPos+=orderIndexes.length;
      int[] arr2 = new int[startPos];
      System.arraycopy(newIndexes,0,arr2,0,newIndexes.length);
      for (int j = 0,k=newIndexes.length; j < orderIndexes.length; j++,k++) {
        // Child indexes are shifted by the total column count of earlier children. Example:
        // children of 3 and 4 columns, ordered on index 1 and on indexes 0 and 2, give row indexes
        // 1, 3 and 5.
        arr2[k] = orderIndexes[j]+startPosition;
      }
      // Advanced after the shift, so the next child's indexes start after this child's columns.
      startPosition+=retrievers[i].getColumnCharacteristics().getColumnCount();
      newIndexes = arr2;
    }
    return columns.size() == 0 ? null : new Order((String[])columns.toArray(new String[0]),newIndexes,newOrder);
  }

  /**
   * With a usable cluster key the navigators' first keys are used; otherwise the key of the first
   * row in result.
   */
  private Object getKeyForList(Navigator[] navigators,ArrayList result) throws RetrievalException,DException  {
    return querySpecification.canUseClusterKey() ? getFirstKeys(navigators) : getKey(result.toArray()[0]);
  }

  /**
   * Unlike buildFetchResults, only the first row is keyed, and the last key comes from the
   * navigators' positions; empty input gives null.
   */
  private FetchResults createFetchResultsWithKeys(Object[] rows, Navigator[] navigators) throws RetrievalException,DException  {
    if(rows.length == 0)
      return null;
    return new FetchResults(getKey(rows[0]),getLastKeys(navigators),rows);
  }

  /**
   * One key per navigator in child order, wrapped in a SelectKey.
   */
  private Object getFirstKeys(Navigator[] navigators) throws RetrievalException,DException{
    int length  = navigators.length;
    Object[] objects = new Object[length];
    for(int i=0;i<length;i++){
      objects[i] = navigators[i].getFirstKey();
    }
    return new SelectKey(objects);
  }

  private Object getLastKeys(Navigator[] navigators) throws RetrievalException,DException{
    int length  = navigators.length;
    Object[] objects = new Object[length];
    for(int i=0;i<length;i++){
      objects[i] = navigators[i].getLastKey();

    }
    return new SelectKey(objects);
  }


  /**
   * An empty result is returned as null, never as an empty FetchResults. Every row has its key,
   * and the keys carry their rows.
   */
  private FetchResults buildFetchResults(Object[] result) throws RetrievalException,DException{
    if(result.length == 0)
      return null;
    D.outP("result",result);
    D.outP("length",result.length);
    D.outP("first row key",getKey(result[0]));
    D.outP("last row key",getKey(result[result.length-1]));
    // Each key comes from getKey, which attaches its row, so getObjectAtKey on these keys returns
    // the row without asking the children.
    Object[] keys = new Object[result.length];
    for(int i=0;i<keys.length;i++)
      keys[i] = getKey(result[i]);
    return new FetchResults(keys,result);
  }

  /**
   * Appends what functionRecord.Finalize returns after the given row. Example: a row of 2 child
   * slots and 3 aggregate values gives 5 values.
   */
  private Object[] appendAggregateResults(Object[] rowResult) throws DException{
    Object[] otherValues = functionRecord.Finalize();
    Object[] newObject = new Object[otherValues.length+rowResult.length];
    System.arraycopy(rowResult,0,newObject,0,rowResult.length);
    System.arraycopy(otherValues,0,newObject,rowResult.length,otherValues.length);
    return newObject;
  }

  /**
   * Points record and the run-time variables at the row, runs each functional column in array
   * order and appends its value. Example: 5 values and 2 functional columns give 7.
   */
  private Object[] appendFunctionalValues(Object[] object) throws RetrievalException,DException{
    record.setObject(object);
    runTimeVariables.setRecord(record);
    int functionCount = functionalCharacteristics.length;
    int rowLength = object.length;
    Object[] newResult = new Object[rowLength+functionCount];
    System.arraycopy(object,0,newResult,0,rowLength);
    for(int i=0;i<functionCount;i++){
      newResult[rowLength+i]  = functionalCharacteristics[i].run(runTimeVariables);
    }
    return newResult;
  }

  /**
   * Applies the condition, then takes one of four paths: plain rows are added at once, GROUP BY
   * without aggregates goes to handleOnlyGroup, aggregates without GROUP BY are folded into
   * functionRecord, and aggregates with GROUP BY go to aggregateGroupRow. Returns true only when a
   * row was added to result.
   */
  private boolean addRowIfQualifies(ArrayList result,Object[] rowResult,LocalVariables localVariables) throws RetrievalException,DException{
    runTimeVariables.setRecord(record);
    // Rows failing the condition never reach the grouping code, so they neither start nor close a
    // group.
    if(condition != null){
      if(condition.evaluate(runTimeVariables) != 0)
        return false;
    }
    if(functionRecord == null){
      if(groupByColumnNames != null)
        return handleOnlyGroup(result,rowResult,localVariables);
      else{
        if(functionalCharacteristics!=null && functionalCharacteristics.length != 0)
          rowResult = appendFunctionalValues(rowResult);
        // What is stored is the object getRowClone returns, not rowResult itself.
        Object[] temp = (Object[])recordReader.getRowClone(rowResult);
        result.add(temp);
        return true;
      }
    }
    // The whole-table aggregate only accumulates here and returns false, so count limits never
    // stop it; its single row is added once the navigators run out.
    if(groupByColumnNames == null){
      functionRecord.addRecord(runTimeVariables);
      return false;
    }
    return aggregateGroupRow(result,rowResult,localVariables);
  }

  /**
   * Closes the current group when the new row's group-by values differ from those of the previous
   * qualifying row, then starts the next group with the new row. Rows of one group must arrive
   * together to give one output row per group. Example: groups a, a, b: the row from b outputs
   * group a. Returns true only when a closed group passed HAVING.
   */
  private boolean aggregateGroupRow(ArrayList result,Object[] rowResult,LocalVariables localVariables) throws RetrievalException,DException{
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.getResultOfAggregatedGroup"))
      D.push(this,new Object[]{"rowResult",rowResult});
    try{
      Object[] value= extractGroupByValues(groupByColumnNames,rowResult);
      if(localVariables.oldRow != null){
        D.out("Old record = "+D.print(localVariables.getGroupByValues()));
      }
      if(localVariables.oldRow != null && !sameGroup(localVariables.getGroupByValues(),value)){
        // The closed group's row takes its child slots from that group's last row and appends the
        // aggregate values.
        Object[] appropriateResult = finalizeAggregateRow(localVariables.getOldRow());
        D.out("added row is : "+D.print(appropriateResult));
        if(passesHaving(appropriateResult)){
          result.add(appropriateResult);
          record.setObject(rowResult);
          runTimeVariables.setRecord(record);
          functionRecord.addRecord(runTimeVariables);
          localVariables.setOldRow(rowResult);
          return true;
        }else{
          // A group failing HAVING is still finalized, with its values dropped, before the new row
          // is accumulated below.
          functionRecord.Finalize();
        }
      }
      // Same group, first row, or after a rejected group: the row is accumulated and becomes the
      // old row.
      record.setObject(rowResult);
      runTimeVariables.setRecord(record);
      functionRecord.addRecord(runTimeVariables);
      localVariables.setOldRow(rowResult);
      return false;
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.getResultOfAggregatedGroup");
    }
  }

  /**
   * Looks up each name's internal index on every call and returns the values in name order.
   */
  private Object[] extractGroupByValues(String[] groupByColumnNames,Object rowResult)throws DException{
    int length = groupByColumnNames.length;
    Object[] groupBy = new Object[length];
    for(int i=0;i<length;i++){
      int index = recordReader.getInternalColumnIndex(groupByColumnNames[i]);
      groupBy[i]= recordReader.getInternalObject(index,rowResult);
    }
    return groupBy;
  }

  /**
   * GROUP BY without aggregates: the old row is replaced by each qualifying row of its group, so
   * the row written for a group is its last one. A group is written when the next group starts and
   * HAVING passes; in every case the new row becomes the old row.
   */
  private boolean handleOnlyGroup(ArrayList result,Object[] rowResult,LocalVariables localVariables) throws RetrievalException,DException{
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.getResultOfOnlyGroup"))
      D.push(this,new Object[]{"rowResult",rowResult});
    try{
      int length  = groupByColumnNames.length;
      Object[] objects = extractGroupByValues(groupByColumnNames,rowResult);
      if(localVariables.oldRow != null){
        D.out("Old record = "+D.print(localVariables.getGroupByValues()));
      }
      D.out("  new record = "+D.print(objects));
      if(localVariables.oldRow != null && !sameGroup(localVariables.getGroupByValues(),objects)){
        if(passesHaving(localVariables.getOldRow())){
          if(functionalCharacteristics==null || functionalCharacteristics.length == 0){
            result.add(localVariables.getOldRow());
          }else{
            result.add(appendFunctionalValues(localVariables.getOldRow()));
          }
          localVariables.setOldRow(rowResult);
          return true;
        }else{
          localVariables.setOldRow(rowResult);
        }
      }else{
        localVariables.setOldRow(rowResult);
      }
      return false;
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.getResultOfOnlyGroup");
    }
  }

  /**
   * Aggregates are appended first and functional values after, matching the reader order.
   */
  private Object[] finalizeAggregateRow(Object[] newRow) throws RetrievalException,DException {
    Object[] appropriateResult = appendAggregateResults(newRow);
    if(functionalCharacteristics != null && functionalCharacteristics.length != 0){
      appropriateResult = appendFunctionalValues(appropriateResult);
    }
    return appropriateResult;
  }

  /**
   * Builds the row as finalizeAggregateRow does and adds it to result.
   */
  private void addFinalizedRow(ArrayList result,Object[] newRow) throws RetrievalException,DException {
    Object[] appropriateResult = appendAggregateResults(newRow);
    if(functionalCharacteristics != null && functionalCharacteristics.length != 0){
      appropriateResult = appendFunctionalValues(appropriateResult);
    }
    result.add(appropriateResult);
  }

  /**
   * Appends functional values when there are any, then adds the row.
   */
  private void addLastRowForGroupBy(ArrayList result,Object[] rowResult) throws RetrievalException,DException{
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.addLastRowForGroupBy"))
      D.push(this,new Object[]{"result",result,"rowResult",rowResult});
    try{
      if(functionalCharacteristics!=null && functionalCharacteristics.length != 0){
        rowResult = appendFunctionalValues(rowResult);
      }
      result.add(rowResult);
    } finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.addLastRowForGroupBy");
    }
  }

  /**
   * destination must hold source.length plus the number of aggregate values, which follow the
   * copied source.
   */
  private void copyAggregatedRow(Object[] source,Object[] destination) throws DException{
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.getAddedRecord"))
      D.push(this,new Object[]{"source",source,"destination",destination});
    try{
      System.arraycopy(source,0,destination,0,source.length);
      Object[] temp = functionRecord.Finalize();
      System.arraycopy(temp,0,destination,source.length,temp.length);
    }
    finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.getAddedRecord");
    }
  }

  /**
   * Returns true without a HAVING condition; otherwise true only when the condition evaluates to 0
   * on rowResult. It moves record and the run-time variables to rowResult.
   */
  private boolean passesHaving(Object[] rowResult)throws DException{
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.evaluateHavingCondition"))
      D.push(this,new Object[]{"rowResult",D.print(rowResult)});
    try{
      _BVE havingCondition = querySpecification.getHavingCondition();
      if(havingCondition == null)
        return true;
      record.setObject(rowResult);
      runTimeVariables.setRecord(record);
      if(havingCondition.evaluate(runTimeVariables)==0){
        D.setReturnValue(D.o(true));
        return true;
      }else{
        D.setReturnValue(D.o(false));
        return false;
      }
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.evaluateHavingCondition");
    }
  }

  /**
   * Arrays.equals compares element by element with equals, so two null group values count as equal
   * and fall into one group.
   */
  private boolean sameGroup(Object[] oldObject,Object[] newObject) throws DException{
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.compareRecord"))
      D.push(this,new Object[]{"oldObject",oldObject,"newObject",newObject});
    try{
      return Arrays.equals(oldObject,newObject);
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.compareRecord");
    }
  }

  /**
   * No work is done at start or stop.
   */
  public void start() throws DException {
  }

  public void stop() throws DException {
  }

  /**
   * Reads every row from the start in the given direction with no count limit; returns null rather
   * than an empty array when no row qualifies.
   */
  public Object[] fetchAllRows(boolean direction) throws RetrievalException,DException {
    start();
    FetchResults result = (FetchResults)fetchRows((Object)null,null,0,direction);
    stop();
    return result == null ? null : result.getResult();
  }

  /**
   * Counts by walking a new iterator over this select to its end, so every row is fetched once.
   */
  public int getRowCount() throws RetrievalException,DException  {
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.getRowCount"))
      D.push(this,new Object[]{null,null});
    try{
      int count = 0;
      TableIterator iterator = getIterator();
      if(iterator.first()){
        do{
          ++count;
        }while(iterator.next());
      }
      return count;
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.getRowCount");
    }
  }

  /**
   * Not supported: always throws DSE16.
   */
  public void showData() throws DException {
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.showData"))
      D.push(this,new Object[]{null,null});
    try{
      throw new DException("DSE16",new Object[]{"showData"});
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.showData");
    }
  }

  /**
   * Null until initialiseRetrievers has built the reader.
   */
  public _RecordReader getRecordReader() throws RetrievalException,DException {
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.getRecordReader"))
      D.push(this,new Object[]{null,null});
    try{
      return recordReader;
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.getRecordReader");
    }
  }

  /**
   * Uses the listeners registered by addListener, which are null before it runs.
   */
  public Object insert(int[] columns, Object[] values) throws DException {
    return insert(columns,values,retrieverListeners);
  }

  /**
   * Returns a PrimaryKey with one value per child; children not written get the primary key of
   * their blank row. Throws DSE1176 when isPrimaryKeyFunctional is false.
   */
  public Object insert(int[] columns, Object[] values,HashMap listeners) throws DException {
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.insert"))
      D.push(this,new Object[]{"columns",columns,"values",values});
    try{
      D.out("Inside insert columns = "+DebugPrinter.print(columns)+"  Values = "+DebugPrinter.print(values));
      if(!isPrimaryKeyFunctional()){
        D.out(" CHECK FOR prIMAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAY KEY FALSEEEEEEEEEEEE");
        throw new DException("DSE1176",null);
      }

      int length = retrievers.length;
      Object[] newObject = new Object[length];
      ArrayList arrayList = new ArrayList(5);

      // Without column indexes the whole values array goes to each child that is written, and the
      // key's indexes record which children got it.
      if(columns == null){
        // Once set, the non-restriction flag also reaches all children through
        // setFlagForAnyNonRestriction.
        if(querySpecification.isAnyNonRestricted())
          setFlagForAnyNonRestriction();
        // Only the first child receives the insert; it must be updatable or DSE1176 is thrown.
        if(anyNonRestrictedFlag){
          if(retrievers[0].isUpdatable()){
            newObject[0] = retrievers[0].insert(columns,values,listeners);
            arrayList.add(new Integer(0));
          }else{
            throw new DException("DSE1176",null);
          }
          for(int i=1;i<length;i++){
            _RecordReader reader = retrievers[i].getRecordReader();
            newObject[i] = reader.getPrimaryKey(reader.getBlankRow());
          }
        }else{
          for(int i=0;i<length;i++){
            if(retrievers[i].isUpdatable()){
              newObject[i] = retrievers[i].insert(columns,values,listeners);
              arrayList.add(new Integer(i));
            }else{
              _RecordReader reader = retrievers[i].getRecordReader();
              newObject[i] = reader.getPrimaryKey(reader.getBlankRow());
            }
          }
        }
        PrimaryKey key = new PrimaryKey();
        key.setValues(newObject);
        key.setIndexes(RetrieverCommon.getIntArray(arrayList));
        return key;
      }

      // Splits the columns, mapped to internal indexes, by child: newColumnValues[i][0] holds
      // child i's column indexes and [i][1] the matching values. Children with none get their
      // blank-row key, and this branch sets no indexes on the key.
      ArrayList[][] newColumnValues = RetrieverCommon.getDataAtAppropriatePosition(((ResultSetMetaData)recordReader).getInternalIndexes(columns),values,recordReader,length);

      for(int i=0;i<length;i++){
        if(!(newColumnValues[i][0].size() == 0)){
          newObject[i] = retrievers[i].insert(RetrieverCommon.getIntArray(newColumnValues[i][0]),newColumnValues[i][1].toArray(),listeners);
        }else {
          _RecordReader reader = retrievers[i].getRecordReader();
          newObject[i] = reader.getPrimaryKey(reader.getBlankRow());
        }
      }
      PrimaryKey key = new PrimaryKey();
      key.setValues(newObject);
      return key;
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.insert");
    }
  }

  /**
   * Each child's hierarchical null, in child order.
   */
  public Object getHierarchicalNull() throws DException {
    int length = retrievers.length;
    Object[] nullArray =  new Object[length];

    for (int i = 0; i < length; i++) {
      nullArray[i] =  retrievers[i].getHierarchicalNull();
    }
    return nullArray;
  }

  /**
   * Only the first child's key is passed on, and only the first slot of the returned key is
   * filled; the others stay null. Throws when isPrimaryKeyFunctional is false.
   */
  public Object delete(PrimaryKey PrimaryKey) throws DatabaseException,DException {
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.delete"))
      D.push(this,new Object[]{"PrimaryKey",PrimaryKey});
    try{
      if(!isPrimaryKeyFunctional()){
        throw new RuntimeException("CAN'T DELETE FOR FUNCTIONAL COLUMNS");
      }

      PrimaryKey returnPrimaryKey = new PrimaryKey();
      Object[] newObjects = new Object[retrievers.length];
      Object[] oldObjects = PrimaryKey.getValues();
      newObjects[0] = ((_TableRetrieverOperation)retrievers[0]).delete((PrimaryKey)oldObjects[0]);
      returnPrimaryKey.setValues(newObjects);
      return returnPrimaryKey;
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.delete");
    }
  }

  /**
   * Uses the listeners registered by addListener.
   */
  public Object update(PrimaryKey pKey,int[] columns,Object[] values, Object afterKey) throws DatabaseException,DException {
    return update(pKey,columns,values,afterKey,retrieverListeners);
  }

  /**
   * Not supported: always throws DSE16.
   */
  public String getExecutionPlan() throws RetrievalException,DException {
    throw new DException("DSE16",new Object[]{"getExecutionPlan"});
  }

  /**
   * Asks JoinSpecific whether the children can follow indexes in the given order; if so they are
   * rearranged that way, otherwise arranged. Either way the retrievers array is replaced.
   */
  public boolean canRearranged(int[] indexes, boolean ascOrder) throws DException {
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.canRearranged"))
      D.push(null,new Object[]{"array",D.print(indexes),"flag",D.o(ascOrder)});
    try{
      boolean can = JoinSpecific.canRearranged(retrievers,indexes,ascOrder);
      D.out("can rearranged : "+can);
      if(can)
        retrievers = JoinSpecific.rearrange(retrievers,indexes);
      else
        retrievers = JoinSpecific.arrange(retrievers);
      return can;
    }
    finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.canRearranged");
    }
  }

  /**
   * Reorders the children by order through JoinSpecific.
   */
  public void rearrange(int[] order) throws DException {
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.rearrange"))
      D.push(null,new Object[]{"array",D.print(order)});
    try{
      retrievers = JoinSpecific.rearrange(retrievers,order);
    }
    finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.rearrange");
    }
  }

  public int getSmallest() throws DException{
    return JoinSpecific.getSmallest(retrievers);
  }

  /**
   * Each child is arranged first, then the children at this level.
   */
  public void arrange() throws DException {
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.arrange"))
      D.push(null,null);
    try{
      for(int i=0;i<retrievers.length;i++)
        retrievers[i].arrange();
      retrievers = JoinSpecific.arrange(retrievers);
    }
    finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.arrange");
    }
  }

  public boolean isBelongTo(int index) throws DException {
    return JoinSpecific.isBelongTo(retrievers,index);
  }

  /**
   * True when any child belongs to the table.
   */
  public boolean isBelongTo(String tableName, Object array) throws DException {
    for(int i=0;i<retrievers.length;i++){
      if(retrievers[i].isBelongTo(tableName,array))
        return true;
    }
    return false;
  }

  /**
   * The user's order is first in the JoinOrder array and the default order second; the latter can
   * be null.
   */
  private _Order joinWithDefaultOrder(_Order userOrder)throws RetrievalException,DException{
    _Order[] array = new _Order[]{userOrder,getDefaultOrder()};
    return new JoinOrder(array);
  }

  /**
   * ORDER BY wins over GROUP BY; with neither, the order is built from the children's default
   * orders just as getDefaultOrder builds it.
   */
  public _Order getOrder() throws RetrievalException,DException {
    _Order generalOrder = querySpecification.getOrderByObject();

    if(generalOrder != null)
      return joinWithDefaultOrder(generalOrder);

    generalOrder = querySpecification.getGroupByObject();

    if(generalOrder != null)
      return joinWithDefaultOrder(generalOrder);

    ArrayList columns = new ArrayList(5);
    boolean[] newOrder = new boolean[0];
    int[] newIndexes = new int[0];
    int[] orderIndexes;
    boolean[] order;
    int previousLength=0;
    int startPos=0;
    int startPosition=0;

    for(int i=0;i<retrievers.length;i++){
      _Order defaultOrder = retrievers[i].getDefaultOrder();

      // Children without a default order add no order columns, but their columns still advance
      // startPosition.
      if(defaultOrder != null){
        columns.addAll(Arrays.asList(defaultOrder.getColumns()));
        order = defaultOrder.getOrderOfColumns();
        previousLength+=order.length;
        boolean[] arr1 = new boolean[previousLength];
        System.arraycopy(newOrder,0,arr1,0,newOrder.length);
        System.arraycopy(order,0,arr1,newOrder.length,order.length);
        newOrder=arr1;

        orderIndexes = defaultOrder.getColumnIndexes();
        startPos+=orderIndexes.length;
        int[] arr2 = new int[startPos];
        System.arraycopy(newIndexes,0,arr2,0,newIndexes.length);
        for (int j = 0,k=newIndexes.length; j < orderIndexes.length; j++,k++) {
          arr2[k] = orderIndexes[j]+startPosition;
        }
        newIndexes = arr2;
      }
      startPosition+=retrievers[i].getColumnCharacteristics().getColumnCount();
    }
    return columns.size() == 0 ? null : new Order((String[])columns.toArray(new String[0]),newIndexes,newOrder);
  }

  /**
   * The one-argument event methods are not supported and throw DSE401.
   */
  public Event[] getInsertedEvents(InsertEvent insertEvent) throws DException{
    throw new DException("DSE401",null);
  }

  public Event[] getUpdatedEvents(UpdateEvent updateEvent) throws DException{
    throw new DException("DSE401",null);
  }

  public Event[] getDeletedEvents(DeleteEvent deleteEvent) throws DException{
    throw new DException("DSE401",null);
  }

  /**
   * With grouping or aggregate events, the events come from getGroupInsertEvent. Otherwise the
   * select is run again with the insert as listener object and each resulting row becomes an
   * insert event. When no row comes back and the event's listener is this select's listener for
   * the table, getDefaultInsertEvent maps the raw values.
   */
  public Event[] getInsertedEvents(InsertEvent insertEvent,String tableName) throws DException{
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.getInsertedEvents"))
      D.push(this,new Object[]{"InsertEvent",insertEvent});
    try{
      D.out("Inside getInsertedevent insertEvent = "+insertEvent+"  tableName = "+tableName);
      HashMap map = new HashMap();
      map.put(tableName,new InsertOrUpdate(insertEvent,null,null));
      if(groupByColumnNames != null || (aggregateEvents!= null && aggregateEvents.length != 0))
        return getGroupInsertEvent(tableName,insertEvent);
      Event[] events = fetchInsertEvents(map);
      if(events == null && insertEvent.getRetrieverListener() == retrieverListeners.get(tableName))
        return getDefaultInsertEvent(insertEvent,tableName);
      return events;
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.getInsertedEvents");
    }
  }

  /**
   * Adds the table's start index to each element of sourceIndexes, in the passed array itself,
   * then reports whether any shifted index appears in actualIndexes. Example: start 3 turns [0, 2]
   * into [3, 5]; actualIndexes [5] gives true.
   */
  private boolean matchesSourceIndexes(int[] sourceIndexes,int[] actualIndexes,String tableName) throws DException {
    int startPosition = ((ResultSetMetaData)recordReader).getStartIndex(tableName);
    for(int i=0;i<sourceIndexes.length;i++)
      sourceIndexes[i]+=startPosition;
    D.out("StartPosition = "+startPosition+" SourceIndexes are "+DebugPrinter.print(sourceIndexes)+"  actualIndexes are "+DebugPrinter.print(actualIndexes));
    for(int i=0;i<sourceIndexes.length;i++){
      for (int j = 0; j < actualIndexes.length; j++) {
        if(sourceIndexes[i] == actualIndexes[j])
          return true;
      }
    }
    return false;
  }

  /**
   * When grouping is on the table, the select is run again for the insert. Otherwise each
   * aggregate event gives an event by type: sum, max and min (3, 4, 5, as the casts show) get new
   * events holding the inserted record, only when the insert names its columns; types 6 and 7
   * reuse the shared event, 7 only if the insert affects it. Other types add nothing, and no event
   * at all gives null.
   */
  public Event[] getGroupInsertEvent(String tableName,InsertEvent insertEvent) throws DException{
D.out("Inside getInsertedevent insertEvent = "+insertEvent+"  tableName = "+tableName);
    if(isGroupOnTable(tableName)){
D.out("While Group On Tableeeeeeeeeeeeeee");
      HashMap map = new HashMap();
      map.put(tableName,new InsertOrUpdate(insertEvent,null,null));
      return fetchInsertEvents(map);
    }else{
       ArrayList list = new ArrayList(5);
      for (int i = 0; i < aggregateEvents.length; i++) {
        int eventType = aggregateEvents[i].getEventType();
        int[] sourceIndexes = insertEvent.getColumns();
        switch(eventType){
          case 3:
            if(sourceIndexes!= null){
              SumEvent sumEvent = new SumEvent(((SumEvent)aggregateEvents[i]).valueExpression,aggregateEvents[i].getSqlObject(),aggregateEvents[i].getColumnName(),true);
              sumEvent.setCondition(querySpecification.getWholeCondition());
              sumEvent.setRunTimeVariables(runTimeVariables);
              int column = recordReader.getInternalColumnIndex(aggregateEvents[i].getColumnName());
              sumEvent.setIndex(column);
              sumEvent.setActualIndex(((ResultSetMetaData)recordReader).getActualIndex(column));
              sumEvent.setStartPosition(((ResultSetMetaData)recordReader).getStartIndex(tableName));
              sumEvent.setNewValue(insertEvent.getRecordVersion().getCurrentRecord());
              list.add(sumEvent);
            }
            break;

          case 4:
            if(sourceIndexes != null ){
              MaxEvent maxEvent = new MaxEvent(((MaxEvent)aggregateEvents[i]).valueExpression,aggregateEvents[i].getSqlObject(),aggregateEvents[i].getColumnName(),true);
              maxEvent.setCondition(querySpecification.getWholeCondition());
              maxEvent.setRunTimeVariables(runTimeVariables);
              int column = recordReader.getInternalColumnIndex(aggregateEvents[i].getColumnName());
              maxEvent.setIndex(column);
              maxEvent.setActualIndex(((ResultSetMetaData)recordReader).getActualIndex(column));
              maxEvent.setNewValue(insertEvent.getRecordVersion().getCurrentRecord());
              maxEvent.setRecordCondition(((ResultSetMetaData)recordReader).primaryCondition,columnCharacteristics.getPrimaryConditionColumns());
              maxEvent.setStartPosition(((ResultSetMetaData)recordReader).getStartIndex(tableName));
              list.add(maxEvent);
            }
            break;

          case 5:
            if(sourceIndexes != null ){
              MinEvent minEvent = new MinEvent(((MinEvent)aggregateEvents[i]).valueExpression,aggregateEvents[i].getSqlObject(),aggregateEvents[i].getColumnName(),true);
              minEvent.setCondition(querySpecification.getWholeCondition());
              minEvent.setRunTimeVariables(runTimeVariables);
              int column = recordReader.getInternalColumnIndex(aggregateEvents[i].getColumnName());
              minEvent.setIndex(column);
              minEvent.setActualIndex(((ResultSetMetaData)recordReader).getActualIndex(column));
              minEvent.setNewValue(insertEvent.getRecordVersion().getCurrentRecord());
              minEvent.setRecordCondition(((ResultSetMetaData)recordReader).primaryCondition,columnCharacteristics.getPrimaryConditionColumns());
              minEvent.setStartPosition(((ResultSetMetaData)recordReader).getStartIndex(tableName));
              list.add(minEvent);
            }
            break;

          // The event of type 6 is not copied: the shared object is reconfigured and returned.
          case 6:
            aggregateEvents[i].setCondition(querySpecification.getWholeCondition());
            aggregateEvents[i].setIndex(recordReader.getInternalColumnIndex(aggregateEvents[i].getColumnName()));
            aggregateEvents[i].setStartPosition(((ResultSetMetaData)recordReader).getStartIndex(tableName));
            aggregateEvents[i].setRunTimeVariables(runTimeVariables);
            list.add(aggregateEvents[i]);
            break;

           case 7:
              if (((FunctionalEvent)aggregateEvents[i]).isAffectedWithNewInsert()) {
                aggregateEvents[i].setCondition(querySpecification.getWholeCondition());
                aggregateEvents[i].setIndex(recordReader.getInternalColumnIndex(aggregateEvents[i].getColumnName()));
                aggregateEvents[i].setStartPosition(((ResultSetMetaData)recordReader).getStartIndex(tableName));
                aggregateEvents[i].setRunTimeVariables(runTimeVariables);
                list.add(aggregateEvents[i]);
              }
        }
      }
      return list.isEmpty() ? null : (Event[])list.toArray(new Event[0]);
    }
  }

  /**
   * Builds one insert event holding a blank select row with the inserted values at their
   * positions, carrying the original event's session id.
   */
  public Event[] getDefaultInsertEvent(InsertEvent insertEvent,String tableName) throws DException{
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.getDefaultInsertEvent"))
      D.push(this,new Object[]{"InsertEvent",insertEvent});
    try{
      D.out("Inside getDefaultInsertEvent insertEvent = "+insertEvent+"  tableName = "+tableName);
      InsertEvent event = new InsertEvent();
      Object obj = recordReader.getBlankRow();
      int tableStartIndex = ((ResultSetMetaData)recordReader).getStartIndex(tableName);
      int[] columns = insertEvent.getColumns();
      Object[] values = insertEvent.getValues();
      // Each value goes to its named table column, shifted by the table's first position. Without
      // named columns the values are in table column order. Example: start index 3 and values
      // [x,y] with no columns fill positions 3 and 4 of a blank row.
      for(int i=0;i<values.length;i++)
        recordReader.setObject((columns == null ? i : columns[i])+tableStartIndex,values[i],obj);
      event.setValues((Object[])obj);
      event.setSessionId(insertEvent.getSessionId());
      return new Event[]{event};
    }finally{
      D.pop("sql.SelectRetriever.getDefaultInsertEvent");
    }
  }

  /**
   * Fetches all rows from the start, passing listenerMap to each child navigator, and wraps each
   * row as an InsertEvent with only its values set; null when no row comes back. Any exception is
   * reported as DSE358.
   */
  private Event[] fetchInsertEvents(HashMap listenerMap) throws DException{
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.getEvents"))
      D.push(this,new Object[]{"HashMap",listenerMap});
    FetchResults fetchResults = null;
    try{
      fetchResults = (FetchResults)fetchRows(null,null,0,true,listenerMap);
      if(fetchResults == null)
        return null;
      Object[] result = fetchResults.getResult();
      int length = result.length;
      InsertEvent[] events = new InsertEvent[length];
      for(int i=0;i<length;i++){
        InsertEvent insertEvent= new InsertEvent();
        insertEvent.setValues((Object[])result[i]);
        events[i] = insertEvent;
      }
      D.out(D.print(events));
      return events;
    }catch(Exception e){
      e.printStackTrace();
      throw new DException("DSE358",null);
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.getEvents");
    }
  }

  /**
   * With GROUP BY not on this table, the aggregate events are returned. Otherwise the delete event
   * is rebuilt around a clone of its condition whose columns, other than type 3, are bound to
   * tableName.
   */
  public Event[] getDeletedEvents(DeleteEvent deleteEvent,String tableName) throws DException{
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.getDeletedEvents"))
      D.push(this,new Object[]{"DeleteEvent",deleteEvent});
    try{
      if(groupByColumnNames != null && !isGroupOnTable(tableName))
        return deleteEventsForAggregates(deleteEvent,tableName);
      try{
        _BVE condition1 = deleteEvent.getCondition();
        booleanvalueexpression bve = (booleanvalueexpression)condition1.get_bve().clone();
        _BVE bve2 = new BooleanValueExpression(bve);
        ColumnDetails[] details = bve2.get_bve().getColumnDetails();
        for(int i=0;i<details.length;i++){
          if(details[i].getType() != 3)
            details[i].setAppropriateTableName(tableName);
        }
        DeleteEvent deleteEvent1 = new DeleteEvent(deleteEvent.getTableName(),deleteEvent.getRecordVersion(),deleteEvent.getSessionId(),bve2,deleteEvent.getRunTimeVariables());
        return new Event[]{deleteEvent1};
        }catch(Exception e){
          e.printStackTrace();
          throw new RuntimeException(e.getMessage());
        }
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.getDeletedEvents");
    }
  }

  /**
   * Gives every aggregate event the deleted record, marks it with setFlag and rebinds its
   * condition, index, start position, run-time variables and record condition for the table. A sum
   * takes the record as its old value, max and min as their new value. The shared objects are
   * changed in place.
   */
  private Event[] deleteEventsForAggregates( DeleteEvent deleteEvent,String tableName) throws DException{
    ArrayList list = new ArrayList();
    for(int i=0;i<aggregateEvents.length;i++){
      if(aggregateEvents[i].getEventType() == 3)
        ((SumEvent)aggregateEvents[i]).setOldValue(deleteEvent.getRecordVersion().getCurrentRecord());
      else if(aggregateEvents[i].getEventType() == 4)
        ((MaxEvent)aggregateEvents[i]).setNewValue(deleteEvent.getRecordVersion().getCurrentRecord());
      else if(aggregateEvents[i].getEventType() == 5)
        ((MinEvent)aggregateEvents[i]).setNewValue(deleteEvent.getRecordVersion().getCurrentRecord());
      aggregateEvents[i].setFlag();
      aggregateEvents[i].setCondition(querySpecification.getWholeCondition());
      aggregateEvents[i].setIndex(recordReader.getInternalColumnIndex(aggregateEvents[i].getColumnName()));
      aggregateEvents[i].setStartPosition(((ResultSetMetaData)recordReader).getStartIndex(tableName));
      aggregateEvents[i].setRunTimeVariables(runTimeVariables);
      aggregateEvents[i].setRecordCondition(((ResultSetMetaData)recordReader).primaryCondition,columnCharacteristics.getPrimaryConditionColumns());
      list.add(aggregateEvents[i]);
    }
    return list.isEmpty() ? null : (Event[])list.toArray(new Event[0]);
  }

  /**
   * Without grouping and aggregates, an update touching a WHERE column becomes delete and insert
   * events, since the changed row may stop or start matching the condition; otherwise it stays one
   * update rebased to this select's columns. Without a condition it is always rebased.
   */
  public Event[] getUpdatedEvents(UpdateEvent updateEvent,String tableName) throws DException{
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.getUpdatedEvents"))
      D.push(this,new Object[]{"UpdateEvent",updateEvent});
    try{
      D.out("Inside getUpdatedEvent updateEvent = "+updateEvent+" tableName = "+tableName);

      if (groupByColumnNames == null && (aggregateEvents == null || aggregateEvents.length ==0)) {
        D.out("Inside getUpdatedEvent updateEvent while groupBy == null ");
        _BVE condition1 = querySpecification.getWholeCondition();
        if(condition1 == null){
          return new Event[]{newUpdateEvent(updateEvent,tableName)};
        }
        ColumnDetails[] details = condition1.get_bve().getColumnDetails();
        int[] sourceIndexes = updateEvent.getColumns();
        D.out("columns  of getupdated events : "+D.print(sourceIndexes));
        if(checkColumnsInCondition(details,sourceIndexes))
          return getDeleteInsertEvents(updateEvent,tableName);
        return new Event[]{newUpdateEvent(updateEvent,tableName)};
      }else{
        return updateEventsForAggregates(updateEvent,tableName);
      }
    } finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.getUpdatedEvents");
    }
  }

  /**
   * An update touching a WHERE column rebuilds the aggregate events for both old and new values.
   * Otherwise, when grouping is on the table and a primary condition column changed, an update
   * event found by the previous record's values is added, and each aggregate event covering the
   * changed columns gets the old and new records.
   */
  private Event[] updateEventsForAggregates(UpdateEvent updateEvent,String tableName) throws DException{
    _BVE condition = querySpecification.getWholeCondition();
    if((condition != null) && checkColumnsInCondition(condition.get_bve().getColumnDetails(),updateEvent.getColumns()))
      return rebuildAggregateEvents(updateEvent,tableName);
    ArrayList list = new ArrayList(5);
    boolean isGroupPresent = false;
    if(isGroupOnTable(tableName)){
      // The primary condition columns, flattened into one index list.
      int[] sourceIndexes = flattenIndexes(((ResultSetMetaData)recordReader).primaryConditionColumns);
      isGroupPresent = true;
      if(matchesSourceIndexes(updateEvent.getColumns(),sourceIndexes,tableName)){
        Object[] objects = new Object[sourceIndexes.length];
        // The parameters are the previous record's values at those indexes, so the event's
        // condition finds the row as it was before the update.
        Record record = (updateEvent.getRecordVersion()).getPreviousRecord();
        for(int i=0;i<sourceIndexes.length;i++)
          objects[i] = record.getObject(sourceIndexes[i]);
        RunTimeVariables rtv = new RunTimeVariables();
        rtv.setParameters(objects);
        list.add(new UpdateEvent(tableName,updateEvent.getRecordVersion(),updateEvent.getSessionId(),updateEvent.getColumns(),updateEvent.getValues(),((ResultSetMetaData)recordReader).primaryCondition,rtv));
      }
    }

    if(aggregateEvents != null){
      int[] actualIndexes = updateEvent.getColumns();
      for(int i=0;i<aggregateEvents.length;i++){
        if(aggregateEvents[i].isBelongTo(actualIndexes,tableName)){
          int event = aggregateEvents[i].getEventType();
          if(event == 3){
            ((SumEvent)aggregateEvents[i]).setOldValue(updateEvent.getRecordVersion().getPreviousRecord());
            ((SumEvent)aggregateEvents[i]).setNewValue(updateEvent.getRecordVersion().getCurrentRecord());
          }else if(event == 4){
            ((MaxEvent)aggregateEvents[i]).setOldValue(updateEvent.getRecordVersion().getPreviousRecord());
            ((MaxEvent)aggregateEvents[i]).setNewValue(updateEvent.getRecordVersion().getCurrentRecord());
          }else if(event == 5){
            ((MinEvent)aggregateEvents[i]).setOldValue(updateEvent.getRecordVersion().getPreviousRecord());
            ((MinEvent)aggregateEvents[i]).setNewValue(updateEvent.getRecordVersion().getCurrentRecord());
          }else if(event == 6){
            ((CountEvent)aggregateEvents[i]).setIdealFlag();
          }

          Object[] objects = aggregateConditionFor(tableName,updateEvent.getRecordVersion().getPreviousRecord());
          // With a group event present, the aggregate reuses that event's condition and variables;
          // otherwise the condition built from the previous record by aggregateConditionFor.
          _BVE condition1 = isGroupPresent ? updateEvent.getCondition() : (_BVE)objects[0];
          _RunTimeVariables variables = isGroupPresent ? updateEvent.getRunTimeVariables() : (_RunTimeVariables)objects[1];
          aggregateEvents[i].setCondition(condition1);
          aggregateEvents[i].setRunTimeVariables(variables);
          int ind = recordReader.getInternalColumnIndex(aggregateEvents[i].getColumnName());
          aggregateEvents[i].setIndex(ind);
          aggregateEvents[i].setActualIndex(((ResultSetMetaData)recordReader).getActualIndex(ind));
          aggregateEvents[i].setStartPosition(((ResultSetMetaData)recordReader).getStartIndex(tableName));
          aggregateEvents[i].setRecordCondition(((ResultSetMetaData)recordReader).primaryCondition,columnCharacteristics.getPrimaryConditionColumns());
          list.add(aggregateEvents[i]);
        }
      }
    }
    return list.isEmpty() ? null : (Event[])list.toArray(new Event[0]);
  }


  /**
   * Example: [[1, 2], [4]] becomes [1, 2, 4].
   */
  private int[] flattenIndexes(int[][] sourceIndexes) throws DException{
    ArrayList list = new ArrayList(5);
    for(int i=0;i<sourceIndexes.length;i++){
      for(int j=0;j<sourceIndexes[i].length;j++)
        list.add(new Integer(sourceIndexes[i][j]));
    }
    return RetrieverCommon.getIntArray(list);
  }

 /**
  * For types 3 to 6 a new event is bound to the condition built from the previous record, and
  * after that every shared event is rebound to the condition built from the current record.
  * Example: one SUM gives two events, one of another type gives one. Returns an array, possibly
  * empty, never null.
  */
 private Event[] rebuildAggregateEvents(UpdateEvent updateEvent,String tableName) throws DException{
  ArrayList list = new ArrayList();
  _BVE newCondition = querySpecification.getWholeCondition();

  for(int i=0;i<aggregateEvents.length;i++){
    int event = aggregateEvents[i].getEventType();
    if(event == 3){
      SumEvent newEvent = new SumEvent(((SumEvent)aggregateEvents[i]).valueExpression,aggregateEvents[i].getSqlObject(),aggregateEvents[i].getColumnName(),true);
      Object[] objects = aggregateConditionFor(tableName,updateEvent.getRecordVersion().getPreviousRecord());
      newEvent.setCondition((_BVE)objects[0]);
      newEvent.setRunTimeVariables((_RunTimeVariables)objects[1]);
      int ind = recordReader.getInternalColumnIndex(aggregateEvents[i].getColumnName());
      newEvent.setIndex(ind);
      newEvent.setActualIndex(((ResultSetMetaData)recordReader).getActualIndex(ind));
      newEvent.setOldValue(updateEvent.getRecordVersion().getPreviousRecord());
      newEvent.setStartPosition(((ResultSetMetaData)recordReader).getStartIndex(tableName));
      ((SumEvent)aggregateEvents[i]).setNewValue(updateEvent.getRecordVersion().getCurrentRecord());
      list.add(newEvent);
    }else if(event == 4){
      MaxEvent newEvent = new MaxEvent(((MaxEvent)aggregateEvents[i]).valueExpression,aggregateEvents[i].getSqlObject(),aggregateEvents[i].getColumnName(),true);
      Object[] objects = aggregateConditionFor(tableName,updateEvent.getRecordVersion().getPreviousRecord());
      newEvent.setCondition((_BVE)objects[0]);
      newEvent.setRunTimeVariables((_RunTimeVariables)objects[1]);
      int ind = recordReader.getInternalColumnIndex(aggregateEvents[i].getColumnName());
      newEvent.setIndex(ind);
      newEvent.setActualIndex(((ResultSetMetaData)recordReader).getActualIndex(ind));
      newEvent.setOldValue(updateEvent.getRecordVersion().getPreviousRecord());
      newEvent.setNewValue(updateEvent.getRecordVersion().getCurrentRecord());
      newEvent.setRecordCondition(((ResultSetMetaData)recordReader).primaryCondition,columnCharacteristics.getPrimaryConditionColumns());
      newEvent.setStartPosition(((ResultSetMetaData)recordReader).getStartIndex(tableName));
      ((MaxEvent)aggregateEvents[i]).setNewValue(updateEvent.getRecordVersion().getCurrentRecord());
      list.add(newEvent);
    }else if(event == 5){
      MinEvent newEvent = new MinEvent(((MinEvent)aggregateEvents[i]).valueExpression,aggregateEvents[i].getSqlObject(),aggregateEvents[i].getColumnName(),true);
      Object[] objects = aggregateConditionFor(tableName,updateEvent.getRecordVersion().getPreviousRecord());
      newEvent.setCondition((_BVE)objects[0]);
      newEvent.setRunTimeVariables((_RunTimeVariables)objects[1]);
      int ind = recordReader.getInternalColumnIndex(aggregateEvents[i].getColumnName());
      newEvent.setIndex(ind);
      newEvent.setActualIndex(((ResultSetMetaData)recordReader).getActualIndex(ind));
      newEvent.setOldValue(updateEvent.getRecordVersion().getPreviousRecord());
      newEvent.setNewValue(updateEvent.getRecordVersion().getCurrentRecord());
      newEvent.setRecordCondition(((ResultSetMetaData)recordReader).primaryCondition,columnCharacteristics.getPrimaryConditionColumns());
      newEvent.setStartPosition(((ResultSetMetaData)recordReader).getStartIndex(tableName));
      ((MinEvent)aggregateEvents[i]).setNewValue(updateEvent.getRecordVersion().getCurrentRecord());
      list.add(newEvent);
    }else if(event == 6){
      CountEvent newEvent = new CountEvent(aggregateEvents[i].getColumnName(),true);
      Object[] objects = aggregateConditionFor(tableName,updateEvent.getRecordVersion().getPreviousRecord());
      newEvent.setCondition((_BVE)objects[0]);
      newEvent.setRunTimeVariables((_RunTimeVariables)objects[1]);
      int ind = recordReader.getInternalColumnIndex(aggregateEvents[i].getColumnName());
      newEvent.setIndex(ind);
      newEvent.setActualIndex(((ResultSetMetaData)recordReader).getActualIndex(ind));
      list.add(newEvent);
    }
    // Every aggregate event, whatever its type, is rebound to the current record and added after
    // its copy.
    Object[] objects = aggregateConditionFor(tableName,updateEvent.getRecordVersion().getCurrentRecord());
    aggregateEvents[i].setCondition((_BVE)objects[0]);
    aggregateEvents[i].setRunTimeVariables((_RunTimeVariables)objects[1]);
    aggregateEvents[i].setIndex(recordReader.getInternalColumnIndex(aggregateEvents[i].getColumnName()));
    aggregateEvents[i].setStartPosition(((ResultSetMetaData)recordReader).getStartIndex(tableName));
    aggregateEvents[i].setRecordCondition(((ResultSetMetaData)recordReader).primaryCondition,columnCharacteristics.getPrimaryConditionColumns());
    list.add(aggregateEvents[i]);
  }
  return (Event[])list.toArray(new Event[0]);
 }

  // Returns the parsed "col = ? and ..." condition for the table's condition columns and its parameter values.
  private Object[] aggregateConditionFor(String tableName,Record record) throws DException {
    // Without a WHERE condition, or with no condition column on this table, the result is a null
    // condition with the shared run-time variables.
    if(querySpecification.getWholeCondition() == null)
      return new Object[]{null,runTimeVariables};
    int expressionPosition = indexOfTable(tableName);
    String[] groupBy = getGroupByColumnsForTable(tableName);
    if (groupBy.length == 0) {
      return new Object[] {null, runTimeVariables};
    }
    // Example: columns a and b give "a = ? and b = ? ", parsed once per table and kept in
    // parsedConditions.
    if(parsedConditions[expressionPosition] == null){
      String condition="";
      int i=0;
      for(i=0;i<groupBy.length-1;i++){
        condition = condition + groupBy[i] + " = ? and ";
      }
      condition = condition+groupBy[i]+" = ? ";
      parsedConditions[expressionPosition] = (BooleanValueExpression)Parser.getParsedCondition(condition);
    }
    Object[] object = new Object[groupBy.length];
    _RunTimeVariables rtv = new RunTimeVariables();
    // Values are read from record by name, in the same order as the question marks.
    for(int i=0;i<groupBy.length;i++)
      object[i] = record.getInternalObject(groupBy[i]);
    rtv.addParameters(parsedConditions[expressionPosition].getParameters(null),object);
    return new Object[]{parsedConditions[expressionPosition],rtv};
  }

  /**
   * Collects the columns of the whole WHERE condition, other than type 3, whose table name matches
   * case-insensitively; a column that appears twice is listed twice.
   */
  private  String[] getGroupByColumnsForTable(String tableName) throws DException {
    ColumnDetails[] columnDetails = querySpecification.getWholeCondition().get_bve().getColumnDetails();
    ArrayList list = new ArrayList(5);
    for(int i=0;i<columnDetails.length;i++){
      if(columnDetails[i].getType() != 3 && columnDetails[i].getAppropriateTableName().equalsIgnoreCase(tableName))
        list.add(columnDetails[i].getStringOfColumn());
    }
    return (String[])list.toArray(new String[0]);
  }

  /**
   * Case-insensitive match on the table name; the first match wins, and a RuntimeException is
   * thrown when none matches.
   */
  private int indexOfTable(String tableName) throws DException {
    TableDetails[] details = querySpecification.tableDetails;
    for(int i=0;i<details.length;i++){
      if(details[i].getNameOfTable().equalsIgnoreCase(tableName))
        return i;
    }
    throw new RuntimeException("No Such Table Found = ["+tableName+"]");
  }

  /**
   * Rebases the update's columns to this select's positions and looks up their actual indexes.
   * Example: table start 3 and updated columns [1] give source index 4 and the actual index of 4.
   * The condition is cloned and bound to tableName as in getDeletedEvents.
   */
  private UpdateEvent newUpdateEvent(UpdateEvent updateEvent,String tableName) throws DException{
    D.out("Inside getNewUpdataEvent  UpdateEvent =  "+updateEvent+"   tableName = "+tableName);
    int startIndex = ((ResultSetMetaData)recordReader).getStartIndex(tableName);
    int[] oldColumns = updateEvent.getColumns();
    int[] sourceIndexes = new int[oldColumns.length];
    int[] actualIndexes = new int[oldColumns.length];

    for(int i=0;i<sourceIndexes.length;i++){
      sourceIndexes[i] = oldColumns[i]+startIndex;
      actualIndexes[i] = ((ResultSetMetaData)recordReader).getActualIndex(sourceIndexes[i]);
    }

    try{
      _BVE condition1 = updateEvent.getCondition();
      booleanvalueexpression bve = (booleanvalueexpression)condition1.get_bve().clone();
      _BVE bve2 = new BooleanValueExpression(bve);
      ColumnDetails[] details = bve2.get_bve().getColumnDetails();
      for(int i=0;i<details.length;i++){
        if(details[i].getType() != 3)
          details[i].setAppropriateTableName(tableName);
      }
      UpdateEvent uEvent = new UpdateEvent(updateEvent.getTableName(),updateEvent.getRecordVersion(),updateEvent.getSessionId(),sourceIndexes,updateEvent.getValues(),bve2,updateEvent.getRunTimeVariables());
      uEvent.setActualIndexes(actualIndexes);
      return uEvent;
    }catch(Exception e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }

  /**
   * Compares the original indexes of condition columns other than type 3 with the update's column
   * indexes as given, without adding a table start; true on the first match.
   */
  private boolean checkColumnsInCondition(ColumnDetails[] details, int[] columnIndexes) throws DException{
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.checkColumnsOfSelectCondition"))
      D.push(this,new Object[]{"ColumnDetails",details,"columns",columnIndexes});
    try{
      for(int i=0;i<details.length;i++){
        if(details[i].getType() != 3){
          int columnName = details[i].getOriginalIndex();
          D.out("columnname in condition inside getupdatedevent : "+columnName);
          for(int j=0;j<columnIndexes.length;j++){
            if(columnIndexes[j] == columnName){
              D.setReturnValue("TRUE");
              return true;
            }
          }
        }
      }
      D.setReturnValue("FALSE");
      return false;
    } finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.checkColumnsOfSelectCondition");
    }
  }

  /**
   * Delete events come first, from the update's condition, then insert events from running the
   * select again with the update's values and condition as listener object.
   */
  private Event[] getDeleteInsertEvents(UpdateEvent updateEvent,String tableName) throws DException {
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.getDeleteInsertEvents"))
      D.push(this,new Object[]{"UpdateEvent",updateEvent});
    try{
    ArrayList list = new ArrayList();
    DeleteEvent deleteEvent = new DeleteEvent();
    deleteEvent.setCondition(updateEvent.getCondition());
    deleteEvent.setRunTimeVariables(updateEvent.getRunTimeVariables());
    list.addAll(Arrays.asList(getDeletedEvents(deleteEvent,tableName)));

    InsertEvent insertEvent = new InsertEvent();
    insertEvent.setColumns(updateEvent.getColumns());
    insertEvent.setValues(updateEvent.getValues());
    HashMap map = new HashMap();
D.out("table name in getdeletedinsertedeventssssssssssss   "+tableName);
    map.put(tableName,new InsertOrUpdate(insertEvent,updateEvent.getCondition(),updateEvent.getRunTimeVariables()));
    Event[] otherEvents = fetchInsertEvents(map);
    if(otherEvents != null)
      list.addAll(Arrays.asList(otherEvents));
    otherEvents = (Event[])list.toArray(new Event[0]);
    D.out("returning from getdeletedinsert event length = "+otherEvents.length+" array = "+D.print(otherEvents));
    return otherEvents;
    }finally{
    D.pop("com.daldalix.database.sql.SelectRetriever.getDeleteInsertEvents");
    }
  }

  /**
   * When isPrimaryKeyFunctional holds and there is grouping, the children learn which tables have
   * properties of column type 2. Then the aggregate events are collected, the per-table arrays and
   * listener map created, and one SelectListener per table registered. Any failure during
   * registration becomes DSE358.
   */
  public void addListener(ListenerManager listenerManager) throws DException{
    if(isPrimaryKeyFunctional() && groupByColumnNames != null){
    ArrayList list = new ArrayList(5);
    Properties[] properties = querySpecification.getProperties();

    for (int i = 0; i < properties.length; i++) {
       if(properties[i].getColumnType() == 2){
         String column = properties[i].getAppropriateTableName();
         if(!list.contains(column))
          list.add(column);
       }
    }
    String[] tableNames = (String[])list.toArray(new String[0]);
    setFunctionalColumns(tableNames);
    }

    // Aggregate events from functionRecord come first, then those of functional columns that have
    // one.
    ArrayList list = new ArrayList(5);
    if(functionRecord != null)
      list.addAll(Arrays.asList(functionRecord.getAggregateEvents()));
    if(functionalCharacteristics != null){
      for(int i=0;i<functionalCharacteristics.length;i++){
        _AggregateEvent event = functionalCharacteristics[i].getAggregateEvent();
        if(event != null){
          list.add(event);
        }
      }
    }
    aggregateEvents = list.isEmpty() ? null : (_AggregateEvent[])list.toArray(new _AggregateEvent[0]);

    TableDetails[] tableDetails = querySpecification.tableDetails;
    parsedConditions = new _BVE[tableDetails.length];
    restrictedConditions = new _BVE[tableDetails.length];
    retrieverListeners = new HashMap();

    try{
      for(int i=0;i<tableDetails.length;i++){
        _RunTimeVariables variables = runTimeVariables;
        // The table's restricted condition is cloned and its parameters resolved now from
        // runTimeVariables; getRemoveInfo resolves them again from the same variables.
        _BVE restrictedCondition = querySpecification.getRestrictedCondition(tableDetails[i].toString());
        Object[] parameters = null;

        if(restrictedCondition != null){
          StatementExecuter se = restrictedCondition.get_bve();
          restrictedConditions[i] = new BooleanValueExpression((booleanvalueexpression)se.clone());
          Object[] array = restrictedConditions[i].getParameters(null);
          if(array != null){
            parameters = new Object[array.length];
            for(int j=0;j<array.length;j++){
              parameters[j] = variables.getParameterValue((variablecolumn)array[j]);
            }
          }
        }

        SelectListener selectListener = new SelectListener(tableDetails[i].toString(),this);
        // Keyed by the table's name; getRemoveInfo looks listeners up by the table details'
        // toString.
        retrieverListeners.put(tableDetails[i].getNameOfTable(),selectListener);

        // runTimeVariables must be a SelectRunnable. The listener registers under its session id
        // for the table's name in the session's database, catalog and schema.
        listenerManager.addTableListener(((SelectRunnable)runTimeVariables).getSessionId(),((SelectRunnable)runTimeVariables).getListenedTableName(tableDetails[i].getQualifiedTableName()),restrictedConditions[i],parameters,selectListener,this);
        }
      }catch(Exception e){
        e.printStackTrace();
        throw new DException("DSE358",null);
      }
    }

  /**
   * True when there are no functional columns. Otherwise each property whose column type is
   * neither 12 nor 1 must name a primary key column, compared case-insensitively. If every
   * property is skipped, or there are none, the result is false. Example: primary keys [ID] with
   * properties ID and NAME of other types gives false at NAME.
   */
  private boolean isPrimaryKeyFunctional() throws DException{
    if(functionalColumnDetails == null || functionalColumnDetails.size() == 0)
      return true;
    boolean result = false;
    Properties[] properties = querySpecification.getProperties();
    String[] primaryKeyColumns = getPrimaryKeys((_SingleTableRetrievalSystem)runTimeVariables);
    for (int i = 0; i < properties.length; i++) {
      if(properties[i].getColumnType() == 12 || properties[i].getColumnType() == 1)
        continue;
      result = false;
      for (int j = 0; j < primaryKeyColumns.length; j++) {
        if((properties[i].getColumnName()).equalsIgnoreCase(primaryKeyColumns[j])){
          result = true;
          break;
        }
      }
      if(!result)
        return false;
    }
    return result;
  }

  /**
   * Gathers per table the qualified name, session id, listener and restricted condition parameters
   * needed to deregister, then sets retrieverListeners to null, so addListener must run again
   * before listeners are used.
   */
  public RemoveListenerInfo getRemoveInfo() throws DException {
    TableDetails[] tableDetails  = querySpecification.getTableDetails();
    RemoveListenerInfo info = new RemoveListenerInfo();
    int length = tableDetails.length;
    info.tableNames = new String[length];
    info.sessionIds = new Object[length];
    info.parameters = new Object[length][];
    info.selectListeners = new Object[length];

    for(int i=0;i<length;i++){
      info.tableNames[i] = tableDetails[i].getQualifiedTableName();
      info.sessionIds[i] = ((SelectRunnable)runTimeVariables).getSessionId();
      info.selectListeners[i] = retrieverListeners.get(tableDetails[i].toString());
      if(restrictedConditions[i] != null){
        Object[] parameters = null;
        Object[] temp = restrictedConditions[i].getParameters(null);
        if(temp != null){
          parameters = new  Object[temp.length];
          for(int k=0;k<temp.length;k++)
            parameters[k] = runTimeVariables.getParameterValue((variablecolumn)temp[k]);
        }
        info.parameters[i] = parameters;
      }
    }
    info.conditions = restrictedConditions;
    retrieverListeners = null;
    return info;
  }

  /**
   * Passes the table names to each child.
   */
  public void setFunctionalColumns(String[] functionalColumns) throws DException {
    for(int i=0;i<retrievers.length;i++){
      retrievers[i].setFunctionalColumns(functionalColumns);
    }
  }

  /**
   * True when any child is updatable.
   */
  public boolean isUpdatable(){
    for(int i=0;i<retrievers.length;++i){
      if(retrievers[i].isUpdatable())
        return true;
    }
    return false;
  }
  public _SelectRetriever[] getRetrievers() throws DException {
    return retrievers;
  }

  /**
   * The run-time variables are stored first and the children initialised before
   * initialiseRecordReader reads their record readers. Children are not initialised here when the
   * first one is a SelectOrder.
   */
  public void initialiseRetrievers(_SingleTableRetrievalSystem onlySystem, HashMap listenerMap,_RunTimeVariables runTimeVariables) throws DException {
    this.runTimeVariables = runTimeVariables;
    if (!(retrievers[0] instanceof SelectOrder)) {
      for (int i = 0; i < retrievers.length; i++) {
        retrievers[i].initialiseRetrievers(onlySystem,listenerMap,runTimeVariables);
      }
    }
    initialiseRecordReader();
  }

  /**
   * Primary key column names of all children, concatenated in child order.
   */
  public String[] getPrimaryKeys(_SingleTableRetrievalSystem system) throws DException {
    ArrayList list = new ArrayList();
    for(int i=0;i<retrievers.length;i++){
      list.addAll(Arrays.asList(retrievers[i].getPrimaryKeys(system)));
    }
    return (String[])list.toArray(new String[0]);
  }

  public String toString(){
    String string = "SelectRetriever[";
    for(int i=0;i<retrievers.length;i++){
      string = string + retrievers[i];
    }
    string = string + "]";
    return string;
  }


  /**
   * A new RecordSet over this select on each call.
   */
  public TableIterator getIterator() throws RetrievalException,DException {
     RecordSet recordSet = new RecordSet();
     recordSet.setRetriever(this);
     return recordSet.getIterator();
   }

  /**
   * New navigators are taken from the children on each call, so separate fetches do not share a
   * position.
   */
  public Object fetchRows(Object startKey, UniqueParameterisedCondition endKey, int count, boolean direction) throws RetrievalException,DException {
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.fetchRows-Obj"))
      D.push(this,new Object[]{"currentKey",startKey,"blockKey",endKey,"count",D.o(count),"direction",D.o(direction)});
    try{
      int length = retrievers.length;
      Navigator[] navigators = new Navigator[length];
      for(int i=0;i<length;i++){
        navigators[i] = retrievers[i].getNavigator();
      }
      return rowNumColumnIndex == -1 ?
          fetchRowsSimple(navigators,startKey,endKey,count,direction) :
          fetchRowsWithRowNum(navigators,startKey,endKey,count,direction,true);
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.fetchRows-Obj");
    }
   }

  /**
   * Scans through a SelectNavigator over this select from the top (direction true) or bottom. The
   * row where startKey's condition first evaluates to 0 is not returned; rows after it are, up to
   * count, until endKey's condition matches. Rows are returned as the navigator gives them.
   */
  public Object fetchRows(UniqueParameterisedCondition startKey, UniqueParameterisedCondition endKey, int count, boolean direction) throws RetrievalException,DException {
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.fetchRows-UPC"))
      D.push(this,new Object[]{"currentKey",startKey,"blockKey",endKey,"count",D.o(count),"direction",D.o(direction)});
    try{
      Navigator navigator = getNavigator();
    boolean started=false;
    int index=0;
    ArrayList result = new ArrayList();
    Object row;
    _RunTimeVariables rtv = null;
    D.outP("direction",direction);
    D.outP("condition = ",startKey.getBVE().get_bve());
    D.outP("RunTimeVariables params ",D.print(startKey.getRunTimeVariables().getParameters()));
    boolean flag = direction ? navigator.top() : navigator.bottom();
    if(!flag)
      return null;
    do{
      row = navigator.getObject();
      record.setObject(row);
      D.outP("Object  ",D.print(record.getObject()));
      D.outP("Primary Key",record.getPrimaryKey());

      // Once started, endKey's variables take over; with no endKey the start variables stay in
      // use.
      if(!started) {
        rtv = startKey.getRunTimeVariables();
        rtv.setRecord(record);
      }else if(endKey != null){
        rtv = endKey.getRunTimeVariables();
        rtv.setRecord(record);
      }

      if(!started){
        started = startKey.getBVE().evaluate(rtv) == 0;
        D.outP("startKey",started);
      }else{

        if(endKey != null &&  endKey.getBVE().evaluate(rtv) == 0){
          D.setReturnValue("Result = "+D.print(result.toArray()));
          return buildFetchResults(result.toArray());
        }

        // A count of 0 means no limit, as in the navigator-based overloads.
        if(count != 0 && count == index){
          D.setReturnValue("when count Result = "+D.print(result.toArray()));
          return buildFetchResults(result.toArray());
        }
        D.out("Adding the result");
        result.add(row);
        index++;
      }
      flag = direction ?  navigator.next() : navigator.previous();
      D.outP("flag",flag);
     }while(flag);
    D.setReturnValue("when ending Result = "+D.print(result.toArray()));
    return buildFetchResults(result.toArray());
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.fetchRows-UPC");
    }
  }

  /**
   * Same as the four-argument fetchRows, but the children build navigators for listenerObject, as
   * fetchInsertEvents needs.
   */
  public Object fetchRows(Object startKey, UniqueParameterisedCondition endKey, int count, boolean direction,Object listenerObject) throws RetrievalException,DException {
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.fetchRows"))
      D.push(this,new Object[]{"currentKey",startKey,"blockKey",endKey,"count",D.o(count),"direction",D.o(direction),"object",listenerObject});
    try{
      int length = retrievers.length;
      Navigator[] navigators = new Navigator[length];
      for(int i=0;i<length;i++){
        navigators[i] = retrievers[i].getNavigator(listenerObject);
      }
      return rowNumColumnIndex == -1 ?
          fetchRowsSimple(navigators,startKey,endKey,count,direction) :
          fetchRowsWithRowNum(navigators,startKey,endKey,count,direction,true);
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.fetchRows");
    }
  }

  /**
   * Fetches forward from the first row with fresh navigators.
   */
  public Object fetchFromFirst(UniqueParameterisedCondition endKey, int count) throws RetrievalException,DException{
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.fetchFromFirst"))
      D.push(this,new Object[]{"endKey", endKey, "count", D.o(count)});
    try{
      int length = retrievers.length;
      Navigator[] navigators = new Navigator[length];
      for(int i=0;i<length;i++){
        navigators[i] = retrievers[i].getNavigator();
      }
      // endKey is exclusive. null reads to the last row.
      return rowNumColumnIndex == -1 ?
          fetchRowsSimple(navigators,null,endKey,count,true) :
          fetchRowsWithRowNum(navigators,null,endKey,count,true,true);
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.fetchFromFirst");
    }
  }

   /**
    * Same as fetchFromFirst, with navigators built for listenerObject.
    */
   public Object fetchFromFirst(UniqueParameterisedCondition endKey, int count,Object listenerObject) throws RetrievalException,DException{
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.fetchFromFirst"))
      D.push(this,new Object[]{"endKey", endKey, "count", D.o(count),"Object",listenerObject});
    try{
      int length = retrievers.length;
      Navigator[] navigators = new Navigator[length];
      for(int i=0;i<length;i++){
        navigators[i] = retrievers[i].getNavigator(listenerObject);
      }
      return rowNumColumnIndex == -1 ?
          fetchRowsSimple(navigators,null,endKey,count,true) :
          fetchRowsWithRowNum(navigators,null,endKey,count,true,true);
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.fetchFromFirst");
    }
  }

   /**
    * Fetches backward from the last row, so rows come in reverse order.
    */
   public Object fetchFromLast(UniqueParameterisedCondition endKey, int count) throws RetrievalException,DException{
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.fetchFromLast"))
      D.push(this,new Object[]{"endKey",endKey,"count",D.o(count)});
    try{
      int length = retrievers.length;
      Navigator[] navigators = new Navigator[length];
      for(int i=0;i<length;i++){
        navigators[i] = retrievers[i].getNavigator();
      }
      return rowNumColumnIndex == -1 ?
          fetchRowsSimple(navigators,null,endKey,count,false) :
          fetchRowsWithRowNum(navigators,null,endKey,count,false,true);
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.fetchFromLast");
    }
  }

   /**
    * Same as fetchFromLast, with navigators built for listenerObject.
    */
   public Object fetchFromLast(UniqueParameterisedCondition endKey, int count,Object listenerObject) throws RetrievalException,DException{
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.fetchFromFirst"))
      D.push(this,new Object[]{"endKey",endKey,"count",D.o(count),"Object",listenerObject});
    try{
      int length = retrievers.length;
      Navigator[] navigators = new Navigator[length];
      for(int i=0;i<length;i++){
        navigators[i] = retrievers[i].getNavigator(listenerObject);
      }
      return rowNumColumnIndex == -1 ?
          fetchRowsSimple(navigators,null,endKey,count,false) :
          fetchRowsWithRowNum(navigators,null,endKey,count,false,true);
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.fetchFromFirst");
    }
  }

  /**
   * A navigator over this select's own rows.
   */
  public Navigator getNavigator() throws DException {
    return new SelectNavigator(this);
  }

  public Navigator getNavigator(Object listenerObject) throws DException {
    return new SelectNavigator(this,listenerObject);
  }

  /**
   * Pages forward in batches of fetchSize from the start, testing restrictionCondition on each row
   * until one evaluates to 0, and returns that row's key with the row attached. Without a
   * restriction the first row's key is returned; null when the rows run out.
   */
  public Object getFirstKey(_BVE restrictionCondition,_RunTimeVariables runTimeVariables ) throws RetrievalException,DException {
    Object startKey = null;
    FetchResults fetchResults;
    UniqueParameterisedCondition endKey = null;


    fetchResults = (FetchResults)fetchRows(startKey,endKey,fetchSize,true);

    if(fetchResults == null)
      return null;

    if(restrictionCondition == null){
      return buildKeyWithRow(fetchResults,fetchResults.getResult()[0]);
    }

    Object[] result = fetchResults.getResult();
    for(int i=0;i<result.length;i++){
      record.setObject(result[i]);
      runTimeVariables.setRecord(record);
      if(restrictionCondition.evaluate(runTimeVariables) == 0)
        return getKey(result[i]);
    }

    // The next batch starts at the last key of the batch just searched.
    startKey =  fetchResults.getLastKey();
    while(true) {
      fetchResults = (FetchResults) fetchRows(startKey, endKey, fetchSize, true);

      if (fetchResults == null)
        return null;
      if (restrictionCondition == null) {
        return buildKeyWithRow(fetchResults, fetchResults.getResult()[0]);
      }
      result = fetchResults.getResult();
      for (int i = 0; i < result.length; i++) {
        record.setObject(result[i]);
        runTimeVariables.setRecord(record);
        if (restrictionCondition.evaluate(runTimeVariables) ==         0) {
          return getKey(result[i]);
        }
      }
      startKey = fetchResults.getLastKey();
    }
  }

  /**
   * Attaches the row to the first key so getObjectAtKey can return it without going to the
   * children.
   */
  private Object buildKeyWithRow(FetchResults fetchResults, Object result) throws DException {
    Object key = fetchResults.getFirstKey();
    ((SelectKey)key).setRow(result);
    return key;
  }

  /**
   * Same search as getFirstKey, paging backward from the last row.
   */
  public Object getLastKey(_BVE restrictionCondition,_RunTimeVariables runTimeVariables) throws RetrievalException,DException{
    Object startKey=null;
    FetchResults fetchResults;
    UniqueParameterisedCondition endKey = null;

    fetchResults = (FetchResults)fetchRows(startKey,endKey,fetchSize,false);

    if(fetchResults == null)
      return null;

    if(restrictionCondition == null){
        return buildKeyWithRow(fetchResults,fetchResults.getResult()[0]);
    }

    Object[] result = fetchResults.getResult();
    for(int i=0;i<result.length;i++){
      record.setObject(result[i]);
      runTimeVariables.setRecord(record);
      if(restrictionCondition.evaluate(runTimeVariables) == 0)
        return getKey(result[i]);
    }

    startKey =  fetchResults.getLastKey();
    while(true) {
      fetchResults = (FetchResults) fetchRows(startKey, endKey, fetchSize, false);
      if (fetchResults == null)
        return null;
      if (restrictionCondition == null) {
        return buildKeyWithRow(fetchResults, fetchResults.getResult()[0]);
      }
      result = fetchResults.getResult();
      for (int i = 0; i < result.length; i++) {
        record.setObject(result[i]);
        runTimeVariables.setRecord(record);
        if (restrictionCondition.evaluate(runTimeVariables) == 0) {
          return getKey(result[i]);
        }
      }
      startKey = fetchResults.getLastKey();
    }
  }

  /**
   * Uses the row cached in the SelectKey when there is one; otherwise each child reads its part by
   * its key slot.
   */
  public Object getObjectAtKey(Object key) throws RetrievalException,DException{
    Object temp = ((SelectKey)key).getRow();
    if(temp != null)
      return temp;

    int length = retrievers.length;
    Object[] result = new Object[length];
    for(int i=0;i<length;i++){
      result[i] = retrievers[i].getObjectAtKey(((SelectKey)key).getKeys()[i]);
    }
    return result;
  }

  /**
   * Same search as getFirstKey, paging forward from key.
   */
  public Object getNextKey(Object key, _BVE restrictionCondition,_RunTimeVariables runTimeVariables) throws DException {
    Object startKey = key;
    FetchResults fetchResults;
    UniqueParameterisedCondition endKey = null;

    fetchResults = (FetchResults)fetchRows(startKey,endKey,fetchSize,true);

    if(fetchResults == null)
      return null;

    if(restrictionCondition == null){
        return buildKeyWithRow(fetchResults,fetchResults.getResult()[0]);
    }

    Object[] result = fetchResults.getResult();
    for(int i=0;i<result.length;i++){
      record.setObject(result[i]);
      runTimeVariables.setRecord(record);
      if(restrictionCondition.evaluate(runTimeVariables) == 0)
        return getKey(result[i]);
    }

    startKey =  fetchResults.getLastKey();
    while(true) {
      fetchResults = (FetchResults) fetchRows(startKey, endKey, fetchSize, true);
      if (fetchResults == null)
        return null;
      if (restrictionCondition == null) {
        return buildKeyWithRow(fetchResults, fetchResults.getResult()[0]);
      }
      result = fetchResults.getResult();
      for (int i = 0; i < result.length; i++) {
        record.setObject(result[i]);
        runTimeVariables.setRecord(record);
        if (restrictionCondition.evaluate(runTimeVariables) == 0) {
          return getKey(result[i]);
        }
      }
      startKey = fetchResults.getLastKey();
    }
  }

  /**
   * Same search as getFirstKey, paging backward from key.
   */
  public Object getPreviousKey (Object key, _BVE restrictionCondition,_RunTimeVariables runTimeVariables) throws DException {
    Object startKey = key;
    FetchResults fetchResults;
    UniqueParameterisedCondition endKey = null;

    fetchResults = (FetchResults)fetchRows(startKey,endKey,fetchSize,false);

    if(fetchResults == null)
      return null;

    if(restrictionCondition == null){
      return buildKeyWithRow(fetchResults,fetchResults.getResult()[0]);
    }

    Object[] result = fetchResults.getResult();
    for(int i=0;i<result.length;i++){
      record.setObject(result[i]);
      runTimeVariables.setRecord(record);
      if(restrictionCondition.evaluate(runTimeVariables) == 0)
        return getKey(result[i]);
    }

    startKey =  fetchResults.getLastKey();
    while(true) {
      fetchResults = (FetchResults) fetchRows(startKey, endKey, fetchSize, false);
      if (fetchResults == null)
        return null;
      if (restrictionCondition == null) {
        return buildKeyWithRow(fetchResults, fetchResults.getResult()[0]);
      }
      result = fetchResults.getResult();
      for (int i = 0; i < result.length; i++) {
        record.setObject(result[i]);
        runTimeVariables.setRecord(record);
        if (restrictionCondition.evaluate(runTimeVariables) == 0) {
          return getKey(result[i]);
        }
      }
      startKey = fetchResults.getLastKey();
    }
  }

  /**
   * Only the children's column names, not the aggregate or functional columns.
   */
  public String[] getColumnNames() throws DException{
    ArrayList names = new ArrayList();
    for(int i=0;i<retrievers.length;i++){
      names.addAll(Arrays.asList(retrievers[i].getColumnNames()));
    }
    return (String[])names.toArray(new String[0]);
  }

  /**
   * Key slot i is child i's key for row slot i; only the first retrievers.length slots are read,
   * so appended aggregate and functional values do not enter the key. The row is attached to the
   * key.
   */
  public SelectKey getKey(Object row) throws RetrievalException,DException{
    int length = retrievers.length;
    SelectKey[] array = new SelectKey[length];

    for(int i=0;i<length;i++){
      array[i] = retrievers[i].getKey(((Object[])row)[i]);
    }
    SelectKey result = new SelectKey(array);
    result.setRow(row);
    return result;
  }

  /**
   * Same key as getKey, without the attached row.
   */
  private SelectKey buildKey(Object row) throws RetrievalException,DException{
    int length = retrievers.length;
    SelectKey[] array = new SelectKey[length];

    for(int i=0;i<length;i++){
      array[i] = retrievers[i].getKey(((Object[])row)[i]);
    }
    return new SelectKey(array);
  }

  /**
   * Parses condition, binds parameters in fresh variables and returns the first matching key
   * through getFirstKey.
   */
  public Object getKey(String condition, Object[] parameters) throws RetrievalException,DException{
    _BVE bve = (_BVE)Parser.getParsedCondition(condition);
    _RunTimeVariables rtv = new RunTimeVariables();
    rtv.setParameters(parameters);
    return getFirstKey(bve,rtv);
  }

  /**
   * Always false here.
   */
  public boolean isOrderAvailable(String[] columns, Object recordVersion) throws DException{
    return false;
  }
  public int isOrderAvailable(String[] columns,ArrayList columnDetails,Object recordVersion)throws DException{
    throw new DException("DSE401",null);
  }
  public void setOrder(String[] indexes) throws DException{
    throw new DException("DSE1100",null);
  }

  /**
   * Forwards the events to every child.
   */
  public void eventOccured(Event[] event,String tableName) throws DException{
    for(int i=0;i<retrievers.length;i++)
      retrievers[i].eventOccured(event,tableName);
  }

  /**
   * Sets the flag here and in every child.
   */
  public void setFlagForAnyNonRestriction(){
    anyNonRestrictedFlag = true;
    for(int i=0;i<retrievers.length;i++){
      retrievers[i].setFlagForAnyNonRestriction();
    }
  }

  public boolean isGroupOnTable(String tableName) {
    for(int i=0;i<retrievers.length;i++){
      if(retrievers[i].isGroupOnTable(tableName))
        return true;
    }
    return false;
  }

  /**
   * Aggregate events touched by the indexes on the table; null if none. Needs addListener to have
   * run.
   */
  public _AggregateEvent[] getRelatedEvents(int[] indexes,String tableName) throws DException{
    ArrayList list = new ArrayList(5);
    for(int i=0;i<aggregateEvents.length;i++){
      if(aggregateEvents[i].isBelongTo(indexes,tableName))
        list.add(aggregateEvents[i]);
    }
    return list.isEmpty() ? null : (_AggregateEvent[])list.toArray(new _AggregateEvent[0]);
  }

  /**
   * Pages forward in fetchSize batches for the first row where keyCondition evaluates to 0 and
   * returns it after lowering its COUNT(*) value by one in that row; null when no row matches.
   * Example: COUNT(*) 5 becomes 4.
   */
  public Object fetchRow(UniqueParameterisedCondition keyCondition) throws DException {
    tttt = true;
    Object[] rows;
    int length;
    Object startKey = null;
    FetchResults fetchResults;
    UniqueParameterisedCondition endKey = null;
    _RunTimeVariables rtv = keyCondition.getRunTimeVariables();

    while (true) {
      fetchResults = (FetchResults) fetchRows(startKey, endKey, fetchSize, true);

      if (fetchResults == null) {
        return null;
      }


      rows = fetchResults.getResult();
      length = rows.length;
      for (int i = 0; i < length; i++) {
        record.setObject(rows[i]);
        rtv.setRecord(record);
        if (keyCondition.getBVE().evaluate(rtv) == 0) {
          // The COUNT(*) column exists only when expandAverages built functionRecord.
          int countIndex = recordReader.getInternalColumnIndex("COUNT(*)");
          Long temp = (Long)recordReader.getInternalObject(countIndex, rows[i]);
          Long rowNum = new Long(temp.longValue() - 1);
          recordReader.setObject(countIndex, rowNum, rows[i]);
          return rows[i];
        }
      }
      startKey = fetchResults.getLastKey();
    }
  }

  /**
   * Each child displays its own slot of the row.
   */
  public void display(Object object) throws DException {
    for(int i=0;i<retrievers.length;i++){
      retrievers[i].display(((Object[])object)[i]);
    }
  }

  /**
   * True when a fetch of one row from the start gives no result.
   */
  public boolean isBlank() throws DException{
    return fetchFromFirst(null,1) == null;
  }

  /**
   * Not supported: always throws DSE401.
   */
  public Object[] getValueForOther(int[] others) throws DException {
    throw new DException("DSE401",null);
  }

  /**
   * No action.
   */
  public void fakeUpdate(PrimaryKey PrimaryKey,IndexValuePair[] values, Object afterKey, HashMap listenerMap) throws DException{
  }

  /**
   * A new comparator on each call.
   */
  public Comparator getPrimaryKeyComparator() throws DException{
    return new PrimaryKeyComparator();
  }

  /**
   * Splits the values by child as insert does. A child with columns is inserted into when its old
   * key is null, otherwise updated with its slot of afterKey, so afterKey must be an Object[]
   * indexed by child. Other children keep their old key. Throws a RuntimeException when
   * isPrimaryKeyFunctional is false.
   */
  public Object update(PrimaryKey PrimaryKey, int[] sourceIndexes, Object[] values, Object afterKey, HashMap listenerMap) throws DatabaseException,DException {
    if(D.pushCheck("com.daldalix.database.sql.SelectRetriever.update"))
      D.push(this,new Object[]{"PrimaryKey",PrimaryKey,"columns",sourceIndexes,"values",values});
    try{
      if(!isPrimaryKeyFunctional()){
        throw new RuntimeException("CAN'T UPDATE FOR FUNCTIONAL COLUMNS");
      }
      D.out("values are : "+D.print(values));
      Object[] oldObjects = PrimaryKey.getValues();
      int length = retrievers.length;
      Object[] newObjects = new Object[length];
      ArrayList[][] newColumnValues = RetrieverCommon.getDataAtAppropriatePosition(((ResultSetMetaData)recordReader).getInternalIndexes(sourceIndexes),values,recordReader,length);

        for(int i=0;i<length;i++){
          if( !(newColumnValues[i][0].size() == 0)){
            // A retriever with no existing row (null old key) gets its columns inserted through
            // its own insert instead of being updated.
            if( oldObjects[i] == null){
              newObjects[i] = retrievers[i].insert(RetrieverCommon.getIntArray(newColumnValues[i][0]),newColumnValues[i][1].toArray(),listenerMap);
            }else{
              newObjects[i] = retrievers[i].update((PrimaryKey)oldObjects[i],RetrieverCommon.getIntArray(newColumnValues[i][0]),newColumnValues[i][1].toArray(),((Object[])afterKey)[i],listenerMap);
            }
          }else {
            newObjects[i] = oldObjects[i];
          }
        }
      PrimaryKey returnPrimaryKey = new PrimaryKey();
      returnPrimaryKey.setValues(newObjects);
      return returnPrimaryKey;
    }finally{
      D.pop("com.daldalix.database.sql.SelectRetriever.update");
    }
  }
  /**
   * Replaces the WHERE condition used by later fetches.
   */
  public void setCondition(_BVE newCOndition){
      condition = newCOndition;
  }
  /**
   * Affects only a later initialiseRecordReader; groupByColumnNames and functionRecord were fixed
   * in the constructor.
   */
  public void setLevel(int level) {
    this.level = level;
  }
}
