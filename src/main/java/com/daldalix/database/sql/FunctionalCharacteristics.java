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
 * characteristics.
 */
public class FunctionalCharacteristics implements _RecordReader, _ColumnCharacteristics {

  private String columnName;

  private int type;

  private int size;

  private ColumnDetails[] columnDetails;

  private Object object;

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
    throw new UnsupportedOperationException("pending");
  }

  public ColumnDetails[] getColumnDetails() {
    return columnDetails;
  }

  /**
   * The event that keeps this column up to date when rows change, or null.
   */
  public _AggregateEvent getAggregateEvent() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * The select list item whose expression gives the value.
   */
  public void setObject(Object object) {
    this.object = object;
  }

  public Object getObject(String columnName, Object row) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getObject(int columnIndex, Object row) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object[] getObject(int[] columnIndexes, Object row) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object[] getObject(Object row) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public UniqueParameterisedCondition getRecordCondition(Object row) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void setObject(int columnIndex, Object data, Object row) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void setObject(String columnName, Object data, Object row) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public int getColumnCount() throws DException {
    return 1;
  }

  public Object getBlankRow() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public int getColumnIndex(String columnName) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public int getInternalColumnIndex(String columnName) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getInternalObject(int columnIndex, Object row) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public PrimaryKey getPrimaryKey(Object row) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getRowClone(Object row) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public int[] getInternalColumnIndexes(String[] columnNames) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public String getInternalColumnName(int columnIndex) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getInternalObject(String columnName, Object row) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public double get_size() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public int getColumnType(int columnIndex) throws DException {
    return type;
  }

  public int getSize(int columnIndex) throws DException {
    return size;
  }

  public int getPrecision(int columnIndex) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public String getColumnName(int columnIndex) throws DException {
    return columnName;
  }

  public String[] getColumnNames() throws DException {
    return new String[] {columnName};
  }

  public int[] getColumnIndexes(String[] columnNames) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public int[] getRecordConditionColumns() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _UBVE getRecordCondition() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public int[] getPrimaryConditionColumns() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public byte[][] getBytes(Object[] values) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
