package com.daldalix.database.sql;

import com.daldalix.database.general.Record;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;

/**
 * Sum aggregate event (event type 3). It keeps a stored sum up to date when a row changes: the
 * new value is added and the old value taken away.
 */
public class SumEvent extends AggregateEventBase {

  valueexpression valueExpression;

  private valueexpression sqlObject;

  public SumEvent(valueexpression valueExpression, valueexpression sqlObject, String columnName,
                  boolean flag) throws DException {
    super(columnName, flag);
    this.valueExpression = valueExpression;
    this.sqlObject = sqlObject;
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

  public boolean isBelongTo(int[] index, String tableName) throws DException {
    return RetrieverCommon.isBelongTo(valueExpression.getColumnDetails(), index, tableName);
  }

  public int[] getInternalIndexes() throws DException {
    return RetrieverCommon.getInternalIndexes(valueExpression.getColumnDetails());
  }

  public valueexpression getSqlObject() {
    return sqlObject;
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
