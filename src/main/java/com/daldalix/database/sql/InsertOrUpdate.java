package com.daldalix.database.sql;

import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * The changed row of a table given to a retriever's navigators, so that a query is run again over
 * that row only: the insert event, and for an update the update's condition with its run time
 * variables.
 */
public class InsertOrUpdate {

  InsertEvent insertEvent;

  _BVE condition;

  _RunTimeVariables runTimeVariables;

  public InsertOrUpdate(InsertEvent insertEvent, _BVE condition,
                        _RunTimeVariables runTimeVariables) {
    this.insertEvent = insertEvent;
    this.condition = condition;
    this.runTimeVariables = runTimeVariables;
  }
}
