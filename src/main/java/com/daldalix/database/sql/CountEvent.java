package com.daldalix.database.sql;

import com.daldalix.database.general.Record;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;

/**
 * Count aggregate event (event type 6). It keeps a stored count up to date when a row is
 * inserted, deleted or moved between groups: with flag set a row left the group, else one joined
 * it; after setIdealFlag the count stays (the row stayed in its group).
 */
public class CountEvent extends AggregateEventBase {

  private boolean idealFlag;

  public CountEvent(String columnName, boolean flag) {
    super(columnName, flag);
  }

  public void setIdealFlag() {
    idealFlag = true;
  }

  public int getEventType() {
    return 6;
  }

  public UniqueParameterisedCondition getResult(Record record) throws DException {
    if (idealFlag) {
      idealFlag = false;
      return null;
    }
    long count = ((Number) record.getRecordReader().getInternalObject(index,
        record.getRowObject())).longValue();
    record.getRecordReader().setObject(index, new Long(flag ? count - 1 : count + 1),
        record.getRowObject());
    return null;
  }

  public boolean isBelongTo(int[] index, String tableName) throws DException {
    return false;
  }

  public int[] getInternalIndexes() throws DException {
    return new int[0];
  }
}
