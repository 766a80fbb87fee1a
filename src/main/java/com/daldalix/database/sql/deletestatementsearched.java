package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datatrigger.DataTriggerTable;
import com.daldalix.database.general.Record;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem.TriggerExecutionContext;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sqlinitiator.SelectRunnable;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._SingleTableOperationSystem;
import com.daldalix.database.statementtrigger.StatementTriggerTable;

import java.util.ArrayList;

/**
 * DELETE FROM table [WHERE condition]. run takes the statement context and gives the number of
 * rows deleted: the rows the condition keeps (of a view, see DataTriggerTable.getRows) are found
 * first, then each is deleted through the data triggers of the table.
 */
public class deletestatementsearched implements StatementExecuter, SQLdatachangestatement, SQLexecutablestatement, Parameters {

  public tablename _tablename1;

  public whereclause _Optwhereclause0;

  /**
   * The qualified name of the table, once checked.
   */
  private String tableName;

  public Object clone() throws CloneNotSupportedException {
    deletestatementsearched copy = new deletestatementsearched();
    copy._tablename1 = (tablename) NodeBuilder.clone(_tablename1);
    copy._Optwhereclause0 = (whereclause) NodeBuilder.clone(_Optwhereclause0);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {"DELETE FROM", _tablename1, _Optwhereclause0});
  }

  public Object run(Object object) throws DException {
    _StatementExecutionContext context = (_StatementExecutionContext) object;
    syntaxChecking(context);
    _RunTimeVariables variables = context.getRunTimeVariables();
    variables.setPosition(getParameters(null));
    _BVE where = _Optwhereclause0 == null ? null : _Optwhereclause0.getWholeCondition();
    _TableRetriever retriever = context.getUserSession().getUserSessionTable(tableName).
        getRetriever(null, where, variables, null);
    DataTriggerTable dataTriggerTable = context.getDataTriggerTable(tableName);
    ArrayList conditions = dataTriggerTable.getRows(retriever, where, variables, context);
    Record record = new Record(retriever.getRecordReader());
    for (int i = 0; i < conditions.size(); i++) {
      record.setObject(conditions.get(i));
      conditions.set(i, record.getRecordCondition());
    }
    StatementTriggerTable statementTriggerTable = context.getStatementTriggerTable(tableName);
    context.setTriggerExecutionContext(new TriggerExecutionContext());
    statementTriggerTable.beforeDelete(context);
    for (int i = 0; i < conditions.size(); i++) {
      UniqueParameterisedCondition condition = (UniqueParameterisedCondition) conditions.get(i);
      setPosition(condition);
      context.addEvent(dataTriggerTable.deleteRecord(condition.getUBVE(),
          condition.getRunTimeVariables(), context));
    }
    statementTriggerTable.afterDelete(context);
    return new Integer(conditions.size());
  }

  /**
   * Resolves the table and the columns of the condition.
   */
  public void syntaxChecking(Object object) throws DException {
    if (tableName != null) {
      return;
    }
    _StatementExecutionContext context = (_StatementExecutionContext) object;
    String name = _tablename1.getQualifiedName(context.getServerSession());
    resolve(context, name, context.getColumnCharacteristics(name),
            _Optwhereclause0 == null ? null : _Optwhereclause0.getColumnDetails());
    tableName = name;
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

  public Object[] getParameters(Object object) throws DException {
    return _Optwhereclause0 == null ? null : _Optwhereclause0.getParameters(object);
  }

  /**
   * The parameter markers of the condition, once checked.
   */
  public ParameterInfo[] getParameterInfo() throws DException {
    ArrayList list = new ArrayList();
    if (_Optwhereclause0 != null) {
      addQuestionMarks(_Optwhereclause0.getParameterInfo(), list);
    }
    return (ParameterInfo[]) list.toArray(new ParameterInfo[0]);
  }
}
