/*
 * Pairs one row object with a _RecordReader. Every read, update, key and condition call hands the
 * stored row to the reader, so the Record keeps no column values of its own. setObject supplies
 * the row the other calls work on. Updates change that row object in place through the reader, and
 * clone gives an independent copy through getRowClone.
 */
package com.daldalix.database.general;

import com.daldalix.database.resource.DException;
import com.daldalix.database.resource.DRuntimeException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;

/**
 * One row seen through a _RecordReader: the reader decodes the row object set by setObject.
 */
public class Record implements Cloneable {

  protected _RecordReader recordReader;
  protected Object row;

  public Record(_RecordReader recordReader) {
    this.recordReader = recordReader;
  }

  public void setObject(Object row) throws DException {
    this.row = row;
  }

  public Object getRowObject() throws DException {
    return row;
  }

  public _RecordReader getRecordReader() throws DException {
    return recordReader;
  }

  public Object getObject(int columnIndex) throws DException {
    return recordReader.getObject(columnIndex, row);
  }

  public Object getObject(String columnName) throws DException {
    return recordReader.getObject(columnName, row);
  }

  public Object[] getObject() throws DException {
    return recordReader.getObject(row);
  }

  public Object getInternalObject(int columnIndex) throws DException {
    return recordReader.getInternalObject(columnIndex, row);
  }

  public Object getInternalObject(String columnName) throws DException {
    return recordReader.getInternalObject(columnName, row);
  }

  public int getColumnCount() throws DException {
    return recordReader.getColumnCount();
  }

  public PrimaryKey getPrimaryKey() throws DException {
    return recordReader.getPrimaryKey(row);
  }

  public UniqueParameterisedCondition getRecordCondition() throws DException {
    return recordReader.getRecordCondition(row);
  }

  public void update(int columnIndex, Object value) throws DException {
    recordReader.setObject(columnIndex, value, row);
  }

  public void update(int[] columnIndexes, Object[] values) throws DException {
    // values is read in step with columnIndexes, so it needs at least as many entries. A shorter
    // array fails part way, after the earlier columns are already written.
    for (int i = 0; i < columnIndexes.length; i++) {
      recordReader.setObject(columnIndexes[i], values[i], row);
    }
  }

  /**
   * A record with the same reader over a copy of the row, so updates of one leave the other.
   */
  public Object clone() {
    try {
      // super.clone copies fields shallowly, so the clone shares the reader and only its row is
      // replaced.
      Record record = (Record) super.clone();
      record.row = recordReader.getRowClone(row);
      return record;
    } catch (CloneNotSupportedException ex) {
      // Record implements Cloneable, so Object.clone does not throw here.
      throw new InternalError();
    } catch (DException ex) {
      // clone cannot declare DException, so a failing getRowClone is rethrown unchecked with the
      // same code and parameters.
      throw new DRuntimeException(ex.getDseCode(), ex.getParameters());
    }
  }
}
