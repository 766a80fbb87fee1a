/*
 * Enforces primary-key and unique constraints on the current record of a statement for one table.
 * Both public checks follow the same path. They take their constraints from the characteristics
 * and filter out immediate ones through getConstraintsToCheck when skipImmediate is set. They then
 * read the current record from the statement context and call verifyUniqueness. That method binds
 * the record's key values into the constraint condition and asks the global session for the
 * matching rows. A DSE1259 failure is rethrown as a PrimaryConstraintException or
 * UniqueConstraintException carrying the table, the column names and the record.
 */
package com.daldalix.database.constraintsystem;

import Debugger.D;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datadictionarysystem._PrimaryAndUniqueConstraintCharacteristics;
import com.daldalix.database.datadictionarysystem._UniqueConstraint;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.RecordVersion;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sessionsystem._GlobalSession;
import com.daldalix.database.sessionsystem._UserSession;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.utility.P;

import java.util.ArrayList;

/**
 * Checks if the constraints are adhered in the DML statements
 */

public class PrimaryAndUniqueConstraintVerifier {

  /**
   * Supplies the single primary constraint and the unique constraints for a set of columns; it is
   * set once, in the constructor.
   */
  _PrimaryAndUniqueConstraintCharacteristics characteristics;

  String tableName;
  /**
   * When true, constraints whose names the session lists as immediate for this table are left out
   * of every check made here.
   */
  boolean skipImmediate = false;

  public PrimaryAndUniqueConstraintVerifier(
      _PrimaryAndUniqueConstraintCharacteristics primaryAndUniqueConstraintCharacteristics,
      String tableName, boolean skipImmediate) throws DException {

    characteristics = primaryAndUniqueConstraintCharacteristics;
    this.tableName = tableName;
    this.skipImmediate = skipImmediate;
  }

  /**
   * To check incase of the insert operation if all the not null columns of the
   * primary key have data
   *
   * @param columns :columns which have been inserted value
   * @throws DException
   */

  public synchronized void verifyPrimaryConstraints(int[] columns,
      _StatementExecutionContext SEC,
      _GlobalSession globalSession) throws DException {
    if (D.pushCheck("com.daldalix.database.constraintsystem.PrimaryAndUniqueConstraintVerifier.verifyPrimaryConstraints")) {
      D.push(this, new Object[] {"columns", D.o(columns), "SEC", SEC, "globalSession",
             globalSession});
    }
    try {
      _UniqueConstraint puc = characteristics.getPrimaryConstraints();
      if (puc == null) {
        D.out(" Returning as no primary constraint for the table " +
              tableName);
        return;
      }
      _UniqueConstraint[] primaryConstraints = new _UniqueConstraint[1];
      primaryConstraints[0] = puc;
      // The current record of this version holds the values being written, and every check below
      // reads from it.
      RecordVersion recordVersion = SEC.getRecordVersion();
      // Wrapping the single constraint in an array lets it share the filter; if it is filtered
      // out, the array is empty and the loop does nothing.
      primaryConstraints = getConstraintsToCheck(primaryConstraints,
                                                 SEC.getUserSession());

      for (int i = 0; i < primaryConstraints.length; i++) {
        _BVE bve2 = primaryConstraints[i].getCondition();
        int[] primaryColumns = primaryConstraints[i].getColumns();

        //checking for the primary key column has data , if not throwing exception
        for (int classCounter = 0; classCounter < primaryColumns.length;
                                                                               classCounter++) {
          // Every key column must hold a value: key columns {0, 2} on a record whose column 2 is
          // null fail with DSE489 before any lookup is made.
          if (recordVersion.getCurrentRecord().getObject(primaryColumns[
              classCounter]) == null) {
             throw new DException("DSE489", null);
          }
        }
        try {

          verifyUniqueness(bve2, primaryColumns, recordVersion, globalSession);
        }
        catch (DException e) {
          // Only the duplicate code is turned into a primary-key error with code DSE1255, naming
          // the constraint; any other failure is rethrown unchanged below.
          if (e.getDseCode().equalsIgnoreCase("DSE1259")) {

            //construct exception parameters, i.e columns
            _ColumnCharacteristics cc = SEC.getColumnCharacteristics(tableName);
            // Column indexes are turned into column names in key order, so the exception reports
            // readable key columns.
            String ac[] = new String[primaryColumns.length];
            for (int p = 0; p < primaryColumns.length; p++) {
              ac[p] = cc.getColumnName(primaryColumns[p]);
            }
            PrimaryConstraintException puce = new PrimaryConstraintException(
                "DSE1255",
                new Object[] {primaryConstraints[i].getQualifiedIdentifier().
                getName()});
            puce.setCorrespondingTable(tableName);
            puce.setRecord(recordVersion.getCurrentRecord());
            puce.setPrimaryColumns(ac);
            throw puce;
          }
          throw e;
        }
      }
    }
    finally {
      D.pop("com.daldalix.database.constraintsystem.PrimaryAndUniqueConstraintVerifier.verifyPrimaryConstraints");
    }
  }

  /**
   * To verify the uniqueness of the set of coulmns specifed to be declared
   * unique
   *
   * @param columns : columns whose unique constraints are to be checked
   * @throws DException
   */
  public synchronized void verifyUniqueConstraints(int[]columns,_StatementExecutionContext SEC,
                                      _GlobalSession globalSession)throws DException{
    if (D.pushCheck("com.daldalix.database.constraintsystem.PrimaryAndUniqueConstraintVerifier.verifyUniqueConstraints")) {
      D.push(this, new Object[] {"columns", D.o(columns), "SEC", SEC, "globalSession",
                globalSession});
    }
    try {
      // Only constraints tied to the given columns are fetched; a null result means none apply.
      _UniqueConstraint[] uniqueConstraints = characteristics.
                                              getUniqueConstraints(columns);
      if (uniqueConstraints == null) {
        D.out(" Returning as no unique constraint " + tableName);
        //if there is no unique constraint Returning (this is in case when there is only
        //primary constraint)
        return;
      }
      uniqueConstraints = getConstraintsToCheck(uniqueConstraints,
                                                SEC.getUserSession());

      RecordVersion recordVersion = SEC.getRecordVersion();
      for (int t = 0; t < uniqueConstraints.length; t++) {
        _BVE bve2 = uniqueConstraints[t].getCondition();
        int[] uniqueColumns = uniqueConstraints[t].getColumns();
        // A record whose constraint columns are all null is not checked, so such rows never clash
        // with each other; a row with only some nulls is still checked.
        if (areAllColumnsNull(recordVersion.getCurrentRecord(),uniqueColumns)) continue;
        try {
          verifyUniqueness(bve2, uniqueColumns, recordVersion, globalSession);
        }
        catch (DException ex) {
          // rethrow the violation with the constraint name and columns
          if (ex.getDseCode().equalsIgnoreCase("DSE1259")) {
            // Rebuilt with the constraint name as its parameter, in place of the empty parameter
            // set by verifyUniqueness.
            UniqueConstraintException uce = new UniqueConstraintException(
                "DSE1259",
                new Object[] {uniqueConstraints[t].getQualifiedIdentifier().getName()});
            _ColumnCharacteristics cc = SEC.getColumnCharacteristics(tableName);
            String ac[] = new String[uniqueColumns.length];
            for (int p = 0; p < uniqueColumns.length; p++) {
              ac[p] = cc.getColumnName(uniqueColumns[p]);
            }

            uce.setCorrespondingTable(tableName);
            uce.setRecord(recordVersion.getCurrentRecord());
            uce.setUniqueColumns(ac);
            throw uce;
          }
          throw ex;
        }

      }
    }
    finally {
      D.pop("com.daldalix.database.constraintsystem.PrimaryAndUniqueConstraintVerifier.verifyUniqueConstraints");
    }
  }

  /**
   * Actual method that does the job of checking the uniqueness
   *
   * @param bve2 : condition of the constraint
   * @param columns : Columns on which we have to check the
   * uniqueness
   * @param recordVersion : Current record version
   * @param globalSession : GLobal Session
   * @throws DException
   */

  private synchronized void verifyUniqueness(_BVE bve2,
                                             int[] columns,
                                             RecordVersion recordVersion,
                                             _GlobalSession globalSession) throws DException {
    if (D.pushCheck("com.daldalix.database.constraintsystem.PrimaryAndUniqueConstraintVerifier.verifyUniqueness")) {
      D.push(this, new Object[] {"condition", bve2, "columns", D.o(columns), "recordVersion",
                recordVersion, "globalSession",
                globalSession});
    }
    try {
      // Fresh run-time variables for each call keep the bound values of one check out of the next.
      _RunTimeVariables rv = new RunTimeVariables();

      // The key values, in column order, become the parameters bound into the constraint
      // condition, so the retriever returns the table rows that carry the same values.
      Object[] parameters = getParameters(columns,
                                            recordVersion.getCurrentRecord());

      D.out(" Now about to check the uniqueness...................... ");
      rv.setParameters(parameters);

      // Positions come from the condition's own parameters, so the bound values line up with it.
      rv.setPosition(bve2.get_bve().getParameters(null));

      _TableRetriever retriever = globalSession.getRetriever(tableName, null,
          bve2, rv, null);
      // Debug-only dump of every matching row when the ShowRetrieverUnique switch is on; it does
      // not affect the result.
      if (D.isEnb("ShowRetrieverUnique") && retriever != null) {

        // Print the retriver table.
        TableIterator tableIterator = retriever.getIterator();
        _RecordReader reader = retriever.getRecordReader();
        Record rec = new Record(reader);
        if (tableIterator.first()) {
          do {
            rec.setObject(tableIterator.getObject());
            System.out.println(" record  " + P.print(rec.getObject()));
            D.showArray(rec.getObject());
          }
          while (tableIterator.next());
        }
      }
      // One matching row is tolerated and only a second one fails: two rows with equal key values
      // give a count of 2 and raise DSE1259.
      if (retriever.getRowCount() > 1) {
        throw new UniqueConstraintException("DSE1259", new Object[] {""});
      }else
        return;
    }
    finally {
      D.pop("com.daldalix.database.constraintsystem.PrimaryAndUniqueConstraintVerifier.verifyUniqueness");
    }
  }

  /**
   * Copies the record's values for the given column indexes into a new array in the same order; an
   * empty column list gives an empty array.
   */
  private Object[] getParameters(int[] columns, Record newRecord)
      throws DException {
    if (D.pushCheck("com.daldalix.database.constraintsystem.PrimaryAndUniqueConstraintVerifier.getParameters")) {
      D.push(this, new Object[] {"columns", D.o(columns), "record", newRecord });
    }
    try {
      Object[] parameters = new Object[columns.length];
      for (int classCounter = 0; classCounter < columns.length; classCounter++) {
        parameters[classCounter] = newRecord.getObject(columns[classCounter]);
      }
      return parameters;
    }
    finally {
      D.pop("com.daldalix.database.constraintsystem.PrimaryAndUniqueConstraintVerifier.getParameters");
    }
  }

  /**
   * Returns the given array as is when the session has no immediate list for this table. Otherwise
   * it returns a new array in the same order: with skipImmediate, it leaves out constraints whose
   * qualified name is in the list, and without it, it keeps all of them.
   */
  private _UniqueConstraint[] getConstraintsToCheck(
      _UniqueConstraint[] constraints, _UserSession SEC) throws DException {
    ArrayList immediateContraintQNames = SEC.getSession().
        getImmediateConstriants(this.tableName);
//  if immediate constraints are set for this table then, when skipImmediate is set,
//  check only the constraints which are not in that list, else check all constraints
//  together with the immediate ones


    if (immediateContraintQNames == null)
      return constraints;
    ArrayList mylist = new ArrayList();
    if (skipImmediate) {
      for (int i = 0; i < constraints.length; i++) {
        if (immediateContraintQNames.contains(constraints[i].getQualifiedIdentifier().getName()))
          continue;
        else
          mylist.add(constraints[i]);
      }
      return (_UniqueConstraint[]) mylist.toArray(new _UniqueConstraint[0]);
    }
    else {
      // Without skipImmediate, all the given constraints are checked, the immediate ones included.
      for (int i = 0; i < constraints.length; i++)
        mylist.add(constraints[i]);

      return (_UniqueConstraint[]) mylist.toArray(new _UniqueConstraint[0]);
    }
  }

  /**
   * True when every listed column is null in the record; an empty column list also yields true,
   * which makes verifyUniqueConstraints skip that constraint.
   */
  private boolean areAllColumnsNull(Record newRecord, int[] columns) throws
      DException {
    for (int columnCounter = 0; columnCounter < columns.length; columnCounter++) {
      if (newRecord.getObject(columns[columnCounter]) != null)return false;
    }
    return true;
  }

}
