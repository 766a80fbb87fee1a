package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._Order;

import java.io.Serializable;

/**
 * Reads the rows of a union of retrievers. A row is either a child's row or a UnionKey holding a
 * child's row and the index of that child.
 */
public class RecordReaderUnion implements _RecordReader, Serializable {

  private _RecordReader[] recordReaders;

  private _ColumnCharacteristics columnCharacteristics;

  /**
   * The internal index that reads no column but the place of a row (UnionAll's order): the index
   * of the retriever it comes from, the values of that retriever's order and the values of the
   * columns the result is sorted by (null when it is not).
   */
  static final int PLACE = -1;

  private int[][] orderColumns;

  private int[] sortColumns;

  public RecordReaderUnion(_RecordReader[] recordReaders,
                           _ColumnCharacteristics columnCharacteristics) {
    this.recordReaders = recordReaders;
    this.columnCharacteristics = columnCharacteristics;
  }

  /**
   * A reader that also reads the place of a row, by the orders of the retrievers.
   */
  public RecordReaderUnion(_RecordReader[] recordReaders,
                           _ColumnCharacteristics columnCharacteristics, _Order[] orders)
      throws DException {
    this(recordReaders, columnCharacteristics);
    orderColumns = new int[orders.length][];
    for (int i = 0; i < orders.length; i++) {
      orderColumns[i] = orders[i].getColumnIndexes();
    }
  }

  /**
   * The columns, by their indexes in the result, whose values the place of a row also holds.
   */
  void setSortColumns(int[] sortColumns) {
    this.sortColumns = sortColumns;
  }

  public Object getObject(String columnName, Object row) throws DException {
    return reader(row).getObject(columnName, value(row));
  }

  public Object getObject(int columnIndex, Object row) throws DException {
    return reader(row).getObject(columnIndex, value(row));
  }

  public Object[] getObject(int[] columnIndexes, Object row) throws DException {
    return reader(row).getObject(columnIndexes, value(row));
  }

  public Object[] getObject(Object row) throws DException {
    return reader(row).getObject(value(row));
  }

  public UniqueParameterisedCondition getRecordCondition(Object row) throws DException {
    return reader(row).getRecordCondition(value(row));
  }

  public void setObject(int columnIndex, Object data, Object row) throws DException {
    reader(row).setObject(columnIndex, data, value(row));
  }

  public void setObject(String columnName, Object data, Object row) throws DException {
    reader(row).setObject(columnName, data, value(row));
  }

  public int getColumnCount() throws DException {
    return recordReaders[0].getColumnCount();
  }

  public Object getBlankRow() throws DException {
    return recordReaders[0].getBlankRow();
  }

  public int getColumnIndex(String columnName) throws DException {
    return columnCharacteristics.getColumnIndex(columnName);
  }

  public int getInternalColumnIndex(String columnName) throws DException {
    return recordReaders[0].getInternalColumnIndex(columnName);
  }

  public Object getInternalObject(int columnIndex, Object row) throws DException {
    if (columnIndex == PLACE) {
      int index = row instanceof UnionKey ? ((UnionKey) row).retrieverIndex : 0;
      Object[] values = new Object[orderColumns[index].length];
      for (int i = 0; i < values.length; i++) {
        values[i] = reader(row).getInternalObject(orderColumns[index][i], value(row));
      }
      return new Object[] {new Integer(index), values,
          sortColumns == null ? null : getObject(sortColumns, row)};
    }
    return reader(row).getInternalObject(columnIndex, value(row));
  }

  public PrimaryKey getPrimaryKey(Object row) throws DException {
    return reader(row).getPrimaryKey(value(row));
  }

  public Object getRowClone(Object row) throws DException {
    if (!(row instanceof UnionKey)) {
      return recordReaders[0].getRowClone(row);
    }
    UnionKey key = (UnionKey) row;
    UnionKey clone = new UnionKey();
    clone.retrieverIndex = key.retrieverIndex;
    clone.value = recordReaders[key.retrieverIndex].getRowClone(key.value);
    return clone;
  }

  public int[] getInternalColumnIndexes(String[] columnNames) throws DException {
    return recordReaders[0].getInternalColumnIndexes(columnNames);
  }

  public String getInternalColumnName(int columnIndex) throws DException {
    return recordReaders[0].getInternalColumnName(columnIndex);
  }

  public Object getInternalObject(String columnName, Object row) throws DException {
    return reader(row).getInternalObject(columnName, value(row));
  }

  public double get_size() throws DException {
    return recordReaders[0].get_size();
  }

  private _RecordReader reader(Object row) {
    return recordReaders[row instanceof UnionKey ? ((UnionKey) row).retrieverIndex : 0];
  }

  private static Object value(Object row) {
    return row instanceof UnionKey ? ((UnionKey) row).value : row;
  }
}
