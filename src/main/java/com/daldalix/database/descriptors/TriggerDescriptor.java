package com.daldalix.database.descriptors;

import com.daldalix.database.datadictionarysystem._Trigger;
import com.daldalix.database.general.Record;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;
import com.daldalix.database.sql.SQLexecutablestatement;
import com.daldalix.database.sql.deletestatementsearched;
import com.daldalix.database.sql.insertstatement;
import com.daldalix.database.sql.tablename;
import com.daldalix.database.sql.updatestatementsearched;
import com.daldalix.database.sqlinitiator._BVE;

/**
 * One row of system.Definition_Schema.Triggers: a trigger on a table, with the text of its WHEN
 * condition and of its statement, parsed on first use. event_manipulation is INSERT, UPDATE or
 * DELETE, action_timing BEFORE or AFTER, action_orientation ROW, the only one CREATE TRIGGER takes.
 * event_object_columns holds the columns of UPDATE OF separated by commas, null when none are named.
 */
public class TriggerDescriptor implements _Trigger {
  public String trigger_catalog;
  public String trigger_schema;
  public String trigger_name;
  public String event_manipulation;
  public String event_object_catalog;
  public String event_object_schema;
  public String event_object_table;
  public String action_condition;
  public String action_statement;
  public String action_orientation = "ROW";
  public String action_timing;
  public String action_reference_old_row;
  public String action_reference_new_row;
  public String event_object_columns;
  private _BVE searchCondition;
  private SQLexecutablestatement[] statements;

  /**
   * Reads a whole row, in the column order save writes.
   */
  public void loadDataFromRecord(Record record) throws DException {
    Object[] values = record.getObject();
    trigger_catalog = (String) values[0];
    trigger_schema = (String) values[1];
    trigger_name = (String) values[2];
    event_manipulation = (String) values[3];
    event_object_catalog = (String) values[4];
    event_object_schema = (String) values[5];
    event_object_table = (String) values[6];
    action_condition = (String) values[7];
    action_statement = (String) values[8];
    action_orientation = (String) values[9];
    action_timing = (String) values[10];
    action_reference_old_row = (String) values[11];
    action_reference_new_row = (String) values[12];
    event_object_columns = (String) values[13];
  }

  /**
   * Saves the row and adds a row trigger to the triggers the data dictionary holds for the table.
   * A missing table fails with DSE959, a trigger of the same name with DSE1260, as a table does.
   */
  public void save(_ServerSession serverSession) throws DException {
    serverSession.getColumnCharacteristics(getTableName());
    if (SqlSchemaConstants.getRetriever(serverSession, "select trigger_name from system.Definition_Schema.Triggers where trigger_catalog = ? and trigger_schema = ? and trigger_name = ?",
        new Object[] {trigger_catalog, trigger_schema, trigger_name}).getIterator().first()) {
      throw new DException("DSE1260", new Object[] {getQualifiedName()});
    }
    SqlSchemaConstants.insert(serverSession, "system.Definition_Schema.Triggers", null,
                              new Object[] {trigger_catalog, trigger_schema, trigger_name,
                              event_manipulation, event_object_catalog, event_object_schema,
                              event_object_table, action_condition, action_statement,
                              action_orientation, action_timing, action_reference_old_row,
                              action_reference_new_row, event_object_columns});
    if (action_orientation.equalsIgnoreCase("ROW")) {
      serverSession.getDataDictionary().getDDSTriggerOperation().addTrigger(getTableName(), true,
          this);
    }
  }

  /**
   * Deletes the row and makes the data dictionary read the triggers of the table again.
   */
  void delete(_ServerSession serverSession) throws DException {
    SqlSchemaConstants.getSystemSession(serverSession).executeUpdate(
        "delete from system.Definition_Schema.Triggers where trigger_catalog = ? and trigger_schema = ? and trigger_name = ?",
        new Object[] {trigger_catalog, trigger_schema, trigger_name});
    serverSession.getDataDictionary().removeTable(getTableName());
  }

  String getQualifiedName() {
    return trigger_catalog + "." + trigger_schema + "." + trigger_name;
  }

  /**
   * The table the statement writes to, the parts its name leaves out taken from the name of the
   * trigger.
   */
  public String getWrittenTable() throws DException {
    Object statement = getStatement()[0];
    tablename table = statement instanceof insertstatement
        ? ( (insertstatement) statement).target.tableName
        : statement instanceof updatestatementsearched
        ? ( (updatestatementsearched) statement)._tablename3
        : ( (deletestatementsearched) statement)._tablename1;
    String catalog = table.getCatalogName();
    String schema = table.getSchemaName();
    return (catalog == null ? trigger_catalog : catalog) + "." + (schema == null
        ? trigger_schema : schema) + "." + table.getTableName();
  }

  public String getTableName() {
    return event_object_catalog + "." + event_object_schema + "." + event_object_table;
  }

  public synchronized _BVE getSearchCondition() throws DException {
    if (searchCondition == null && action_condition != null) {
      searchCondition = (_BVE) Parser.getParsedCondition(action_condition);
    }
    return searchCondition;
  }

  public String getNewAliasName() throws DException {
    return action_reference_new_row;
  }

  public String getOldAliasName() throws DException {
    return action_reference_old_row;
  }

  public synchronized SQLexecutablestatement[] getStatement() throws DException {
    if (statements == null) {
      statements = new SQLexecutablestatement[] {
          (SQLexecutablestatement) Parser.parseQuery(action_statement)};
    }
    return statements;
  }

  /**
   * 0 to 2 for BEFORE INSERT, UPDATE and DELETE, 3 to 5 for AFTER.
   */
  public int getTriggerType() throws DException {
    int event = event_manipulation.equalsIgnoreCase("INSERT") ? 0
        : event_manipulation.equalsIgnoreCase("UPDATE") ? 1 : 2;
    return action_timing.equalsIgnoreCase("BEFORE") ? event : 3 + event;
  }
}
