package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem.ColumnCharacteristicsUtilities;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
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
 * UPDATE table SET column = value, ... [WHERE condition]. run takes the statement context and
 * gives the number of rows updated: the new values are computed for every row the condition
 * keeps (of a view, see DataTriggerTable.getRows), then each row is updated through the data
 * triggers of the table.
 */
public class updatestatementsearched extends SearchedChangeStatement {

  public tablename _tablename3;

  public setclause[] setClauses;

  public whereclause _Optwhereclause0;

  /**
   * The qualified name of the table and the indexes, types and sizes of the columns set, once
   * checked.
   */
  private String tableName;

  private int[] columns;

  private int[] types;

  private int[] sizes;

  private _ColumnCharacteristics characteristics;

  public Object clone() throws CloneNotSupportedException {
    updatestatementsearched copy = new updatestatementsearched();
    copy._tablename3 = (tablename) NodeBuilder.clone(_tablename3);
    copy.setClauses = (setclause[]) NodeBuilder.clone(setClauses);
    copy._Optwhereclause0 = (whereclause) NodeBuilder.clone(_Optwhereclause0);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {"UPDATE", _tablename3, "SET", setClauses, _Optwhereclause0});
  }

  String checkedTableName() {
    return tableName;
  }

  whereclause whereClause() {
    return _Optwhereclause0;
  }

  /**
   * The new values of the row.
   */
  Object readRow(Record record, _RunTimeVariables variables) throws DException {
    variables.setRecord(record);
    Object[] values = new Object[setClauses.length];
    for (int i = 0; i < values.length; i++) {
      values[i] = setClauses[i].run(variables);
    }
    return values;
  }

  void beforeChanges(StatementTriggerTable statementTriggerTable,
                     _StatementExecutionContext context) throws DException {
    statementTriggerTable.beforeUpdate(context, columns);
  }

  /**
   * Updates the row with its new values, each made of the type, size and scale of its column.
   */
  Object change(DataTriggerTable dataTriggerTable, UniqueParameterisedCondition condition,
                Object read, _StatementExecutionContext context) throws DException {
    return dataTriggerTable.updateRecord(condition.getUBVE(), condition.getRunTimeVariables(),
        columns, ColumnCharacteristicsUtilities.setScales(columns,
        ColumnCharacteristicsUtilities.getObjectOfRespectiveType((Object[]) read, types, sizes),
        characteristics), context);
  }

  void afterChanges(StatementTriggerTable statementTriggerTable,
                    _StatementExecutionContext context) throws DException {
    statementTriggerTable.afterUpdate(context, columns);
  }

  /**
   * Resolves the table, the columns set and the columns of the values and the condition.
   */
  public void syntaxChecking(Object object) throws DException {
    if (tableName != null) {
      return;
    }
    _StatementExecutionContext context = (_StatementExecutionContext) object;
    String name = _tablename3.getQualifiedName(context.getServerSession());
    characteristics = context.getColumnCharacteristics(name);
    String[] names = new String[setClauses.length];
    ColumnDetails[] used = _Optwhereclause0 == null ? null : _Optwhereclause0.getColumnDetails();
    for (int i = 0; i < names.length; i++) {
      names[i] = (String) setClauses[i]._identifier2.run(null);
      used = (ColumnDetails[]) NodeBuilder.join(used,
          setClauses[i]._valueexpression0.getColumnDetails());
    }
    resolve(context, name, characteristics, used);
    columns = characteristics.getColumnIndexes(names);
    types = ColumnCharacteristicsUtilities.getColumnsType(columns, characteristics);
    sizes = ColumnCharacteristicsUtilities.getColumnsSize(columns, characteristics);
    tableName = name;
  }

  /**
   * The parameter markers of the values, then of the condition.
   */
  public Object[] getParameters(Object object) throws DException {
    Object[] parameters = null;
    for (int i = 0; i < setClauses.length; i++) {
      parameters = NodeBuilder.join(parameters,
          setClauses[i]._valueexpression0.getParameters(object));
    }
    return NodeBuilder.join(parameters,
        _Optwhereclause0 == null ? null : _Optwhereclause0.getParameters(object));
  }

  /**
   * The parameter markers, those of a value typed as the column it sets; once checked.
   */
  public ParameterInfo[] getParameterInfo() throws DException {
    ArrayList list = new ArrayList();
    for (int i = 0; i < setClauses.length; i++) {
      ParameterInfo[] info = setClauses[i]._valueexpression0.getParameterInfo();
      for (int j = 0; j < info.length; j++) {
        if (info[j].getQuestionMark() && info[j].getDataType() <= 0) {
          info[j].setName((String) setClauses[i]._identifier2.run(null));
          info[j].setDataType(characteristics.getColumnType(columns[i]));
        }
      }
      addQuestionMarks(info, list);
    }
    if (_Optwhereclause0 != null) {
      addQuestionMarks(_Optwhereclause0.getParameterInfo(), list);
    }
    return (ParameterInfo[]) list.toArray(new ParameterInfo[0]);
  }
}
