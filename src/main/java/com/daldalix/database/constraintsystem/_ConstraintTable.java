package com.daldalix.database.constraintsystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sessionsystem._GlobalSession;

/**
 * Checks the constraints of one table on the record version of the statement context.
 */
public interface _ConstraintTable {

  /**
   * Tells whether the table has deferred constraints.
   */
  public boolean hasDefferred() throws DException;

  public void checkInsertConstraints(_GlobalSession globalSession,
                                     _StatementExecutionContext statementExecutionContext,
                                     int[] columns) throws DException;

  public void checkUpdateConstraints(_GlobalSession globalSession,
                                     _StatementExecutionContext statementExecutionContext,
                                     int[] columns) throws DException;

  public void checkDeleteConstraints(_GlobalSession globalSession,
                                     _StatementExecutionContext statementExecutionContext) throws
      DException;
}
