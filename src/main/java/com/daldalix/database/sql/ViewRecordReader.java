package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._UBVE;

/**
 * Reads the rows of a view from the rows of its query: each view column maps to a column of the
 * inner reader.
 */
public class ViewRecordReader implements _RecordReader, _ColumnCharacteristics {

  /**
   * One mapping per view column.
   */
  public ColumnMapping[] columnMappings;

  private _RecordReader recordReader;

  private _ColumnCharacteristics columnCharacteristics;

  private String aliasName;

  public ViewRecordReader(_RecordReader recordReader,
                          _ColumnCharacteristics columnCharacteristics) {
    this.recordReader = recordReader;
    this.columnCharacteristics = columnCharacteristics;
  }

  public void initialiseMapping(String viewName, String[] viewColumns, String[] innerColumns)
      throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void setAliasName(String aliasName) {
    this.aliasName = aliasName;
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
    throw new UnsupportedOperationException("pending");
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
    throw new UnsupportedOperationException("pending");
  }

  public int getSize(int columnIndex) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public int getPrecision(int columnIndex) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public String getColumnName(int columnIndex) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public String[] getColumnNames() throws DException {
    throw new UnsupportedOperationException("pending");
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

  /**
   * A view column and the index of its column in the inner reader.
   */
  public static class ColumnMapping {

    public String columnName;

    public int innerIndex;
  }
}
