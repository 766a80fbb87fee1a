/*
 * Shows a view's columns over an inner record reader and its column characteristics.
 * initialiseMapping must run before any call by column index or name, because columnMappings is
 * null until then. A read by view index goes through a ColumnMapping: innerIndex for a query
 * column, internalIndex for a system column. Writes go by internalIndex. Row-level calls (blank
 * row, row clone, primary key, record condition, size) pass straight to the inner reader.
 */
package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._UBVE;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reads the rows of a view from the rows of its query: each view column maps to a column of the
 * inner reader. A name that is no view column is read from the inner reader.
 */
public class ViewRecordReader implements _RecordReader, _ColumnCharacteristics {

  /**
   * One mapping per view column.
   */
  public ColumnMapping[] columnMappings;

  private _RecordReader recordReader;

  private _ColumnCharacteristics columnCharacteristics;

  /**
   * Set to the view name by initialiseMapping and replaced by setAliasName. getColumnIndex strips
   * a qualifier equal to it.
   */
  private String aliasName;

  public ViewRecordReader(_RecordReader recordReader,
                          _ColumnCharacteristics columnCharacteristics) {
    this.recordReader = recordReader;
    this.columnCharacteristics = columnCharacteristics;
  }

  /**
   * The last view columns show the inner columns given, one for one; the view columns before them
   * (the system columns of a view's table) show the inner reader's internal columns of their
   * names, or null.
   */
  public void initialiseMapping(String viewName, String[] viewColumns, String[] innerColumns)
      throws DException {
    aliasName = viewName;
    // With 7 view columns and 5 inner columns the offset is 2: view columns 0 and 1 get j of -2
    // and -1 and become system columns, and view column 2 shows inner column 0.
    int offset = viewColumns.length - innerColumns.length;
    columnMappings = new ColumnMapping[viewColumns.length];
    for (int i = 0; i < viewColumns.length; i++) {
      int j = i - offset;
      columnMappings[i] = new ColumnMapping();
      columnMappings[i].columnName = viewColumns[i];
      // The same position j is taken when the inner column there has that name, ignoring case;
      // otherwise the inner characteristics are searched by name.
      columnMappings[i].innerIndex = j < 0 ? -1 : j < columnCharacteristics.getColumnCount()
          && columnCharacteristics.getColumnName(j).equalsIgnoreCase(innerColumns[j]) ? j
          : columnCharacteristics.getColumnIndex(innerColumns[j]);
      // A system column is looked up by its own view name, and any other column by the name of the
      // inner column it shows.
      columnMappings[i].internalIndex = recordReader.getInternalColumnIndex(j < 0 ? viewColumns[i]
          : columnCharacteristics.getColumnName(columnMappings[i].innerIndex));
    }
  }

  public void setAliasName(String aliasName) {
    this.aliasName = aliasName;
  }

  public Object getObject(String columnName, Object row) throws DException {
    int index = getColumnIndex(columnName);
    // The inner reader gets the name as passed, qualifier included, because only getColumnIndex's
    // local copy was stripped.
    return index == -1 ? recordReader.getObject(columnName, row) : getObject(index, row);
  }

  public Object getObject(int columnIndex, Object row) throws DException {
    ColumnMapping mapping = columnMappings[columnIndex];
    // A query column is read by its ordinary inner index, a system column by its internal index,
    // and a column with neither gives null.
    return mapping.innerIndex != -1 ? recordReader.getObject(mapping.innerIndex, row)
        : mapping.internalIndex == -1 ? null
        : recordReader.getInternalObject(mapping.internalIndex, row);
  }

  public Object[] getObject(Object row) throws DException {
    Object[] values = new Object[columnMappings.length];
    for (int i = 0; i < values.length; i++) {
      values[i] = getObject(i, row);
    }
    return values;
  }

  public UniqueParameterisedCondition getRecordCondition(Object row) throws DException {
    return recordReader.getRecordCondition(row);
  }

  public void setObject(int columnIndex, Object data, Object row) throws DException {
    // Writes address the inner reader by internal index, never by innerIndex.
    recordReader.setObject(columnMappings[columnIndex].internalIndex, data, row);
  }

  public void setObject(String columnName, Object data, Object row) throws DException {
    setObject(getColumnIndex(columnName), data, row);
  }

  public int getColumnCount() throws DException {
    return columnMappings.length;
  }

  public Object getBlankRow() throws DException {
    return recordReader.getBlankRow();
  }

  public int getColumnIndex(String columnName) throws DException {
    int dot = columnName.lastIndexOf('.');
    // The dot > 0 test needs a qualifier before the dot. With alias "v", "v.a" becomes "a", while
    // "x.a" is kept whole. A null alias never matches, so nothing is stripped.
    if (dot > 0 && columnName.substring(0, dot).equalsIgnoreCase(aliasName)) {
      columnName = columnName.substring(dot + 1);
    }
    for (int i = 0; i < columnMappings.length; i++) {
      if (columnMappings[i].columnName.equalsIgnoreCase(columnName)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Here a view position serves as the internal index, so the internal lookups reuse the
   * view-level ones.
   */
  public int getInternalColumnIndex(String columnName) throws DException {
    return getColumnIndex(columnName);
  }

  public Object getInternalObject(int columnIndex, Object row) throws DException {
    return getObject(columnIndex, row);
  }

  public PrimaryKey getPrimaryKey(Object row) throws DException {
    return recordReader.getPrimaryKey(row);
  }

  public Object getRowClone(Object row) throws DException {
    return recordReader.getRowClone(row);
  }

  public int[] getInternalColumnIndexes(String[] columnNames) throws DException {
    return getColumnIndexes(columnNames);
  }

  public String getInternalColumnName(int columnIndex) throws DException {
    return getColumnName(columnIndex);
  }

  public Object getInternalObject(String columnName, Object row) throws DException {
    return getObject(columnName, row);
  }

  public double get_size() throws DException {
    return recordReader.get_size();
  }

  /**
   * A view column with no inner column is a system column, a LONG as in the table's
   * characteristics.
   */
  public int getColumnType(int columnIndex) throws DException {
    int inner = columnMappings[columnIndex].innerIndex;
    // A system column reports LONG. Its size, precision and scale below follow the same rule, with
    // a scale of -1.
    return inner == -1 ? Datatype.LONG : columnCharacteristics.getColumnType(inner);
  }

  public int getSize(int columnIndex) throws DException {
    int inner = columnMappings[columnIndex].innerIndex;
    return inner == -1 ? Datatype.LONGSIZE : columnCharacteristics.getSize(inner);
  }

  public int getPrecision(int columnIndex) throws DException {
    int inner = columnMappings[columnIndex].innerIndex;
    return inner == -1 ? Datatype.LONG_PRECISION : columnCharacteristics.getPrecision(inner);
  }

  public int getScale(int columnIndex) throws DException {
    int inner = columnMappings[columnIndex].innerIndex;
    return inner == -1 ? -1 : columnCharacteristics.getScale(inner);
  }

  public String getColumnName(int columnIndex) throws DException {
    return columnMappings[columnIndex].columnName;
  }

  public String[] getColumnNames() throws DException {
    String[] names = new String[columnMappings.length];
    for (int i = 0; i < names.length; i++) {
      names[i] = columnMappings[i].columnName;
    }
    return names;
  }

  public int[] getRecordConditionColumns() throws DException {
    // The inner columns given are internal indexes, turned here into view positions.
    return viewColumnsOf(columnCharacteristics.getRecordConditionColumns());
  }

  public _UBVE getRecordCondition() throws DException {
    return columnCharacteristics.getRecordCondition();
  }

  public int[] getPrimaryConditionColumns() throws DException {
    return viewColumnsOf(columnCharacteristics.getPrimaryConditionColumns());
  }

  public byte[][] getBytes(Object[] values) throws DException {
    // Converting values to bytes is refused with DSE401.
    throw new DException("DSE401", null);
  }

  /**
   * The view columns that show the inner reader's internal columns given.
   */
  private int[] viewColumnsOf(int[] innerColumns) throws DException {
    ArrayList list = new ArrayList();
    // The result follows the order of the view columns, not that of the input. With input {4}, and
    // view column 2 having internal index 4, the result is {2}. An inner column that no view
    // column shows is dropped, and a value repeated in the input adds its view column twice.
    for (int i = 0; i < columnMappings.length; i++) {
      for (int j = 0; j < innerColumns.length; j++) {
        if (columnMappings[i].internalIndex == innerColumns[j]) {
          list.add(new Integer(i));
        }
      }
    }
    return RetrieverCommon.getIntArray(list);
  }

  /**
   * A view column and the index of its column in the inner reader.
   */
  public static class ColumnMapping implements Serializable {

    public String columnName;

    /**
     * -1 for a system column, which has no inner column.
     */
    public int innerIndex;

    /**
     * The internal index in the inner reader, or -1.
     */
    public int internalIndex;
  }
}
