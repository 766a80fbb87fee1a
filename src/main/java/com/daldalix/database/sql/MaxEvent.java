/*
 * Keeps a stored maximum aggregate up to date when a row changes. The caller first configures the
 * event through its setters: the row's old and new column values, the column offset where those
 * values belong, the shared runtime variables, the target index and the record condition. It then
 * calls getResult with the aggregate's record. getResult evaluates the stored value through
 * sqlObject and the candidate values through valueExpression on cloned copies of that record. It
 * then writes a larger value at index, leaves the record alone, or returns a condition that
 * identifies the record.
 */
package com.daldalix.database.sql;

import com.daldalix.database.general.Record;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;

public class MaxEvent extends Event implements _AggregateEvent{
  private _BVE condition;
  private int index;
  /**
   * Column values of the row before the change; getResult copies them into a clone of the record
   * only when flag is false.
   */
  private Record oldValue ;
  /**
   * Column values of the row after the change; getResult copies them into a clone of the record on
   * every call.
   */
  private Record newValue ;
  /**
   * Run against the unmodified record in getResult to give the value currently stored, which both
   * candidates are compared with.
   */
  private valueexpression sqlObject;
  private ColumnDetails[] columnDetails;
  private String columnName;
  /**
   * When true, getResult ignores oldValue and only raises the stored value; it comes from the
   * four-argument constructor or from setFlag.
   */
  private boolean flag;
  /**
   * First record column that copyWithValues overwrites; the default -1 has to be replaced through
   * setStartPosition before getResult runs.
   */
  private int startPosition = -1;
  private _RunTimeVariables runTimeVariables;
  private _BVE recordCondition;
  private int[] recordIndexes;
  valueexpression valueExpression;
  private int actualIndex;

  public MaxEvent(valueexpression valueExpression, valueexpression vE, String columnName)throws DException {
    sqlObject= vE;
    this.columnDetails = valueExpression.getColumnDetails();
    this.valueExpression = valueExpression;
    this.columnName = columnName;
  }

    public MaxEvent(valueexpression valueExpression, valueexpression vE,
                    String columnName, boolean flag) throws DException{
      sqlObject= vE;
      this.columnDetails = valueExpression.getColumnDetails();
      this.valueExpression = valueExpression;
      this.columnName = columnName;
      this.flag = flag;
    }

    /**
     * Builds a new Record over a clone of rec's row, so rec is left unchanged, and writes each
     * column of newRec in order from startPosition. For example, with startPosition 4 and a
     * three-column newRec, positions 4, 5 and 6 are overwritten.
     */
    private Record copyWithValues(Record rec,Record newRec)throws DException{
            _RecordReader recordReader = rec.getRecordReader();
            Record record = new Record(recordReader);
            Object oldRecord = recordReader.getRowClone(rec.getRowObject());
            int count = newRec.getColumnCount();
            int position = startPosition;
            for(int i =0;i<count;i++){
                recordReader.setObject(position,newRec.getObject(i),oldRecord);
                position++;
            }
            record.setObject(oldRecord);
            return record;

    }

  /**
   * Worked cases with a stored value of 10: old row 10 and new row 7 returns the condition; old 10
   * and new 12 writes 12; old 5 and new 12 writes 12; old 5 and new 8 changes nothing. Only the
   * condition case returns non-null.
   */
  public UniqueParameterisedCondition getResult(Record record) throws DException {
        runTimeVariables.setRecord(record);
        Object oldValue = sqlObject.run(runTimeVariables);
        // runTimeVariables is shared state, and each setRecord replaces the record seen by the
        // next run call, so these evaluations must stay in this order.
        runTimeVariables.setRecord(copyWithValues(record, newValue));
        Object value = valueExpression.run(runTimeVariables);
        // With flag set, a new value strictly greater than the stored one is written, and an equal
        // or smaller one is ignored.
        if (flag) {
            if (((Comparable) oldValue).compareTo(value) < 0) {
                record.getRecordReader().setObject(index, value, record.getRowObject());
            }
            return null;
        }
        runTimeVariables.setRecord(copyWithValues(record, this.oldValue));
        Object actualValue = valueExpression.run(runTimeVariables);
        // The old row produced exactly the stored value; a new value that is not larger yields the
        // condition, while a larger one is written.
        if (((Comparable) oldValue).compareTo(actualValue) == 0) {
            if (((Comparable) actualValue).compareTo(value) >= 0) {
                UniqueParameterisedCondition uniqueParameterisedCondition = new
                        UniqueParameterisedCondition();
                uniqueParameterisedCondition.setBVE(recordCondition);
                // This local shadows the field, so the shared variables used for evaluation are
                // left untouched.
                _RunTimeVariables runTimeVariables = new RunTimeVariables();
                _RecordReader reader = record.getRecordReader();
                Object rowObject = record.getRowObject();
                Object[] objects = new Object[recordIndexes.length];
                for (int i = 0; i < recordIndexes.length; i++) {
                    objects[i] = reader.getInternalObject(recordIndexes[i],
                            rowObject);
                }
                runTimeVariables.setParameters(objects);
                uniqueParameterisedCondition.setRunTimeVariables(runTimeVariables);
                return uniqueParameterisedCondition;
            } else
                record.getRecordReader().setObject(index, value,
                        record.getRowObject());
        } else if (((Comparable) oldValue).compareTo(value) < 0) {
            // Reached when the old row did not produce the stored value; only a strictly greater
            // new value is written.
            record.getRecordReader().setObject(index, value,
                        record.getRowObject());
        }
      return null;
  }

  /**
   * flag is read at call time, so setFlag must be called before this to affect the returned
   * condition.
   */
  public EventCondition getCondition()throws DException{
    return new EventCondition(condition,runTimeVariables,flag);
  }

  public int getIndex(){
    return index;
  }

  public void setCondition(_BVE bve){
    condition = bve;
  }

 public void setIndex(int index){
    this.index =index;
 }

 public int getType(){
  return 8;
 }

 public int getEventType(){
   return 4;
 }

 public void setOldValue(Record record){
  this.oldValue = record;
 }

 public void setNewValue(Record record){
  this.newValue = record;
 }

  /**
   * Returns true at the first given index that equals the original index of a column from
   * tableName (case-insensitive) whose type is not 3; an empty index array gives false.
   */
  public boolean isBelongTo(int[] index, String tableName) throws DException {

  for (int i = 0; i < index.length; i++) {
    for (int j = 0; j < columnDetails.length; j++) {
      if (columnDetails[j].getType() != 3 &&
          (columnDetails[j].getOriginalIndex() == index[i]) &&
          columnDetails[j].getTableName().equalsIgnoreCase(tableName))
        return true;
    }
  }
  return false;
}
/**
 * Collects, in column order, the index of every column whose type is 2.
 */
public int[] getInternalIndexes() throws DException {
        ArrayList arrayList = new ArrayList(3);
        for (int i = 0; i < columnDetails.length; i++) {
            if (columnDetails[i].getType() == 2)
                arrayList.add(new Integer(columnDetails[i].getIndex()));
        }
        return RetrieverCommon.getIntArray(arrayList);
    }

    public String getColumnName() {
        return columnName;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

  public void setRunTimeVariables(_RunTimeVariables runTimeVariables){
    this.runTimeVariables =runTimeVariables;
  }

  public valueexpression getSqlObject() {
    return sqlObject;
  }

  public void setFlag() {
   this.flag = true;
  }

  public void setRecordCondition(_BVE recordCondition,int[] recordIndexes) {
    this.recordCondition = recordCondition;
    this.recordIndexes = recordIndexes;
  }

  /**
   * Builds the same condition as getResult's equal-value branch, without comparing anything;
   * setRecordCondition must be called first.
   */
  public UniqueParameterisedCondition getUPC(Record record) throws DException {
    UniqueParameterisedCondition uniqueParameterisedCondition = new UniqueParameterisedCondition();
            uniqueParameterisedCondition.setBVE(recordCondition);
            _RunTimeVariables runTimeVariables = new RunTimeVariables();
            _RecordReader reader = record.getRecordReader();
            Object rowObject = record.getRowObject();
            Object[] objects = new Object[recordIndexes.length];
            for(int i=0;i<recordIndexes.length;i++){
              objects[i] = reader.getInternalObject(recordIndexes[i],rowObject);
            }
            runTimeVariables.setParameters(objects);
            uniqueParameterisedCondition.setRunTimeVariables(runTimeVariables);
            return uniqueParameterisedCondition;
  }

  public int getActualIndex() throws DException{
    return actualIndex;
  }

  public void setActualIndex(int actualIndex) throws DException{
  this.actualIndex = actualIndex;
  }
}
