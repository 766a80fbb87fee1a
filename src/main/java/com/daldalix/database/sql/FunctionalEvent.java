/*
 * Keeps a functional column over aggregates up to date. getResult binds the record into the
 * inherited runTimeVariables, runs the characteristics over them, writes the value into the
 * record's column at the inherited index and returns null. Every insert counts as affecting it.
 * Which columns it belongs to or reads is worked out from the characteristics' column details by
 * RetrieverCommon.
 */
package com.daldalix.database.sql;

import com.daldalix.database.general.Record;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;

/**
 * Event of a functional column over aggregates (event type 7): its value is worked out again
 * when an aggregate it uses changes.
 */
public class FunctionalEvent extends AggregateEventBase {

  private FunctionalCharacteristics characteristics;

  public FunctionalEvent(String columnName, FunctionalCharacteristics characteristics) {
    super(columnName, false);
    this.characteristics = characteristics;
  }

  public boolean isAffectedWithNewInsert() throws DException {
    return true;
  }

  public int getEventType() {
    return 7;
  }

  public UniqueParameterisedCondition getResult(Record record) throws DException {
    runTimeVariables.setRecord(record);
    record.getRecordReader().setObject(index, characteristics.run(runTimeVariables),
        record.getRowObject());
    return null;
  }

  public boolean isBelongTo(int[] index, String tableName) throws DException {
    return RetrieverCommon.isBelongTo(characteristics.getColumnDetails(), index, tableName);
  }

  public int[] getInternalIndexes() throws DException {
    return RetrieverCommon.getInternalIndexes(characteristics.getColumnDetails());
  }
}
