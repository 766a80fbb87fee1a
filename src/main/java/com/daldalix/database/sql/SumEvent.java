package com.daldalix.database.sql;

import com.daldalix.database.general.Record;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * Sum aggregate event (event type 3). It keeps a stored sum up to date when a row changes: the
 * new value is added and the old value taken away.
 */
public class SumEvent extends Event implements _AggregateEvent {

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

  valueexpression valueExpression;

  private valueexpression sqlObject;

  public SumEvent(valueexpression valueExpression, valueexpression sqlObject, String columnName,
                  boolean flag) throws DException {
    this.valueExpression = valueExpression;
    this.sqlObject = sqlObject;
    this.columnName = columnName;
    this.flag = flag;
  }

  public int getType() {
    return 8;
  }

  public int getEventType() {
    return 3;
  }

  public UniqueParameterisedCondition getResult(Record record) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public UniqueParameterisedCondition getUPC(Record record) throws DException {
    throw new UnsupportedOperationException("pending");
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
    throw new UnsupportedOperationException("pending");
  }

  public int[] getInternalIndexes() throws DException {
    throw new UnsupportedOperationException("pending");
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
    return sqlObject;
  }

  public void setFlag() {
    flag = true;
  }

  public void setRecordCondition(_BVE recordCondition, int[] recordIndexes) {
    this.recordCondition = recordCondition;
    this.recordIndexes = recordIndexes;
  }
}
