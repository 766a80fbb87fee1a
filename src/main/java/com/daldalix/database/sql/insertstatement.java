/*
 * Runs an INSERT: it resolves the target table, evaluates the column list and source, and writes
 * the rows through the table's data triggers between its statement-level before and after
 * triggers. On the first call (initialized 0), run calls syntaxChecking, which qualifies the table
 * name and loads the column characteristics. It then fetches the trigger tables and maps the
 * columns to indexes, after which initialized is -1 and this setup stays fixed. Every run then
 * evaluates columnsAndSource and passes the rows to callInsert, which returns the number of rows
 * inserted. getParameterInfo reads columnCharacteristics, so syntaxChecking must run before it.
 */
package com.daldalix.database.sql;

import com.daldalix.database.statementtrigger.StatementTriggerTable;
import com.daldalix.database.datadictionarysystem.ColumnCharacteristicsUtilities;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datatrigger.DataTriggerTable;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem.StatementExecutionContext;
import com.daldalix.database.serversystem.TriggerExecutionContext;
import com.daldalix.database.serversystem._ServerSession;
import com.daldalix.database.sessionsystem.SystemFieldsCharacteristics;
import com.daldalix.database.sessionsystem._UserSession;
import com.daldalix.database.sqlinitiator.SelectRunnable;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._SingleTableOperationSystem;

import java.util.ArrayList;

public class insertstatement implements StatementExecuter,SQLdatachangestatement,Parameters,SQLexecutablestatement{
  public insertcolumnsandsource columnsAndSource;
  public insertiontarget target;
  public SRESERVEDWORD1206543922 insertKeyword;
  public SRESERVEDWORD1206543922 intoKeyword ;
  /**
   * Loaded on the first syntaxChecking or run and reused afterward; a clone shares it.
   */
  private _ColumnCharacteristics columnCharacteristics;
  DataTriggerTable dataTriggerTable;
  StatementTriggerTable statementTriggerTable;
  /**
   * Fully qualified by qualifyTableName on the first syntaxChecking; every later lookup uses that
   * form.
   */
  String tableName;
  private Object[] parameterValues;

  /**
   * Clones the four syntax nodes and shares the resolved table state; initialized and
   * columnIndexes are not copied, so a clone repeats the first-run setup.
   */
  public Object clone()throws CloneNotSupportedException {
    SRESERVEDWORD1206543922 cloneIntoKeyword = (SRESERVEDWORD1206543922)intoKeyword.clone();
    SRESERVEDWORD1206543922 cloneInsertKeyword = (SRESERVEDWORD1206543922)insertKeyword.clone();
    insertiontarget cloneTarget = (insertiontarget)target.clone();
    insertcolumnsandsource cloneColumnsAndSource = (insertcolumnsandsource)columnsAndSource.clone();
    insertstatement copy = new insertstatement();
    copy.intoKeyword = cloneIntoKeyword;
    copy.insertKeyword = cloneInsertKeyword;
    copy.target = cloneTarget;
    copy.columnsAndSource = cloneColumnsAndSource;
    copy.columnCharacteristics = columnCharacteristics;
    copy.dataTriggerTable = dataTriggerTable;
    copy.statementTriggerTable = statementTriggerTable;
    copy.tableName = tableName;
    copy.parameterValues = parameterValues;
    return copy;
  }

  public String toString(){
    StringBuffer sb = new StringBuffer();
    sb.append("  ");
    sb.append(insertKeyword.toString());
    sb.append("  ");
    sb.append(intoKeyword.toString());
    sb.append("  ");
    sb.append(target.toString());
    sb.append("  ");
    sb.append(columnsAndSource.toString());
    return sb.toString().trim();
  }

  /**
   * Stays 0 until the first run has set tableName, the trigger tables, the column characteristics
   * and columnIndexes, then -1; syntaxChecking skips its lookups once it is -1.
   */
  int initialized = 0;
  /**
   * The target column position of each value in a row, in the order the values come.
   */
  int[] columnIndexes;
  public Object run(Object myObj) throws DException{
    StatementExecutionContext context = (StatementExecutionContext)myObj;
    _RunTimeVariables runTimeVariablesDefaultTime = context.getRunTimeVariables();
    // Set on every run, before syntaxChecking, which sets positions only when none are set.
    runTimeVariablesDefaultTime.setPosition(getParameters(null));

    if (initialized == 0){
      syntaxChecking(context);
      dataTriggerTable = context.getDataTriggerTable(tableName);
      statementTriggerTable = context.getStatementTriggerTable(tableName);
      columnCharacteristics = context.getColumnCharacteristics(tableName);
    }
    SelectRunnable nonMeta = new SelectRunnable(runTimeVariablesDefaultTime, context.getSelectRequirements(), (_SingleTableOperationSystem)context.getServerSession());
    SyntaxChecking checking = new SyntaxChecking(nonMeta, columnCharacteristics);
    // The source returns a pair. Element 0 holds the listed column names, or null when none were
    // listed. Element 1 holds the rows, either as a _TableRetriever or as an Object[] in which
    // each entry is one row's values.
    Object[] columnsSpecifiedArray = (Object[])columnsAndSource.run(checking);
    Object insertedValue =null;

    if ( initialized == 0 ){
      if (columnsSpecifiedArray[0]==null){
       // With no column list, the count of indexes over all column names goes to
       // SystemFieldsCharacteristics.getUserColumnIndexes, and its result gives the columns the
       // values fill.
       columnIndexes = SystemFieldsCharacteristics.getUserColumnIndexes(columnCharacteristics.getColumnIndexes(columnCharacteristics.getColumnNames()).length);

      }
      else{
        // Names map to indexes in the listed order, so a list (b, a) puts each row's first value
        // into b.
        columnIndexes = columnCharacteristics.getColumnIndexes(
              (String [])columnsSpecifiedArray[0]);
      }
       initialized = -1;
    }

    if (columnsSpecifiedArray == null) {
      insertedValue = callInsert(dataTriggerTable,statementTriggerTable,null, null, context,columnCharacteristics);
    }
    else if (columnsSpecifiedArray[1] instanceof _TableRetriever){
          _TableRetriever tt1 = (_TableRetriever)columnsSpecifiedArray[1];
            // The whole source result is read into memory before any row is inserted.
            Object[] rowRead = tt1.fetchAllRows(true);
            insertedValue = callInsert(dataTriggerTable,statementTriggerTable,columnIndexes, rowRead, context,columnCharacteristics);
    }
    else{
        Object[] rowRead = (Object[])columnsSpecifiedArray[1];
       insertedValue =   callInsert(dataTriggerTable,statementTriggerTable,columnIndexes, rowRead, context,columnCharacteristics);
    }
    return insertedValue;
  }

  private void describeValues(Object[] values) throws DException {
    if (values == null) return;
    for (int i = 0; i < values.length; i++){
      String entry = values[i] == null ?
          null : values[i] + "" + values[i].getClass();
    }
  }

  /**
   * Parameters come only from the column list and source.
   */
  public Object[] getParameters(Object record)throws DException{
    return columnsAndSource.getParameters(record);
  }


 /**
  * Fires the statement-level before triggers, inserts each row through the data triggers, then
  * fires the after triggers. Returns the number of rows inserted. A row whose length is not that of
  * columnIndexes refuses the statement before any row is inserted (DSE214).
  */
 public Object callInsert(DataTriggerTable dataTriggerTable,
                          StatementTriggerTable statementTriggerTable,
                          int [] columnIndexes,
                          Object [] values,
                          StatementExecutionContext context,
            _ColumnCharacteristics columnCharacteristics) throws DException {
   for (int index = 0; index < values.length; index ++) {
     if (((Object[])values[index]).length != columnIndexes.length) {
       throw new DException("DSE214", null);
     }
   }
   _UserSession userSession = context.getUserSession();
   // With no user session in the context, the insert runs in a child session as its own
   // transaction. It is committed and its events notified on success, and rolled back on a
   // DatabaseException.
   boolean runningSingleStatementTransaction = false;
   if (userSession == null)
    {
      userSession = (context.getServerSession().getUserSession()).getChildUserSession();
      runningSingleStatementTransaction = true;
    }

   int insertedRows = 0;
   Object tupleevent = null;
   context.getListenerManager();
   TriggerExecutionContext triggerExecutionContext = new TriggerExecutionContext();
   // The triggers receive only the context, so it must carry the session and a fresh trigger
   // context before any of them fires.
   context.setUserSession(userSession);
   context.setTriggerExecutionContext(triggerExecutionContext);
   try{
     statementTriggerTable.fireBeforeTriggers(context);
     tupleevent = null;
    for (int index = 0; index < values.length; index ++) {
      // The columns not given take their defaults, then each value the type, size and scale of
      // its column.
      Object[] row = context.getServerSession().getDataDictionary().getDefaultValueGetter(tableName).addDefaultValues(columnIndexes, (Object[])values[index], context);
      // row[0] holds the full column indexes after defaults were added, and row[1] holds the
      // matching values. Those values are converted to each column's type and size, scaled, and
      // passed to the data trigger table.
      int [] rowColumns = (int[])row[0];
      int [] columnTypes = ColumnCharacteristicsUtilities.getColumnsType(rowColumns, columnCharacteristics);
      int [] columnSizes = ColumnCharacteristicsUtilities.getColumnsSize(rowColumns, columnCharacteristics);
      tupleevent = dataTriggerTable.insert(rowColumns, ColumnCharacteristicsUtilities.setScales(rowColumns, ColumnCharacteristicsUtilities.getObjectOfRespectiveType((Object[])row[1], columnTypes, columnSizes), columnCharacteristics), context);
      insertedRows = insertedRows + 1;
     context.addEvent(tupleevent);
    }
     statementTriggerTable.fireAfterTriggers(context);
   }catch(DatabaseException e1){
    if (runningSingleStatementTransaction) userSession.rollback(context);
    throw e1;
    }
    // Events are notified only for a self-run transaction; in a caller's session they stay in the
    // context.
    if (runningSingleStatementTransaction) {
      userSession.commit(context);
      context.notifyAllEvents();
    }
    return new Integer(insertedRows);
  }
  /**
   * Fills in missing qualifiers from the session by counting dots up to two. For example, "orders"
   * with catalog C and schema S becomes "C.S.orders", and "S2.orders" becomes "C.S2.orders".
   */
  private String qualifyTableName(String before, _ServerSession serverSession) throws DException{
     final String dot = ".";
     int index = before.indexOf(dot);
     StringBuffer buffer;
     if (index == -1) { // no dot: "T"
       buffer = new StringBuffer();
       buffer.append(serverSession.getCurrentCatalog())
             .append(dot)
             .append(serverSession.getCurrentSchema())
             .append(dot)
             .append(before);
       return buffer.toString();
     }
     // one dot: "US.T" or two dots: "BM.US.T" ...
     index = before.indexOf(dot, index + 1);
     if (index == -1) { // one dot: "US.T"
       buffer = new StringBuffer();
       buffer.append(serverSession.getCurrentCatalog())
             .append(dot)
             .append(before);
       return buffer.toString();
     }

     // more than one dot: "BM.US.T"
     return before;
   }

  /**
   * A DException passes unchanged; any other failure is printed and rethrown as a
   * RuntimeException carrying only the message.
   */
  public void syntaxChecking(Object myObject) throws DException{
    // On the first call this fixes tableName and columnCharacteristics. Every call then checks the
    // column list and source against a SelectRunnable built over the session's runtime variables.
    try{
    StatementExecutionContext context = (StatementExecutionContext) myObject;
    if ( initialized == 0 ){
      tableName = qualifyTableName((String)target.run(myObject),context.getServerSession());
      columnCharacteristics = context.getColumnCharacteristics(tableName);
    }

    _RunTimeVariables runTimeVariablesDefaultTime = context.getRunTimeVariables();
    // Positions already set by run are kept.
    if (!(runTimeVariablesDefaultTime.isPositionSet())) runTimeVariablesDefaultTime.setPosition(getParameters(null));
    SelectRunnable nonMeta = new SelectRunnable(runTimeVariablesDefaultTime, context.getSelectRequirements(), (_SingleTableOperationSystem)context.getServerSession());
    columnsAndSource.syntaxChecking(nonMeta);

  }catch(DException de){
  throw de;
  }catch(Exception ae){
  ae.printStackTrace();
  throw new RuntimeException(ae.getMessage());
  }
  }


  /**
   * For a fromconstructor source, only the question-mark entries are kept, each given the type of
   * its column. A named marker takes the type of that named column. An unnamed one takes the name
   * and type of column j+5, e.g. the entry at j = 2 takes column 7. j counts every entry, marked
   * or not. Any other source's infos are returned as they are.
   */
  public ParameterInfo[] getParameterInfo() throws DException {
    ParameterInfo[] columnsAndSourceParams = columnsAndSource.getParameterInfo();
    ArrayList arrayList = new ArrayList();
    if(!(columnsAndSource instanceof fromconstructor)) return columnsAndSourceParams;
    for (int j = 0; j < columnsAndSourceParams.length; j++) {
      if (columnsAndSourceParams[j].getQuestionMark()){
        String columnName = columnsAndSourceParams[j].getName();
        if (columnName != null){
          int index =columnCharacteristics.getColumnIndex(columnName);
          columnsAndSourceParams[j].setDataType(columnCharacteristics.getColumnType(index));
        }
        else {
          // user columns start after the system columns
          columnsAndSourceParams[j].setName(columnCharacteristics.getColumnName(j+5));
          columnsAndSourceParams[j].setDataType(columnCharacteristics.getColumnType(j+5));
        }
       arrayList.add(columnsAndSourceParams[j]);
      }
    }
    ParameterInfo result[] = new ParameterInfo[arrayList.size()];
    arrayList.toArray(result);
    return result;
  }

}
