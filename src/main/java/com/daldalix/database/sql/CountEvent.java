package com.daldalix.database.sql;

import com.daldalix.database.general.Record;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * Count aggregate event (event type 6). It keeps a stored count up to date when a row is
 * inserted, deleted or moved between groups: with flag set a row left the group, else one joined
 * it; after setIdealFlag the count stays (the row stayed in its group).
 */
public class CountEvent extends Event implements _AggregateEvent {

  private _BVE condition;

  private _RunTimeVariables runTimeVariables;

  private int index;

  private int actualIndex;

  private int startPosition = -1;

  private Record oldValue;

  private Record newValue;

  private String columnName;

  private boolean flag;

  private _BVE recordCondition;

  private int[] recordIndexes;

  private boolean idealFlag;

  public CountEvent(String columnName, boolean flag) {
    this.columnName = columnName;
    this.flag = flag;
  }

  public void setIdealFlag() {
    idealFlag = true;
  }

  public int getType() {
    return 8;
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

  public UniqueParameterisedCondition getUPC(Record record) throws DException {
    return RetrieverCommon.getRecordCondition(recordCondition, recordIndexes, record);
  }

  public EventCondition getCondition() throws DException {
    return new EventCondition(condition, runTimeVariables, flag);
  }

  public void setCondition(_BVE condition) {
    this.condition = condition;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public int getActualIndex() throws DException {
    return actualIndex;
  }

  public void setActualIndex(int actualIndex) throws DException {
    this.actualIndex = actualIndex;
  }

  public void setOldValue(Record record) {
    oldValue = record;
  }

  public void setNewValue(Record record) {
    newValue = record;
  }

  public boolean isBelongTo(int[] index, String tableName) throws DException {
    return false;
  }

  public int[] getInternalIndexes() throws DException {
    return new int[0];
  }

  public String getColumnName() {
    return columnName;
  }

  public void setStartPosition(int startPosition) {
    this.startPosition = startPosition;
  }

  public void setRunTimeVariables(_RunTimeVariables runTimeVariables) {
    this.runTimeVariables = runTimeVariables;
  }

  public valueexpression getSqlObject() {
    return null;
  }

  public void setFlag() {
    flag = true;
  }

  public void setRecordCondition(_BVE recordCondition, int[] recordIndexes) {
    this.recordCondition = recordCondition;
    this.recordIndexes = recordIndexes;
  }
}
