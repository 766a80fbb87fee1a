package com.daldalix.database.sql;

import com.daldalix.database.general.Record;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * Event of a functional column over aggregates (event type 7): its value is worked out again
 * when an aggregate it uses changes.
 */
public class FunctionalEvent extends Event implements _AggregateEvent {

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

  private FunctionalCharacteristics characteristics;

  public FunctionalEvent(String columnName, FunctionalCharacteristics characteristics) {
    this.columnName = columnName;
    this.characteristics = characteristics;
  }

  public boolean isAffectedWithNewInsert() throws DException {
    return true;
  }

  public int getType() {
    return 8;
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
    return RetrieverCommon.isBelongTo(characteristics.getColumnDetails(), index, tableName);
  }

  public int[] getInternalIndexes() throws DException {
    return RetrieverCommon.getInternalIndexes(characteristics.getColumnDetails());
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
