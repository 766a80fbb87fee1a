package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.general.converter.Converter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._GlobalSession;
import com.daldalix.database.sqlinitiator._UBVE;

/**
 * Columns of one table, read from the system tables through the global session, or built from
 * the static definitions for the system tables themselves and for index tables.
 */
public class ColumnCharacteristics implements _ColumnCharacteristics {

  /**
   * Loads the columns of the table; with systemFields the 5 system columns come first.
   */
  public ColumnCharacteristics(String tableName, _GlobalSession session,
                               boolean systemFields) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Columns of an index table over the base table: the given index columns, or all base
   * columns when indexColumns is null.
   */
  public ColumnCharacteristics(String baseTableName, ColumnCharacteristics base,
                               String[] indexColumns) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public int getColumnCount() throws DException {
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

  public int getColumnIndex(String columnName) throws DException {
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
   * The converter between the stored bytes and the values of a column.
   */
  public Converter getByteHandler(int columnIndex) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
