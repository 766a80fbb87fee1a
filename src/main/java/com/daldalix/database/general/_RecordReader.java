package com.daldalix.database.general;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;

/**
 * Reads and writes the column values of a row object. Column indexes are those of the reader's
 * columns; the internal forms address the physical columns of the row.
 */
public interface _RecordReader {
  Object getObject(String columnName, Object row) throws DException;
  Object getObject(int columnIndex, Object row) throws DException;

  /**
   * The values of the columns, each as getObject gives it.
   */
  default Object[] getObject(int[] columnIndexes, Object row) throws DException {
    Object[] values = new Object[columnIndexes.length];
    for (int i = 0; i < values.length; i++) {
      values[i] = getObject(columnIndexes[i], row);
    }
    return values;
  }

  Object[] getObject(Object row) throws DException;
  UniqueParameterisedCondition getRecordCondition(Object row) throws DException;
  void setObject(int columnIndex, Object data, Object row) throws DException;
  void setObject(String columnName, Object data, Object row) throws DException;
  int getColumnCount() throws DException;
  Object getBlankRow() throws DException;
  int getColumnIndex(String columnName) throws DException;
  int getInternalColumnIndex(String columnName) throws DException;
  Object getInternalObject(int columnIndex, Object row) throws DException;
  PrimaryKey getPrimaryKey(Object row) throws DException;
  Object getRowClone(Object row) throws DException;
  int[] getInternalColumnIndexes(String[] columnNames) throws DException;
  String getInternalColumnName(int columnIndex) throws DException;
  Object getInternalObject(String columnName, Object row) throws DException;
  double get_size() throws DException;
}
