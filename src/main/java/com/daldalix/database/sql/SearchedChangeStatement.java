package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datatrigger.DataTriggerTable;
import com.daldalix.database.general.Record;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem.TriggerExecutionContext;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sessionsystem.SessionTable;
import com.daldalix.database.sqlinitiator.SelectRunnable;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._SingleTableOperationSystem;
import com.daldalix.database.statementtrigger.StatementTriggerTable;

import java.util.ArrayList;

/**
 * UPDATE or DELETE of the rows of one table that a condition keeps. run takes the statement
 * context and gives the number of rows changed: the rows the condition keeps (of a view, see
 * DataTriggerTable.getRows) are found first, without the SELECT right, as each change checks the
 * right it needs, and the statement reads what it needs of each, then
 * each row is changed through the data triggers of the table, between the statement triggers.
 */
public abstract class SearchedChangeStatement implements StatementExecuter, SQLdatachangestatement, SQLexecutablestatement, Parameters {

  public abstract Object clone() throws CloneNotSupportedException;

  /**
   * The qualified name of the table, once checked.
   */
  abstract String checkedTableName();

  abstract whereclause whereClause();

  /**
   * What the change of a row needs of it, read while the record holds the row; null for nothing.
   */
  abstract Object readRow(Record record, _RunTimeVariables variables) throws DException;

  abstract void beforeChanges(StatementTriggerTable statementTriggerTable,
                              _StatementExecutionContext context) throws DException;

  /**
   * Changes the row of the condition, with what readRow read of it, and gives the event.
   */
  abstract Object change(DataTriggerTable dataTriggerTable, UniqueParameterisedCondition condition,
                         Object read, _StatementExecutionContext context) throws DException;

  abstract void afterChanges(StatementTriggerTable statementTriggerTable,
                             _StatementExecutionContext context) throws DException;

  public Object run(Object object) throws DException {
    _StatementExecutionContext context = (_StatementExecutionContext) object;
    syntaxChecking(context);
    String tableName = checkedTableName();
    _RunTimeVariables variables = new SelectRunnable(context.getRunTimeVariables(),
        context.getSelectRequirements(), (_SingleTableOperationSystem) context.getServerSession());
    variables.setPosition(getParameters(null));
    _BVE where = whereClause() == null ? null : whereClause().getWholeCondition();
    _TableRetriever retriever;
    DataTriggerTable dataTriggerTable = context.getDataTriggerTable(tableName);
    ArrayList found;
    // Read under the monitor that commits hold, so none moves a row meanwhile; a row whose
    // version another session committed since the statement started is refused, not left out.
    synchronized (context.getUserSession().getSession().getSessionSystem()) {
      SessionTable table = (SessionTable) context.getUserSession().getSession().
          getSessionTable(tableName);
      retriever = table.getRetriever(null, where, variables, null);
      found = dataTriggerTable.getRows(retriever, where, variables, context);
      if (table.isHeldElsewhere(where, variables, found, retriever.getRecordReader())) {
        throw new DException("DSE5004", new Object[] {tableName});
      }
    }
    ArrayList conditions = new ArrayList();
    ArrayList read = new ArrayList();
    Record record = new Record(retriever.getRecordReader());
    for (int i = 0; i < found.size(); i++) {
      record.setObject(found.get(i));
      read.add(readRow(record, variables));
      conditions.add(record.getRecordCondition());
    }
    StatementTriggerTable statementTriggerTable = context.getStatementTriggerTable(tableName);
    context.setTriggerExecutionContext(new TriggerExecutionContext());
    beforeChanges(statementTriggerTable, context);
    for (int i = 0; i < conditions.size(); i++) {
      UniqueParameterisedCondition condition = (UniqueParameterisedCondition) conditions.get(i);
      setPosition(condition);
      context.addEvent(change(dataTriggerTable, condition, read.get(i), context));
    }
    afterChanges(statementTriggerTable, context);
    return new Integer(conditions.size());
  }

  /**
   * Resolves the columns against the one table changed (DSE508 for a column it lacks), so that
   * they are read by their index in its rows.
   */
  static void resolve(_StatementExecutionContext context, String tableName,
                      _ColumnCharacteristics characteristics, ColumnDetails[] columns) throws
      DException {
    if (columns == null) {
      return;
    }
    TableDetails table = new TableDetails();
    table.setTableName(tableName.split("\\."));
    table.columnCharacteristics = characteristics;
    SetColumnProperties.setTableNamesAndDatatypesOfAllColumns(new SelectRunnable(
        context.getRunTimeVariables(), context.getSelectRequirements(),
        (_SingleTableOperationSystem) context.getServerSession()), columns,
        new TableDetails[] {table}, null);
  }

  /**
   * Gives the parameters of the condition of a row their positions, as the table expects them.
   */
  static void setPosition(UniqueParameterisedCondition condition) throws DException {
    _RunTimeVariables variables = condition.getRunTimeVariables();
    if (!variables.isPositionSet()) {
      variables.setPosition(condition.getUBVE().getParameters(null));
    }
  }

  /**
   * Adds the parameter markers among the informations.
   */
  static void addQuestionMarks(ParameterInfo[] info, ArrayList list) {
    for (int i = 0; info != null && i < info.length; i++) {
      if (info[i].getQuestionMark()) {
        list.add(info[i]);
      }
    }
  }
}
