/*
 * Describes one computed column of a result and reads it as a single-column record. The
 * constructor fixes the name, type and size. setObject must hand it the select list item, a
 * ColumnDetails, before run is called; run then evaluates that item's expression against the
 * current record. The row object is the value itself, so every read method returns the row or
 * wraps it in a one-element array, and writes are refused. getAggregateEvent uses the column
 * details to decide whether changed rows need a FunctionalEvent.
 */
package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;

/**
 * A computed column of a result (a functional column): its value is worked out from the current
 * record by run. It describes and reads its one column as a record reader and as column
 * characteristics: the value itself stands for its row.
 */
public class FunctionalCharacteristics implements _RecordReader, _ColumnCharacteristics {

  private String columnName;

  private int type;

  private int size;

  /**
   * Transient, as is object: after deserialization both are null, so getAggregateEvent returns
   * null and run cannot work until setObject is called again.
   */
  private transient ColumnDetails[] columnDetails;

  private transient Object object;

  public FunctionalCharacteristics() throws DException {
  }

  public FunctionalCharacteristics(String columnName, int type, int size,
                                   ColumnDetails[] columnDetails) throws DException {
    this.columnName = columnName;
    this.type = type;
    this.size = size;
    this.columnDetails = columnDetails;
  }

  /**
   * The column's value for the record held by the run time variables.
   */
  public Object run(_RunTimeVariables runTimeVariables) throws DException {
    // The cast needs setObject to have been given a ColumnDetails. The expression is run on every
    // call, so nothing is cached between records.
    return ((ColumnDetails) object).getObject().run(runTimeVariables);
  }

  public ColumnDetails[] getColumnDetails() {
    return columnDetails;
  }

  /**
   * The event that keeps this column up to date when rows change, or null.
   */
  public _AggregateEvent getAggregateEvent() throws DException {
    // One detail of type 1 (an aggregate) is enough. For example, details of types 2 and 1 give an
    // event, and details of types 2 and 3 give null.
    for (int i = 0; columnDetails != null && i < columnDetails.length; i++) {
      if (columnDetails[i].getType() == 1) {
        return new FunctionalEvent(columnName, this);
      }
    }
    return null;
  }

  /**
   * The select list item whose expression gives the value.
   */
  public void setObject(Object object) {
    this.object = object;
  }

  public Object getObject(String columnName, Object row) throws DException {
    // The row is the value itself, so the name is not looked at; the other readers below ignore
    // their name or index for the same reason.
    return row;
  }

  public Object getObject(int columnIndex, Object row) throws DException {
    return row;
  }

  public Object[] getObject(int[] columnIndexes, Object row) throws DException {
    // One element because there is only one column, whatever indexes are asked for.
    return new Object[] {row};
  }

  public Object[] getObject(Object row) throws DException {
    return new Object[] {row};
  }

  public UniqueParameterisedCondition getRecordCondition(Object row) throws DException {
    return null;
  }

  public void setObject(int columnIndex, Object data, Object row) throws DException {
    // A computed value cannot be stored, so both column setters fail with DSE401.
    throw new DException("DSE401", null);
  }

  public void setObject(String columnName, Object data, Object row) throws DException {
    throw new DException("DSE401", null);
  }

  public int getColumnCount() throws DException {
    return 1;
  }

  public Object getBlankRow() throws DException {
    return null;
  }

  public int getColumnIndex(String columnName) throws DException {
    // The single column sits at index 0. Names match ignoring case, so "Total" finds a column
    // named "TOTAL"; any other name gives -1.
    return this.columnName.equalsIgnoreCase(columnName) ? 0 : -1;
  }

  public int getInternalColumnIndex(String columnName) throws DException {
    return getColumnIndex(columnName);
  }

  public Object getInternalObject(int columnIndex, Object row) throws DException {
    return row;
  }

  public PrimaryKey getPrimaryKey(Object row) throws DException {
    return null;
  }

  public Object getRowClone(Object row) throws DException {
    return row;
  }

  public int[] getInternalColumnIndexes(String[] columnNames) throws DException {
    return getColumnIndexes(columnNames);
  }

  public String getInternalColumnName(int columnIndex) throws DException {
    return columnName;
  }

  public Object getInternalObject(String columnName, Object row) throws DException {
    return row;
  }

  public double get_size() throws DException {
    return size;
  }

  public int getColumnType(int columnIndex) throws DException {
    return type;
  }

  public int getSize(int columnIndex) throws DException {
    return size;
  }

  public int getPrecision(int columnIndex) throws DException {
    // Precision is reported as the size, and no scale is kept, so getScale returns -1.
    return size;
  }

  public int getScale(int columnIndex) throws DException {
    return -1;
  }

  public String getColumnName(int columnIndex) throws DException {
    return columnName;
  }

  public String[] getColumnNames() throws DException {
    return new String[] {columnName};
  }

  public int[] getRecordConditionColumns() throws DException {
    return new int[0];
  }

  public _UBVE getRecordCondition() throws DException {
    return null;
  }

  public int[] getPrimaryConditionColumns() throws DException {
    return new int[0];
  }

  public byte[][] getBytes(Object[] values) throws DException {
    // There is no stored byte form for a computed value, so this fails like the setters.
    throw new DException("DSE401", null);
  }
}
