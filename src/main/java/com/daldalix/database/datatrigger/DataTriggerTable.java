package com.daldalix.database.datatrigger;

import com.daldalix.database.constraintsystem._ConstraintTable;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datadictionarysystem._ViewCharacteristics;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem.DeleteEvent;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.listenersystem.UpdateEvent;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.rowtrigger.RowTriggerFirer;
import com.daldalix.database.rowtrigger.RowTriggerHandler;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sessionsystem.PrivilegeException;
import com.daldalix.database.sessionsystem.SessionSystem;
import com.daldalix.database.sessionsystem.SystemFieldsCharacteristics;
import com.daldalix.database.sessionsystem._Session;
import com.daldalix.database.sessionsystem._UserSession;
import com.daldalix.database.sql.Properties;
import com.daldalix.database.sql.queryspecification;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;

import java.util.ArrayList;

/**
 * Makes the row changes of one table in the user session of the statement context, checking its
 * constraints and firing its row triggers, and returns the event of each change. The row changes
 * first; its version is then the record version of the context while the before triggers fire,
 * the immediate constraints are checked (unless the session leaves them to the commit) and the
 * after triggers fire.
 */
public class DataTriggerTable {

  private String tableName;

  /**
   * For a view, once read: its query and its table.
   */
  private queryspecification viewQuery;

  private String viewTable;

  public DataTriggerTable(String tableName) {
    this.tableName = tableName;
  }

  public InsertEvent insert(int[] columnIndexes, Object[] values,
                            _StatementExecutionContext statementExecutionContext) throws
      DException {
    return insertRecord(columnIndexes, values, statementExecutionContext);
  }

  public InsertEvent insertRecord(int[] columnIndexes, Object[] values,
                                  _StatementExecutionContext statementExecutionContext) throws
      DException {
    _UserSession userSession = statementExecutionContext.getUserSession();
    _ViewCharacteristics view = getView(statementExecutionContext);
    if (view.getViewDefinition() != null) {
      return insertIntoView(view, columnIndexes, values, statementExecutionContext);
    }
    InsertEvent event = userSession.getUserSessionTable(tableName).insert(columnIndexes, values);
    RowTriggerHandler triggers = getRowTriggerHandler(statementExecutionContext, event);
    triggers.fireBeforeInsertRowLevelTriggers(statementExecutionContext);
    _ConstraintTable constraintTable = getConstraintTable(userSession);
    if (constraintTable != null) {
      constraintTable.checkInsertConstraints(userSession.getGlobalSession(),
                                             statementExecutionContext, columnIndexes);
    }
    triggers.fireAfterInsertRowLevelTriggers(statementExecutionContext);
    return event;
  }

  /**
   * A row given to a view that may take it (see getTableColumns) goes into its table once the
   * user may insert into the view, and must then be one the view shows (see checkOption).
   */
  private InsertEvent insertIntoView(_ViewCharacteristics view, int[] columnIndexes,
                                     Object[] values,
                                     _StatementExecutionContext statementExecutionContext) throws
      DException {
    checkViewPrivilege(statementExecutionContext, 0, "insert");
    queryspecification query = getViewQuery(view, statementExecutionContext);
    int[] indexes = getTableColumns(query, columnIndexes, statementExecutionContext);
    Object[] row = statementExecutionContext.getServerSession().getDataDictionary().
        getDefaultValueGetter(viewTable).addDefaultValues(indexes, values,
        statementExecutionContext);
    InsertEvent event = new DataTriggerTable(viewTable).insertRecord( (int[]) row[0],
        (Object[]) row[1], statementExecutionContext);
    checkOption(view, query, event);
    return event;
  }

  private void checkViewPrivilege(_StatementExecutionContext statementExecutionContext,
                                  int privilege, String name) throws DException {
    if (!statementExecutionContext.getUserSession().getPrivilegeCharacteristics().
        getPrivilegeTable(tableName).hasTablePrivileges( (byte) privilege)) {
      throw new PrivilegeException("DSE340", new Object[] {name, tableName});
    }
  }

  /**
   * The query of the view, checked, its table named in the view's schema kept in viewTable.
   */
  private queryspecification getViewQuery(_ViewCharacteristics view,
                                          _StatementExecutionContext statementExecutionContext) throws
      DException {
    if (viewQuery == null) {
      queryspecification query = (queryspecification) Parser.parseQuery(view.getViewDefinition());
      query.syntaxChecking(statementExecutionContext.getServerSession().getSelectRunnable());
      String[] name = query.getTableDetails()[0].getTableName();
      String[] viewName = tableName.split("\\.");
      viewTable = (name.length < 3 ? viewName[0] + "." : "") + (name.length < 2 ? viewName[1]
          + "." : "") + query.getTableDetails()[0].getQualifiedTableName();
      viewQuery = query;
    }
    return viewQuery;
  }

  /**
   * The index in the view's table of each of the view's columns given: they must all be columns
   * of that one table (DSE1176 otherwise).
   */
  private int[] getTableColumns(queryspecification query, int[] columnIndexes,
                                _StatementExecutionContext statementExecutionContext) throws
      DException {
    Properties[] columns = query.getProperties();
    _ColumnCharacteristics characteristics = statementExecutionContext.getColumnCharacteristics(
        viewTable);
    int[] indexes = new int[columnIndexes.length];
    for (int i = 0; i < indexes.length; i++) {
      Properties column = columns[columnIndexes[i] - SystemFieldsCharacteristics.
          getSystemColumnCount()];
      if (query.getTableDetails().length != 1 || column.getColumnType() != 2) {
        throw new DException("DSE1176", null);
      }
      indexes[i] = characteristics.getColumnIndex(column.getColumn());
    }
    return indexes;
  }

  /**
   * With a check option the row a change through the view leaves must be one the view shows
   * (DSE1270).
   */
  private void checkOption(_ViewCharacteristics view, queryspecification query, Event event) throws
      DException {
    _BVE condition = query.getWholeCondition();
    if (event != null && !"NONE".equalsIgnoreCase(view.getCheckOption()) && condition != null) {
      _RunTimeVariables runTimeVariables = new RunTimeVariables();
      runTimeVariables.setRecord(event.getRecordVersion().getCurrentRecord());
      if (condition.evaluate(runTimeVariables) != 0) {
        throw new DException("DSE1270", new Object[] {tableName});
      }
    }
  }

  /**
   * The rows of this table an UPDATE or DELETE with the condition changes, as rows of the given
   * retriever of the table: of a table, the rows of the retriever; of a view whose columns all are
   * columns of its one table, the rows of that table (itself read so) the view shows and the
   * condition keeps, each made a row of the view that keeps the system columns of the table's
   * row, so that its record condition names that row.
   */
  public ArrayList getRows(_TableRetriever retriever, _BVE condition,
                           _RunTimeVariables runTimeVariables,
                           _StatementExecutionContext statementExecutionContext) throws
      DException {
    ArrayList rows = new ArrayList();
    _ViewCharacteristics view = getView(statementExecutionContext);
    if (view.getViewDefinition() == null) {
      TableIterator iterator = retriever.getIterator();
      if (iterator.first()) {
        do {
          rows.add(iterator.getObject());
        } while (iterator.next());
      }
      return rows;
    }
    queryspecification query = getViewQuery(view, statementExecutionContext);
    int system = SystemFieldsCharacteristics.getSystemColumnCount();
    int[] columns = new int[query.getProperties().length];
    for (int i = 0; i < columns.length; i++) {
      columns[i] = system + i;
    }
    columns = getTableColumns(query, columns, statementExecutionContext);
    _TableRetriever table = statementExecutionContext.getUserSession().getUserSessionTable(
        viewTable).getRetriever(null, query.getWholeCondition(), new RunTimeVariables(), null);
    ArrayList tableRows = new DataTriggerTable(viewTable).getRows(table, query.
        getWholeCondition(), new RunTimeVariables(), statementExecutionContext);
    Record tableRecord = new Record(table.getRecordReader());
    Record record = new Record(retriever.getRecordReader());
    for (int j = 0; j < tableRows.size(); j++) {
      tableRecord.setObject(tableRows.get(j));
      Object[] row = new Object[system + columns.length];
      for (int i = 0; i < row.length; i++) {
        row[i] = tableRecord.getObject(i < system ? i : columns[i - system]);
      }
      record.setObject(row);
      runTimeVariables.setRecord(record);
      if (condition == null || condition.evaluate(runTimeVariables) == 0) {
        rows.add(row);
      }
    }
    return rows;
  }

  public DeleteEvent deleteRecord(_UBVE ubve, _RunTimeVariables runTimeVariables,
                                  _StatementExecutionContext statementExecutionContext) throws
      DException {
    _UserSession userSession = statementExecutionContext.getUserSession();
    _ViewCharacteristics view = getView(statementExecutionContext);
    if (view.getViewDefinition() != null) {
      checkViewPrivilege(statementExecutionContext, 2, "delete");
      getViewQuery(view, statementExecutionContext);
      return new DataTriggerTable(viewTable).deleteRecord(ubve, runTimeVariables,
                                                          statementExecutionContext);
    }
    DeleteEvent event = userSession.getUserSessionTable(tableName).delete(ubve, runTimeVariables);
    if (event == null) {
      return null;
    }
    RowTriggerHandler triggers = getRowTriggerHandler(statementExecutionContext, event);
    triggers.fireBeforeDeleteRowLevelTriggers(statementExecutionContext);
    _ConstraintTable constraintTable = getConstraintTable(userSession);
    if (constraintTable != null) {
      constraintTable.checkDeleteConstraints(userSession.getGlobalSession(),
                                             statementExecutionContext);
    }
    triggers.fireAfterDeleteRowLevelTriggers(statementExecutionContext);
    return event;
  }

  public UpdateEvent updateRecord(_UBVE ubve, _RunTimeVariables runTimeVariables,
                                  int[] columnIndexes, Object[] values,
                                  _StatementExecutionContext statementExecutionContext) throws
      DException {
    _UserSession userSession = statementExecutionContext.getUserSession();
    _ViewCharacteristics view = getView(statementExecutionContext);
    if (view.getViewDefinition() != null) {
      checkViewPrivilege(statementExecutionContext, 1, "update");
      queryspecification query = getViewQuery(view, statementExecutionContext);
      UpdateEvent viewEvent = new DataTriggerTable(viewTable).updateRecord(ubve, runTimeVariables,
          getTableColumns(query, columnIndexes, statementExecutionContext), values,
          statementExecutionContext);
      checkOption(view, query, viewEvent);
      return viewEvent;
    }
    UpdateEvent event = userSession.getUserSessionTable(tableName).update(ubve, runTimeVariables,
        columnIndexes, values);
    if (event == null) {
      return null;
    }
    RowTriggerHandler triggers = getRowTriggerHandler(statementExecutionContext, event);
    triggers.fireBeforeUpdateRowLevelTriggers(columnIndexes, statementExecutionContext);
    _ConstraintTable constraintTable = getConstraintTable(userSession);
    if (constraintTable != null) {
      constraintTable.checkUpdateConstraints(userSession.getGlobalSession(),
                                             statementExecutionContext, columnIndexes);
    }
    triggers.fireAfterUpdateRowLevelTriggers(columnIndexes, statementExecutionContext);
    return event;
  }

  private _ViewCharacteristics getView(_StatementExecutionContext statementExecutionContext) throws
      DException {
    return statementExecutionContext.getUserSession().getSession().getSessionSystem().
        getDataDictionary().getViewCharacteristics(tableName);
  }

  /**
   * Sets the row version of the event on the context and gives the trigger firer of the table.
   */
  private RowTriggerHandler getRowTriggerHandler(_StatementExecutionContext
                                                 statementExecutionContext, Event event) throws
      DException {
    statementExecutionContext.setRecordVersion(event.getRecordVersion());
    return new RowTriggerFirer(statementExecutionContext.getUserSession().getSession().
                               getSessionSystem().getDataDictionary().
                               getTriggerCharacteristics(tableName, true), tableName);
  }

  /**
   * The immediate constraint table, or null when the session checks constraints at commit.
   */
  private _ConstraintTable getConstraintTable(_UserSession userSession) throws DException {
    _Session session = userSession.getSession();
    return session.checkConstraint() ?
        ( (SessionSystem) session.getSessionSystem()).getConstraintTable(tableName) : null;
  }
}
