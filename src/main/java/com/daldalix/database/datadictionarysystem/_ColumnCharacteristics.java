package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._UBVE;

import java.io.Serializable;

/**
 * Describes the columns of one table: names, Datatype codes, sizes and the conditions that pick
 * out one record.
 */
public interface _ColumnCharacteristics extends Serializable {

  public int getColumnCount() throws DException;

  public int getColumnType(int columnIndex) throws DException;

  public int getSize(int columnIndex) throws DException;

  public int getPrecision(int columnIndex) throws DException;

  /**
   * The digits after the point declared for a NUMERIC or DECIMAL column; -1 when none is.
   */
  public int getScale(int columnIndex) throws DException;

  public String getColumnName(int columnIndex) throws DException;

  public String[] getColumnNames() throws DException;

  public int getColumnIndex(String columnName) throws DException;

  /**
   * The index of each of the names, as getColumnIndex gives it.
   */
  public default int[] getColumnIndexes(String[] columnNames) throws DException {
    int[] indexes = new int[columnNames.length];
    for (int i = 0; i < indexes.length; i++) {
      indexes[i] = getColumnIndex(columnNames[i]);
    }
    return indexes;
  }

  /**
   * Columns whose values bind the parameters of getRecordCondition.
   */
  public int[] getRecordConditionColumns() throws DException;

  public _UBVE getRecordCondition() throws DException;

  public int[] getPrimaryConditionColumns() throws DException;

  /**
   * Converts one value per column to its stored bytes.
   */
  public byte[][] getBytes(Object[] values) throws DException;
}
