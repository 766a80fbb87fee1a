package com.daldalix.database.constraintsystem;

import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datadictionarysystem._ReferentialConstraint;
import com.daldalix.database.datadictionarysystem._UniqueConstraint;
import com.daldalix.database.general.Record;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sessionsystem._GlobalSession;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.utility.P;

/**
 * Checks the primary key, unique and referential constraints of one table, and its NOT NULL
 * columns, on the record version of the statement context. A deferred table checks the deferrable
 * constraints and skips those the session made immediate; the other checks the rest. The
 * characteristics are asked of the data dictionary on every check, so a dropped table leaves
 * nothing stale here.
 */
public class ConstraintTable implements _ConstraintTable {

  private _DataDictionary dataDictionary;
  private String tableName;
  private boolean deferred;

  public ConstraintTable(_DataDictionary dataDictionary, String tableName, boolean deferred) throws
      DException {
    this.dataDictionary = dataDictionary;
    this.tableName = tableName;
    this.deferred = deferred;
  }

  public boolean hasDefferred() throws DException {
    return dataDictionary.hasDefferedConstraints(tableName);
  }

  public void checkInsertConstraints(_GlobalSession globalSession,
                                     _StatementExecutionContext statementExecutionContext,
                                     int[] columns) throws DException {
    Record record = statementExecutionContext.getRecordVersion().getCurrentRecord();
    checkNotNull(record, null);
    PrimaryAndUniqueConstraintVerifier verifier = getVerifier();
    verifier.verifyPrimaryConstraints(columns, statementExecutionContext, globalSession);
    verifier.verifyUniqueConstraints(columns, statementExecutionContext, globalSession);
    checkReferencingConstraints(globalSession, record, null);
  }

  public void checkUpdateConstraints(_GlobalSession globalSession,
                                     _StatementExecutionContext statementExecutionContext,
                                     int[] columns) throws DException {
    Record record = statementExecutionContext.getRecordVersion().getCurrentRecord();
    checkNotNull(record, columns);
    PrimaryAndUniqueConstraintVerifier verifier = getVerifier();
    _UniqueConstraint primary = dataDictionary.getPrimaryAndUniqueConstraintCharacteristics(
        tableName, deferred).getPrimaryConstraints();
    if (primary != null && intersects(primary.getColumns(), columns)) {
      verifier.verifyPrimaryConstraints(columns, statementExecutionContext, globalSession);
    }
    verifier.verifyUniqueConstraints(columns, statementExecutionContext, globalSession);
    checkReferencingConstraints(globalSession, record, columns);
    new ReferencedConstraintsVerifier(dataDictionary.getReferencedConstraintCharacteristics(
        tableName, deferred), dataDictionary, tableName, deferred).
        verifyReferencedConstraintsForUpdate(columns, globalSession, statementExecutionContext,
                                             this);
  }

  public void checkDeleteConstraints(_GlobalSession globalSession,
                                     _StatementExecutionContext statementExecutionContext) throws
      DException {
    new ReferencedConstraintsVerifier(dataDictionary.getReferencedConstraintCharacteristics(
        tableName, deferred), dataDictionary, tableName, deferred).
        verifyReferencedConstraintsForDelete(globalSession, statementExecutionContext, this);
  }

  private PrimaryAndUniqueConstraintVerifier getVerifier() throws DException {
    return new PrimaryAndUniqueConstraintVerifier(dataDictionary.
        getPrimaryAndUniqueConstraintCharacteristics(tableName, deferred), tableName, deferred);
  }

  /**
   * NOT NULL is never deferred. With columns null every NOT NULL column is checked, else only
   * those among columns. DSE1258 names the column.
   */
  private void checkNotNull(Record record, int[] columns) throws DException {
    if (deferred) {
      return;
    }
    int[] notNullColumns = dataDictionary.getCheckConstraintCharacteristics(tableName, false).
        getNotNullColumns();
    for (int i = 0; i < notNullColumns.length; i++) {
      if ( (columns == null || P.indexOf(columns, notNullColumns[i]) != -1) &&
          record.getObject(notNullColumns[i]) == null) {
        throw new ConstraintException("DSE1258", new Object[] {
            dataDictionary.getColumnCharacteristics(tableName, true).
            getColumnName(notNullColumns[i]), tableName});
      }
    }
  }

  /**
   * Each foreign key of the table whose columns all hold values must find its key in the
   * referenced table; otherwise DSE1256 names the constraint. With columns given, only the keys
   * touching them are checked.
   */
  private void checkReferencingConstraints(_GlobalSession globalSession, Record record,
                                           int[] columns) throws DException {
    _ReferentialConstraint[] constraints = dataDictionary.getReferencingConstraintCharacteristics(
        tableName, deferred).getReferencingConstraints();
    if (constraints == null) {
      return;
    }
    for (int i = 0; i < constraints.length; i++) {
      int[] referencingColumns = constraints[i].getReferencingColumns();
      if (columns != null && !intersects(referencingColumns, columns)) {
        continue;
      }
      Object[] values = getValues(record, referencingColumns);
      if (values != null && countRows(globalSession, constraints[i].getReferencedTable(),
                                      constraints[i].getReferencedCondition(), values) == 0) {
        throw new ConstraintException("DSE1256", new Object[] {
            constraints[i].getQualifiedIdentifier().getName(), tableName});
      }
    }
  }

  /**
   * The values of the columns in the record, or null when one of them is null.
   */
  static Object[] getValues(Record record, int[] columns) throws DException {
    Object[] values = new Object[columns.length];
    for (int i = 0; i < columns.length; i++) {
      values[i] = record.getObject(columns[i]);
      if (values[i] == null) {
        return null;
      }
    }
    return values;
  }

  /**
   * The number of valid rows of the table that match the condition with the values bound.
   */
  static int countRows(_GlobalSession globalSession, String table, _BVE condition,
                       Object[] values) throws DException {
    _RunTimeVariables runTimeVariables = new RunTimeVariables();
    runTimeVariables.setParameters(values);
    runTimeVariables.setPosition(condition.get_bve().getParameters(null));
    return globalSession.getRetriever(table, null, condition, runTimeVariables, null).
        getRowCount();
  }

  private static boolean intersects(int[] columns1, int[] columns2) {
    if (columns2 == null) {
      return true;
    }
    for (int i = 0; i < columns1.length; i++) {
      if (P.indexOf(columns2, columns1[i]) != -1) {
        return true;
      }
    }
    return false;
  }
}
