package com.daldalix.database.sql;

import com.daldalix.database.general.Record;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * What the count, sum and functional aggregate events share: the column they keep, where it
 * stands in the row, the condition of the group, the changed rows, and the condition that finds
 * the group's row again. A subclass tells its event type and works out the new value in
 * getResult.
 */
public abstract class AggregateEventBase extends Event implements _AggregateEvent {

  private _BVE condition;

  _RunTimeVariables runTimeVariables;

  int index;

  private int actualIndex;

  int startPosition = -1;

  Record oldValue;

  Record newValue;

  private String columnName;

  boolean flag;

  private _BVE recordCondition;

  private int[] recordIndexes;

  AggregateEventBase(String columnName, boolean flag) {
    this.columnName = columnName;
    this.flag = flag;
  }

  public int getType() {
    return 8;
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
