/*
 * Declares six hooks, a before and an after one for each of insert, update and delete. Every hook
 * takes the statement's execution context and reports failure with a TriggerException.
 */
package com.daldalix.database.rowtrigger;

import com.daldalix.database.serversystem._StatementExecutionContext;

/**
 * Fires the row-level triggers of one table for the record version of the statement context.
 */
public interface RowTriggerHandler {

  public void fireAfterInsertRowLevelTriggers(_StatementExecutionContext statementExecutionContext) throws TriggerException;

  /**
   * Only the two update hooks also receive an int array of columns.
   */
  public void fireAfterUpdateRowLevelTriggers(int []columns,_StatementExecutionContext statementExecutionContext) throws TriggerException;

  public void fireAfterDeleteRowLevelTriggers(_StatementExecutionContext statementExecutionContext) throws TriggerException;

  public void fireBeforeInsertRowLevelTriggers(_StatementExecutionContext statementExecutionContext) throws TriggerException;

  public void fireBeforeUpdateRowLevelTriggers(int []columns,_StatementExecutionContext statementExecutionContext) throws TriggerException;

  public void fireBeforeDeleteRowLevelTriggers(_StatementExecutionContext statementExecutionContext) throws TriggerException;
}
