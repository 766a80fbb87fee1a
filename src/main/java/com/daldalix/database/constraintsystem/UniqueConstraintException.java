package com.daldalix.database.constraintsystem;

import com.daldalix.database.general.Record;

/**
 * A unique constraint violated by a data change, with the table, the record and the unique
 * columns involved.
 */
public class UniqueConstraintException extends ConstraintException {

  String table;
  String uniqueColumns[];
  transient Record problematicRecord;

  public UniqueConstraintException(String dseCode, Object[] parameters) {
    super(dseCode, parameters);
  }

  public void setCorrespondingTable(String tableName) {
    table = tableName;
  }

  public void setUniqueColumns(String[] columns) {
    uniqueColumns = columns;
  }

  public void setRecord(Record record) {
    problematicRecord = record;
  }
}
