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
    Object sum = record.getRecordReader().getInternalObject(index, record.getRowObject());
    if (newValue != null) {
      sum = FunctionRecord.add(sum, valueOf(record, newValue));
    }
    if (oldValue != null) {
      sum = FunctionRecord.add(sum, Check.negate(valueOf(record, oldValue)));
    }
    record.getRecordReader().setObject(index, sum, record.getRowObject());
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
    return RetrieverCommon.isBelongTo(valueExpression.getColumnDetails(), index, tableName);
  }

  public int[] getInternalIndexes() throws DException {
    return RetrieverCommon.getInternalIndexes(valueExpression.getColumnDetails());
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

  /**
   * The summed value for the row of the record with the changed table row put at startPosition.
   */
  private Object valueOf(Record record, Record tableRecord) throws DException {
    Object row = record.getRecordReader().getRowClone(record.getRowObject());
    int count = tableRecord.getColumnCount();
    for (int i = 0; i < count; i++) {
      record.getRecordReader().setObject(startPosition + i, tableRecord.getObject(i), row);
    }
    Record changed = new Record(record.getRecordReader());
    changed.setObject(row);
    runTimeVariables.setRecord(changed);
    return valueExpression.run(runTimeVariables);
  }
}
