package com.daldalix.database.datatrigger;

import com.daldalix.database.constraintsystem._ConstraintTable;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datadictionarysystem._ViewCharacteristics;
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
import com.daldalix.database.sql.TableDetails;
import com.daldalix.database.sql.queryspecification;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;

/**
 * Makes the row changes of one table in the user session of the statement context, checking its
 * constraints and firing its row triggers, and returns the event of each change. The row changes
 * first; its version is then the record version of the context while the before triggers fire,
 * the immediate constraints are checked (unless the session leaves them to the commit) and the
 * after triggers fire.
 */
public class DataTriggerTable {

  private String tableName;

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
    _ViewCharacteristics view = userSession.getSession().getSessionSystem().getDataDictionary().
        getViewCharacteristics(tableName);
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
   * A row given to a view that may take it (its columns all columns of one table, DSE1176
   * otherwise) goes into that table, named in the view's schema, once the user may insert into
   * the view. With a check option the row must then be one the view shows (DSE1270).
   */
  private InsertEvent insertIntoView(_ViewCharacteristics view, int[] columnIndexes,
                                     Object[] values,
                                     _StatementExecutionContext statementExecutionContext) throws
      DException {
    if (!statementExecutionContext.getUserSession().getPrivilegeCharacteristics().
        getPrivilegeTable(tableName).hasTablePrivileges( (byte) 0)) {
      throw new PrivilegeException("DSE340", new Object[] {"insert", tableName});
    }
    queryspecification query = (queryspecification) Parser.parseQuery(view.getViewDefinition());
    query.syntaxChecking(statementExecutionContext.getServerSession().getSelectRunnable());
    Properties[] columns = query.getProperties();
    TableDetails[] tables = query.getTableDetails();
    String[] name = tables[0].getTableName();
    String[] viewName = tableName.split("\\.");
    String table = (name.length < 3 ? viewName[0] + "." : "") + (name.length < 2 ? viewName[1]
        + "." : "") + tables[0].getQualifiedTableName();
    _ColumnCharacteristics characteristics = statementExecutionContext.getColumnCharacteristics(
        table);
    int[] indexes = new int[columnIndexes.length];
    for (int i = 0; i < indexes.length; i++) {
      Properties column = columns[columnIndexes[i] - SystemFieldsCharacteristics.
          getSystemColumnCount()];
      if (tables.length != 1 || column.getColumnType() != 2) {
        throw new DException("DSE1176", null);
      }
      indexes[i] = characteristics.getColumnIndex(column.getColumn());
    }
    Object[] row = statementExecutionContext.getServerSession().getDataDictionary().
        getDefaultValueGetter(table).addDefaultValues(indexes, values, statementExecutionContext);
    InsertEvent event = new DataTriggerTable(table).insertRecord( (int[]) row[0],
        (Object[]) row[1], statementExecutionContext);
    _BVE condition = query.getWholeCondition();
    if (!"NONE".equalsIgnoreCase(view.getCheckOption()) && condition != null) {
      _RunTimeVariables runTimeVariables = new RunTimeVariables();
      runTimeVariables.setRecord(event.getRecordVersion().getCurrentRecord());
      if (condition.evaluate(runTimeVariables) != 0) {
        throw new DException("DSE1270", new Object[] {tableName});
      }
    }
    return event;
  }

  public DeleteEvent deleteRecord(_UBVE ubve, _RunTimeVariables runTimeVariables,
                                  _StatementExecutionContext statementExecutionContext) throws
      DException {
    _UserSession userSession = statementExecutionContext.getUserSession();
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
