package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._PrivilegeCharacteristics;
import com.daldalix.database.descriptors.TriggerDescriptor;
import com.daldalix.database.general.RecordVersion;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sessionsystem.PrivilegeException;
import com.daldalix.database.sessionsystem.UserSessionTable;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * CREATE TRIGGER name BEFORE | AFTER event ON table [REFERENCING aliases] [FOR EACH ROW |
 * STATEMENT] [WHEN condition] statement.
 */
public class triggerdefinition implements StatementExecuter, SQLschemadefinitionstatement, SQLexecutablestatement {

  public tablename name;

  public SNONRESERVEDWORD136444255 actionTime;

  public triggerevent event;

  public tablename tableName;

  public oldornewvaluesalias[] referencing;

  public StatementExecuter forEach;

  public searchcondition when;

  public SQLexecutablestatement action;

  public Object clone() throws CloneNotSupportedException {
    triggerdefinition copy = new triggerdefinition();
    copy.name = (tablename) NodeBuilder.clone(name);
    copy.actionTime = (SNONRESERVEDWORD136444255) NodeBuilder.clone(actionTime);
    copy.event = (triggerevent) NodeBuilder.clone(event);
    copy.tableName = (tablename) NodeBuilder.clone(tableName);
    copy.referencing = (oldornewvaluesalias[]) NodeBuilder.clone(referencing);
    copy.forEach = (StatementExecuter) NodeBuilder.clone(forEach);
    copy.when = (searchcondition) NodeBuilder.clone(when);
    copy.action = (SQLexecutablestatement) NodeBuilder.clone(action);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {"CREATE TRIGGER", name, actionTime, event, "ON", tableName, referencing == null ? null : "REFERENCING " + NodeBuilder.toString(referencing).replaceAll(" , ", "  "), forEach == null ? null : "FOR EACH " + forEach, when == null ? null : "WHEN " + when, action});
  }

  /**
   * Saves the descriptor of the trigger, with the text of its condition and statement, in the
   * system session, which is committed, or rolled back on failure. Only row triggers fire (see
   * RowTriggerFirer), and a trigger without FOR EACH is one: FOR EACH STATEMENT is refused
   * (DSE22), as are an OLD row for INSERT and a NEW row for DELETE (DSE1271). The statement is
   * checked first as it runs when the trigger fires; an UPDATE OF column must be the table's
   * (DSE1130), and the creator must hold TRIGGER on the table, and both it and the table's owner
   * the right the statement takes on the table it writes (DSE340).
   */
  public Object run(Object object) throws DException {
    _ServerSession serverSession = (_ServerSession) object;
    TriggerDescriptor trigger = new TriggerDescriptor();
    String[] triggerName = name.getQualifiedName(serverSession).split("\\.");
    trigger.trigger_catalog = triggerName[0];
    trigger.trigger_schema = triggerName[1];
    trigger.trigger_name = triggerName[2];
    String[] table = tableName.getQualifiedName(serverSession).split("\\.");
    trigger.event_object_catalog = table[0];
    trigger.event_object_schema = table[1];
    trigger.event_object_table = table[2];
    trigger.event_manipulation = (String) event.run(null);
    String[] updated = event.columns == null ? new String[0] : (String[]) event.columns.run(null);
    if (updated.length > 0) {
      trigger.event_object_columns = String.join(",", updated);
    }
    trigger.action_timing = (String) actionTime.run(null);
    if (forEach != null) {
      trigger.action_orientation = (String) forEach.run(null);
      if (!trigger.action_orientation.equalsIgnoreCase("ROW")) {
        throw new DException("DSE22", new Object[] {"FOR EACH " + trigger.action_orientation});
      }
    }
    trigger.action_condition = when == null ? null : when.toString();
    trigger.action_statement = action.toString();
    for (int i = 0; referencing != null && i < referencing.length; i++) {
      String kind = (String) referencing[i].kind.run(null);
      if (trigger.event_manipulation.equalsIgnoreCase(kind.equalsIgnoreCase("OLD") ? "INSERT"
          : "DELETE")) {
        throw new DException("DSE1271", new Object[] {kind, trigger.event_manipulation});
      }
      if ("OLD".equalsIgnoreCase(kind)) {
        trigger.action_reference_old_row = (String) referencing[i].run(null);
      } else {
        trigger.action_reference_new_row = (String) referencing[i].run(null);
      }
    }
    checkAction(serverSession, trigger);
    serverSession.getColumnCharacteristics(trigger.getTableName()).getColumnIndexes(updated);
    // The creator needs the TRIGGER privilege on the table and, like the table's owner, whose
    // rights the action runs with, the one the action takes on the table it writes.
    _PrivilegeCharacteristics privileges = serverSession.getUserSession().
        getPrivilegeCharacteristics();
    if (!privileges.getPrivilegeTable(trigger.getTableName()).hasTablePrivileges(4)) {
      throw new PrivilegeException("DSE340", new Object[] {"trigger", trigger.getTableName()});
    }
    int right = action instanceof insertstatement ? 0 : action instanceof updatestatementsearched
        ? 1 : 2;
    _PrivilegeCharacteristics owner = UserSessionTable.getOwnerUserSession(serverSession.
        getUserSession(), trigger.getTableName()).getPrivilegeCharacteristics();
    if (!privileges.getPrivilegeTable(trigger.getWrittenTable()).hasTablePrivileges(right)
        || !owner.getPrivilegeTable(trigger.getWrittenTable()).hasTablePrivileges(right)) {
      throw new PrivilegeException("DSE340", new Object[] {new String[] {"insert", "update",
          "delete"}[right], trigger.getWrittenTable()});
    }
    _ServerSession systemSession = serverSession.getSystemServerSession();
    systemSession.commit();
    try {
      trigger.save(serverSession);
    }
    catch (DException e) {
      systemSession.rollback();
      throw e;
    }
    systemSession.commit();
    return null;
  }

  /**
   * Checks the statement against the dictionary as it is checked when the trigger fires, the row
   * of the trigger's table known as NEW, OLD and the aliases given: DSE959 for a missing table,
   * DSE508 for a column that is not there.
   */
  private void checkAction(_ServerSession serverSession, TriggerDescriptor trigger) throws
      DException {
    _RunTimeVariables variables = new RunTimeVariables();
    variables.setTriggerRecord(new RecordVersion(serverSession.getDataDictionary().
        getRecordReader(trigger.getTableName())));
    variables.setNewAlias(trigger.action_reference_new_row);
    variables.setOldAlias(trigger.action_reference_old_row);
    _StatementExecutionContext context = serverSession.getStatementExecutionContext();
    context.setRunTimeVariables(variables);
    ((SQLdatachangestatement) action).syntaxChecking(context);
  }
}
