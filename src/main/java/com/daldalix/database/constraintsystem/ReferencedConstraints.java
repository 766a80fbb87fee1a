package com.daldalix.database.constraintsystem;

import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datadictionarysystem._ReferentialConstraint;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;

/**
 * Checks the rows that reference the record of the statement context when it is updated or
 * deleted.
 */
public class ReferencedConstraints {

  private _StatementExecutionContext statementExecutionContext;
  private _DataDictionary dataDictionary;
  private boolean skipImmediate;
  private ConstraintTable constraintTable;
  private int[] columns;

  /**
   * columns holds the updated columns, null for a delete.
   */
  public ReferencedConstraints(_StatementExecutionContext statementExecutionContext,
                               _DataDictionary dataDictionary, boolean skipImmediate,
                               ConstraintTable constraintTable, int[] columns) throws
      DException {
    this.statementExecutionContext = statementExecutionContext;
    this.dataDictionary = dataDictionary;
    this.skipImmediate = skipImmediate;
    this.constraintTable = constraintTable;
    this.columns = columns;
  }

  public void updateForeignConstraints(_ReferentialConstraint constraint) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void deleteForeignConstraints(_ReferentialConstraint constraint) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
