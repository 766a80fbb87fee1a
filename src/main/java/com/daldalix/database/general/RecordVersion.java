package com.daldalix.database.general;

/**
 * The row a change event or a trigger concerns: this record is the row as the change leaves it,
 * and the previous record the row before an update; for an insert or a delete both are this one.
 */
public class RecordVersion extends Record {

  private Record previousRecord;

  public RecordVersion(_RecordReader recordReader) {
    super(recordReader);
  }

  public Record getCurrentRecord() {
    return this;
  }

  public Record getPreviousRecord() {
    return previousRecord == null ? this : previousRecord;
  }

  public void setPreviousRecord(Record previousRecord) {
    this.previousRecord = previousRecord;
  }

  public Object Clone() throws CloneNotSupportedException {
    return clone();
  }
}
