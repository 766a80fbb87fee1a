/*
 * Carries a delete on a named table to listeners: the row version (transient in Event, so not
 * written when serialized), the deleting session, and the condition with its run time variables.
 * ListenerManager passes it to RetrieverListener.getDeletedEvents. getType returns 2 while
 * eventInstance is 1.
 */
package com.daldalix.database.listenersystem;

import com.daldalix.database.general.RecordVersion;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * Rows deleted from a table: the condition with its run time variables that selects them, and
 * the deleted row.
 */
public class DeleteEvent extends Event {

  private _BVE condition;

  private _RunTimeVariables runTimeVariables;

  public DeleteEvent() {
    // Set here so the full constructor, which calls this() first, gets it too.
    eventInstance = 1;
  }

  public DeleteEvent(String tableName, RecordVersion recordVersion, Object sessionId,
                     _BVE condition, _RunTimeVariables runTimeVariables) {
    this();
    this.tableName = tableName;
    this.recordVersion = recordVersion;
    setSessionId(sessionId);
    this.condition = condition;
    this.runTimeVariables = runTimeVariables;
  }

  public int getType() {
    return 2;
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

  public void setRunTimeVariables(_RunTimeVariables runTimeVariables) {
    this.runTimeVariables = runTimeVariables;
  }
}
