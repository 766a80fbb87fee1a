package com.daldalix.database.constraintsystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sessionsystem._GlobalSession;

/**
 * Checks the primary key, unique and referential constraints of one table.
 */
public class ConstraintTable implements _ConstraintTable {

  public boolean hasDefferred() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void checkInsertConstraints(_GlobalSession globalSession,
                                     _StatementExecutionContext statementExecutionContext,
                                     int[] columns) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void checkUpdateConstraints(_GlobalSession globalSession,
                                     _StatementExecutionContext statementExecutionContext,
                                     int[] columns) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void checkDeleteConstraints(_GlobalSession globalSession,
                                     _StatementExecutionContext statementExecutionContext) throws
      DException {
    throw new UnsupportedOperationException("pending");
  }
}
