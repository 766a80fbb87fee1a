package com.daldalix.database.constraintsystem;

import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datadictionarysystem._ReferentialConstraint;
import com.daldalix.database.general.Record;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;

import java.util.Arrays;

/**
 * Checks the rows that reference the record of the statement context when it is updated or
 * deleted: while a referencing row holds the old key, the change fails with DSE1257.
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

  /**
   * The old key is read from the previous record; a key left unchanged needs no check.
   */
  public void updateForeignConstraints(_ReferentialConstraint constraint) throws DException {
    int[] keyColumns = constraint.getReferencedColumns();
    Object[] oldKey = ConstraintTable.getValues(statementExecutionContext.getRecordVersion().
                                                getPreviousRecord(), keyColumns);
    Object[] newKey = ConstraintTable.getValues(statementExecutionContext.getRecordVersion().
                                                getCurrentRecord(), keyColumns);
    if (!Arrays.equals(oldKey, newKey)) {
      checkReferencingRows(constraint, oldKey);
    }
  }

  public void deleteForeignConstraints(_ReferentialConstraint constraint) throws DException {
    checkReferencingRows(constraint, ConstraintTable.getValues(statementExecutionContext.
        getRecordVersion().getCurrentRecord(), constraint.getReferencedColumns()));
  }

  private void checkReferencingRows(_ReferentialConstraint constraint, Object[] key) throws
      DException {
    if (key != null && ConstraintTable.countRows(statementExecutionContext.getUserSession().
        getGlobalSession(), constraint.getReferencingTable(), constraint.getReferencingCondition(),
        key) != 0) {
      throw new ConstraintException("DSE1257", new Object[] {
          constraint.getQualifiedIdentifier().getName(), constraint.getReferencingTable()});
    }
  }
}
