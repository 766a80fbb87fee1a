package com.daldalix.database.statementtrigger;

import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;

/**
 * Fires the statement-level triggers of one table before and after a statement changes it. The
 * data dictionary keeps row-level triggers only, so each hook passes the statement through.
 */
public class StatementTriggerTable {

  public void fireBeforeTriggers(_StatementExecutionContext statementExecutionContext) throws
      DException {
  }

  public void fireAfterTriggers(_StatementExecutionContext statementExecutionContext) throws
      DException {
  }

  public void beforeInsert(_StatementExecutionContext statementExecutionContext) throws
      DException {
  }

  public void afterInsert(_StatementExecutionContext statementExecutionContext) throws
      DException {
  }

  public void beforeDelete(_StatementExecutionContext statementExecutionContext) throws
      DException {
  }

  public void afterDelete(_StatementExecutionContext statementExecutionContext) throws
      DException {
  }

  public void beforeUpdate(_StatementExecutionContext statementExecutionContext,
                           int[] columnIndexes) throws DException {
  }

  public void afterUpdate(_StatementExecutionContext statementExecutionContext,
                          int[] columnIndexes) throws DException {
  }
}
