package com.daldalix.database.client;

import com.daldalix.database.general.Record;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * A row of a RecordSetBuffer: its values, its key in the buffer and the columns changed on it
 * since it was loaded.
 */
public class DPRecord implements _Record {
  private RecordSetBuffer buffer;
  private RSBKey key;
  private Object values;
  private ArrayList changedColumns = new ArrayList();
  private ArrayList changedValues = new ArrayList();

  public void setBuffer(RecordSetBuffer buffer) {
    this.buffer = buffer;
  }

  /**
   * Sets the key of this row in the buffer.
   */
  void setKey(RSBKey key) {
    this.key = key;
  }

  public void setValues(Object values) {
    this.values = values;
  }

  public Object getValues() {
    return values;
  }

  public Object getColumnValue(int index) throws DException {
    return buffer.getRecordReader().getObject(values)[index];
  }

  /**
   * Changes the column in the row values and remembers the change.
   */
  public void updateColumnValue(int columnIndex, Object value) throws DException {
    Record record = new Record(buffer.getRecordReader());
    record.setObject(values);
    record.update(columnIndex, value);
    Integer column = new Integer(columnIndex);
    int position = changedColumns.indexOf(column);
    if (position == -1) {
      changedColumns.add(column);
      changedValues.add(value);
    } else {
      changedValues.set(position, value);
    }
  }

  /**
   * Returns the changed columns, or null when none changed.
   */
  int[] getChangedColumns() {
    if (changedColumns.isEmpty()) {
      return null;
    }
    int[] columns = new int[changedColumns.size()];
    for (int i = 0; i < columns.length; i++) {
      columns[i] = ( (Integer) changedColumns.get(i)).intValue();
    }
    return columns;
  }

  /**
   * Returns the values of the changed columns, in the order of getChangedColumns().
   */
  Object[] getChangedValues() {
    return changedValues.toArray();
  }

  /**
   * Forgets the changes.
   */
  void clearChanges() {
    changedColumns.clear();
    changedValues.clear();
  }

  /**
   * Returns the record condition that identifies this row.
   */
  public Object getIdentity() throws DException {
    return buffer.getRecordReader().getRecordCondition(values);
  }
}
