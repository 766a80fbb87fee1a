package com.daldalix.database.listenersystem;

import com.daldalix.database.general.RecordVersion;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * Rows updated in a table: the condition with its run time variables that selects them, the
 * columns and new values, the column indexes in the listener's own row (actual indexes), and the
 * old and new row.
 */
public class UpdateEvent extends Event {

  private int[] columns;

  private Object[] values;

  private int[] actualIndexes;

  private _BVE condition;

  private _RunTimeVariables runTimeVariables;

  public UpdateEvent(String tableName, RecordVersion recordVersion, Object sessionId,
                     int[] columns, Object[] values, _BVE condition,
                     _RunTimeVariables runTimeVariables) {
    eventInstance = 2;
    this.tableName = tableName;
    this.recordVersion = recordVersion;
    setSessionId(sessionId);
    this.columns = columns;
    this.values = values;
    this.condition = condition;
    this.runTimeVariables = runTimeVariables;
  }

  public int getType() {
    return 1;
  }

  public int[] getColumns() {
    return columns;
  }

  public Object[] getValues() {
    return values;
  }

  public int[] getActualIndexes() {
    return actualIndexes;
  }

  public void setActualIndexes(int[] actualIndexes) {
    this.actualIndexes = actualIndexes;
  }

  public _BVE getCondition() {
    return condition;
  }

  public void setCondition(_BVE condition) {
    this.condition = condition;
  }

  public _RunTimeVariables getRunTimeVariables() {
    return runTimeVariables;
  }
}
