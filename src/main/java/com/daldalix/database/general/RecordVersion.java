package com.daldalix.database.general;

/**
 * The row a change event or a trigger concerns. It holds one row: the current and the previous
 * record are both this record.
 */
public class RecordVersion extends Record {

  public RecordVersion(_RecordReader recordReader) {
    super(recordReader);
  }

  public Record getCurrentRecord() {
    return this;
  }

  public Record getPreviousRecord() {
    return this;
  }

  public Object Clone() throws CloneNotSupportedException {
    return clone();
  }
}
