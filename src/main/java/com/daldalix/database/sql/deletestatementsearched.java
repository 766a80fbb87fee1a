package com.daldalix.database.sql;

import com.daldalix.database.datatrigger.DataTriggerTable;
import com.daldalix.database.general.Record;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.statementtrigger.StatementTriggerTable;

import java.util.ArrayList;

/**
 * DELETE FROM table [WHERE condition]. run takes the statement context and gives the number of
 * rows deleted: the rows the condition keeps (of a view, see DataTriggerTable.getRows) are found
 * first, then each is deleted through the data triggers of the table.
 */
public class deletestatementsearched extends SearchedChangeStatement {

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

  String checkedTableName() {
    return tableName;
  }

  whereclause whereClause() {
    return _Optwhereclause0;
  }

  Object readRow(Record record, _RunTimeVariables variables) {
    return null;
  }

  void beforeChanges(StatementTriggerTable statementTriggerTable,
                     _StatementExecutionContext context) throws DException {
    statementTriggerTable.beforeDelete(context);
  }

  Object change(DataTriggerTable dataTriggerTable, UniqueParameterisedCondition condition,
                Object read, _StatementExecutionContext context) throws DException {
    return dataTriggerTable.deleteRecord(condition.getUBVE(), condition.getRunTimeVariables(),
        context);
  }

  void afterChanges(StatementTriggerTable statementTriggerTable,
                    _StatementExecutionContext context) throws DException {
    statementTriggerTable.afterDelete(context);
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
