package com.daldalix.database.statementtrigger;

import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;

/**
 * Fires the statement-level triggers of one table before and after a statement changes it.
 */
public class StatementTriggerTable {

  public void fireBeforeTriggers(_StatementExecutionContext statementExecutionContext) throws
      DException {
    throw new UnsupportedOperationException("pending");
  }

  public void fireAfterTriggers(_StatementExecutionContext statementExecutionContext) throws
      DException {
    throw new UnsupportedOperationException("pending");
  }

  public void beforeInsert(_StatementExecutionContext statementExecutionContext) throws
      DException {
    throw new UnsupportedOperationException("pending");
  }

  public void afterInsert(_StatementExecutionContext statementExecutionContext) throws
      DException {
    throw new UnsupportedOperationException("pending");
  }

  public void beforeDelete(_StatementExecutionContext statementExecutionContext) throws
      DException {
    throw new UnsupportedOperationException("pending");
  }

  public void afterDelete(_StatementExecutionContext statementExecutionContext) throws
      DException {
    throw new UnsupportedOperationException("pending");
  }

  public void beforeUpdate(_StatementExecutionContext statementExecutionContext,
                           int[] columnIndexes) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void afterUpdate(_StatementExecutionContext statementExecutionContext,
                          int[] columnIndexes) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
