package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._UBVE;

/**
 * The row layout of a retriever that combines others: one slot per child retriever holding that
 * child's row, then the aggregate columns, then the functional columns. It reads columns by the
 * select list's names and indexes and describes them as column characteristics.
 */
public class ResultSetMetaData implements _RecordReader, _ColumnCharacteristics {

  /**
   * The condition that picks out one combined row, over the primary condition columns.
   */
  public _BVE primaryCondition;

  /**
   * The primary condition columns of each child retriever.
   */
  public int[][] primaryConditionColumns;

  public ResultSetMetaData(_RecordReader[] recordReaders,
                           _ColumnCharacteristics[] columnCharacteristics, Object object,
                           String owner) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void initializeSelectNameMapping(Properties[] properties, int retrieverCount)
      throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void setRetrieverLength(int retrieverCount) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void setGroupByColumnNames(String[] groupByColumnNames, boolean flag)
      throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public int getStartIndex(String tableName) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public int getActualIndex(int index) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public int[] getInternalIndexes(int[] indexes) throws DException {
    throw new UnsupportedOperationException("pending");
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
}
