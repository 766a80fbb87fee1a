/*
 * Lets conditions read the columns of an index key through the _RecordReader interface, where a
 * key is either a lone value or an Object[] of column values and each accessor branches on which.
 * Column names map to positions in the columnNames array given at construction, and the internal
 * name and index methods give the same answers as the plain ones.
 */
package com.daldalix.database.datasystem;

import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.utility.P;

/**
 * Reads the columns of an index key: the value itself for a one-column key, an Object[] of the
 * column values otherwise.
 */
public class BTreeRecordReader implements _RecordReader {

  private String[] columnNames;

  public BTreeRecordReader(String[] columnNames) {
    this.columnNames = columnNames;
  }

  /**
   * A non-array row is a one-column key and comes back whatever columnIndex is: index 3 on key 42
   * still gives 42.
   */
  public Object getObject(int columnIndex, Object row) throws DException {
    return row instanceof Object[] ? ((Object[]) row)[columnIndex] : row;
  }

  public Object getObject(String columnName, Object row) throws DException {
    return getObject(getColumnIndex(columnName), row);
  }

  /**
   * A lone value is wrapped, so getPrimaryKey gets a one-element array for a one-column key.
   */
  public Object[] getObject(Object row) throws DException {
    return row instanceof Object[] ? (Object[]) row : new Object[] {row};
  }

  /**
   * A key is no record of a table, so it has no record condition: DSE16.
   */
  public UniqueParameterisedCondition getRecordCondition(Object row) throws DException {
    throw new DException("DSE16", new Object[] {"getRecordCondition"});
  }

  /**
   * Writing needs an Object[] row, such as one from getBlankRow; a lone-value key has no slots to
   * write into.
   */
  public void setObject(int columnIndex, Object data, Object row) throws DException {
    ((Object[]) row)[columnIndex] = data;
  }

  public void setObject(String columnName, Object data, Object row) throws DException {
    setObject(getColumnIndex(columnName), data, row);
  }

  public int getColumnCount() throws DException {
    return columnNames.length;
  }

  public Object getBlankRow() throws DException {
    return new Object[columnNames.length];
  }

  public int getColumnIndex(String columnName) throws DException {
    int index = P.indexOfIgnoreCase(columnNames, columnName);
    // An unknown name fails with InvalidColumnException DSE1130, so no caller ever indexes with
    // -1.
    if (index == -1) {
      throw new InvalidColumnException("DSE1130", new Object[] {columnName});
    }
    return index;
  }

  public int getInternalColumnIndex(String columnName) throws DException {
    return getColumnIndex(columnName);
  }

  public Object getInternalObject(int columnIndex, Object row) throws DException {
    return getObject(columnIndex, row);
  }

  public Object getInternalObject(String columnName, Object row) throws DException {
    return getObject(columnName, row);
  }

  public PrimaryKey getPrimaryKey(Object row) throws DException {
    return new PrimaryKey(getObject(row));
  }

  public Object getRowClone(Object row) throws DException {
    // Arrays are copied shallowly, so setObject on the copy leaves the original row alone.
    return row instanceof Object[] ? ((Object[]) row).clone() : row;
  }

  public int[] getInternalColumnIndexes(String[] names) throws DException {
    int[] indexes = new int[names.length];
    for (int i = 0; i < names.length; i++) {
      indexes[i] = getColumnIndex(names[i]);
    }
    return indexes;
  }

  public String getInternalColumnName(int columnIndex) throws DException {
    return columnNames[columnIndex];
  }

  public double get_size() throws DException {
    // Estimated at 8 per column: a three-column key gives 24.0.
    return columnNames.length * 8;
  }
}
