/*
 * Reports a primary-key violation. The verifier fills in the table name, the key column names and
 * the offending record after construction, and an optional earlier exception can be passed in.
 */
package com.daldalix.database.constraintsystem;

import com.daldalix.database.general.Record;
import com.daldalix.database.resource.DException;

/**
 * This class will be called in case if there is primary
 * constraint voilation
 */

public class PrimaryConstraintException
    extends ConstraintException {

  private com.daldalix.database.resource.DException previousException;

  String table;
  String primaryColumns[];
  /**
   * Transient, so the record is not written out when the exception is serialized and reads as null
   * after deserialization.
   */
  transient Record problematicRecord;

  public PrimaryConstraintException(String pdseCode, Object[] pparameters,
                                    DException pPreviousException) {
    super(pdseCode, pparameters);
    previousException = pPreviousException;
  }

  public void setCorrespondingTable(String tbname) {

    table = tbname;
  }

  public void setPrimaryColumns(String[] primCols) {

    primaryColumns = primCols;
  }

  public void setRecord(Record rec) {

    problematicRecord = rec;
  }

  public String getTable() {

    return table;
  }

  public String[] getPrimaryColumns() {

    return primaryColumns;
  }

  public Record getProblematicRecord() {

    return problematicRecord;
  }

  public com.daldalix.database.resource.DException getPreviousException() {
    if (previousException == null) return null;
    return previousException;
  }

  /**
   * Leaves the previous exception unset, so getPreviousException returns null.
   */
  public PrimaryConstraintException(String pdseCode, Object[] pparameters) {
    super(pdseCode, pparameters);
  }
}
