package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general.Record;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;

/**
 * The row layout of a retriever that combines others: one slot per child retriever holding that
 * child's row, then the aggregate columns, then the functional columns. It reads columns by the
 * select list's names and indexes and describes them as column characteristics.
 * <p>The internal columns are those of the readers one after another; the external columns are
 * those of the select list once initializeSelectNameMapping is called, else the internal ones.
 * Built with the TableDetails of one table, it reads that table's rows themselves, unwrapped.
 */
public class ResultSetMetaData implements _RecordReader, _ColumnCharacteristics {

  /**
   * The condition that picks out one combined row, over the primary condition columns.
   */
  public _BVE primaryCondition = new RecordCondition();

  /**
   * The primary condition columns of each child retriever.
   */
  public int[][] primaryConditionColumns;

  private _RecordReader[] recordReaders;

  private _ColumnCharacteristics[] columnCharacteristics;

  /**
   * The internal index of the first column of each reader; the last entry is the column count.
   */
  private int[] startIndexes;

  /**
   * The readers before this one read rows of retrievers, the others aggregate or functional values.
   */
  private int retrieverCount;

  /**
   * The name parts of the one table read, and the parts the query calls it by; null otherwise.
   */
  private String[] tableName;

  private String[] aliasName;

  /**
   * The primary condition columns of all children, as internal indexes.
   */
  private int[] recordColumns;

  /**
   * The internal index and the name of each column of the select list; null without a mapping.
   */
  private int[] selectIndexes;

  private String[] selectNames;

  public ResultSetMetaData(_RecordReader[] recordReaders,
                           _ColumnCharacteristics[] columnCharacteristics, Object object,
                           String owner) throws DException {
    this.recordReaders = recordReaders;
    this.columnCharacteristics = columnCharacteristics;
    retrieverCount = recordReaders.length;
    if (object instanceof TableDetails) {
      tableName = ((TableDetails) object).getTableName();
      aliasName = ((TableDetails) object).getAppropriateTableName();
    }
    startIndexes = new int[recordReaders.length + 1];
    primaryConditionColumns = new int[recordReaders.length][];
    int count = 0;
    for (int i = 0; i < recordReaders.length; i++) {
      startIndexes[i + 1] = startIndexes[i] + columnCharacteristics[i].getColumnCount();
      int[] columns = columnCharacteristics[i].getRecordConditionColumns();
      primaryConditionColumns[i] = new int[columns.length];
      for (int j = 0; j < columns.length; j++) {
        primaryConditionColumns[i][j] = startIndexes[i]
            + (columnCharacteristics[i] instanceof ResultSetMetaData
            ? ((ResultSetMetaData) columnCharacteristics[i]).getActualIndex(columns[j])
            : columns[j]);
      }
      count += columns.length;
    }
    recordColumns = new int[count];
    for (int i = 0, k = 0; i < primaryConditionColumns.length; i++) {
      for (int j = 0; j < primaryConditionColumns[i].length; j++) {
        recordColumns[k++] = primaryConditionColumns[i][j];
      }
    }
  }

  /**
   * Makes the select list the external columns, leaving out those not to display. A table
   * column is found by its table and name, any other by its name.
   */
  public void initializeSelectNameMapping(Properties[] properties, int retrieverCount)
      throws DException {
    this.retrieverCount = retrieverCount;
    int count = 0;
    for (int i = 0; i < properties.length; i++) {
      count += properties[i].isNotToDisplay() ? 0 : 1;
    }
    int[] indexes = new int[count];
    String[] names = new String[count];
    for (int i = 0, k = 0; i < properties.length; i++) {
      if (properties[i].isNotToDisplay()) {
        continue;
      }
      String name = properties[i].getColumnName();
      String table = properties[i].getAppropriateTableName();
      int index = properties[i].getColumnType() == 2 && table != null
          ? getInternalColumnIndex(table + "." + name) : -1;
      indexes[k] = index == -1 ? indexOf(name) : index;
      names[k++] = properties[i].getAliasName() == null ? name : properties[i].getAliasName();
    }
    selectIndexes = indexes;
    selectNames = names;
  }

  public void setRetrieverLength(int retrieverCount) throws DException {
    this.retrieverCount = retrieverCount;
  }

  public void setGroupByColumnNames(String[] groupByColumnNames, boolean flag)
      throws DException {
    // The layout and the identity of a row do not depend on the grouping.
  }

  /**
   * The internal index of the first column of the table called by the name, or -1.
   */
  public int getStartIndex(String tableName) throws DException {
    if (this.tableName != null) {
      return matches(tableName.split("\\.")) ? 0 : -1;
    }
    for (int i = 0; i < retrieverCount; i++) {
      if (columnCharacteristics[i] instanceof ResultSetMetaData) {
        int index = ((ResultSetMetaData) columnCharacteristics[i]).getStartIndex(tableName);
        if (index != -1) {
          return startIndexes[i] + index;
        }
      }
    }
    return -1;
  }

  /**
   * The external index of an internal column, or -1 when the select list leaves it out.
   */
  public int getActualIndex(int index) throws DException {
    if (selectIndexes == null) {
      return index;
    }
    for (int i = 0; i < selectIndexes.length; i++) {
      if (selectIndexes[i] == index) {
        return i;
      }
    }
    return -1;
  }

  public int[] getInternalIndexes(int[] indexes) throws DException {
    if (indexes == null) {
      return null;
    }
    int[] internal = new int[indexes.length];
    for (int i = 0; i < indexes.length; i++) {
      internal[i] = internal(indexes[i]);
    }
    return internal;
  }

  public Object getObject(String columnName, Object row) throws DException {
    return getInternalObject(indexOf(columnName), row);
  }

  public Object getObject(int columnIndex, Object row) throws DException {
    return getInternalObject(internal(columnIndex), row);
  }

  public Object[] getObject(Object row) throws DException {
    Object[] values = new Object[getColumnCount()];
    for (int i = 0; i < values.length; i++) {
      values[i] = getObject(i, row);
    }
    return values;
  }

  /**
   * Of one table, the table's own record condition; else the condition over the primary
   * condition columns with their values in this row.
   */
  public UniqueParameterisedCondition getRecordCondition(Object row) throws DException {
    if (tableName != null) {
      return recordReaders[0].getRecordCondition(row);
    }
    Object[] values = new Object[recordColumns.length];
    for (int i = 0; i < values.length; i++) {
      values[i] = getInternalObject(recordColumns[i], row);
    }
    _RunTimeVariables runTimeVariables = new RunTimeVariables();
    runTimeVariables.setParameters(values);
    UniqueParameterisedCondition condition = new UniqueParameterisedCondition();
    condition.setUBVE((_UBVE) primaryCondition);
    condition.setRunTimeVariables(runTimeVariables);
    return condition;
  }

  /**
   * Sets the column at an internal index.
   */
  public void setObject(int columnIndex, Object data, Object row) throws DException {
    int i = reader(columnIndex);
    if (i >= retrieverCount) {
      ((Object[]) row)[i] = data;
    } else {
      recordReaders[i].setObject(columnIndex - startIndexes[i], data, child(i, row));
    }
  }

  public void setObject(String columnName, Object data, Object row) throws DException {
    setObject(indexOf(columnName), data, row);
  }

  public int getColumnCount() throws DException {
    return selectIndexes == null ? startIndexes[recordReaders.length] : selectIndexes.length;
  }

  public Object getBlankRow() throws DException {
    if (tableName != null) {
      return recordReaders[0].getBlankRow();
    }
    Object[] row = new Object[recordReaders.length];
    for (int i = 0; i < retrieverCount; i++) {
      row[i] = recordReaders[i].getBlankRow();
    }
    return row;
  }

  public int getColumnIndex(String columnName) throws DException {
    int count = getColumnCount();
    for (int i = 0; i < count; i++) {
      if (getColumnName(i).equalsIgnoreCase(columnName)) {
        return i;
      }
    }
    int index = getInternalColumnIndex(columnName);
    return index == -1 ? -1 : getActualIndex(index);
  }

  /**
   * The column of that name: as a whole (for example "COUNT(*)"), else split at its last dot into
   * the table it is qualified with and the column, else as an alias of the select list; -1 when
   * none has it.
   */
  public int getInternalColumnIndex(String columnName) throws DException {
    int index = find(null, columnName);
    int dot = columnName.lastIndexOf('.');
    if (index == -1 && dot > 0) {
      index = find(columnName.substring(0, dot).split("\\."), columnName.substring(dot + 1));
    }
    for (int i = 0; index == -1 && selectNames != null && i < selectNames.length; i++) {
      if (selectNames[i].equalsIgnoreCase(columnName)) {
        index = selectIndexes[i];
      }
    }
    return index;
  }

  public Object getInternalObject(int columnIndex, Object row) throws DException {
    int i = reader(columnIndex);
    return recordReaders[i].getObject(columnIndex - startIndexes[i], child(i, row));
  }

  /**
   * Of one table, its primary key; else a key whose values are the keys of the child rows.
   */
  public PrimaryKey getPrimaryKey(Object row) throws DException {
    if (tableName != null) {
      return recordReaders[0].getPrimaryKey(row);
    }
    Object[] keys = new Object[retrieverCount];
    for (int i = 0; i < retrieverCount; i++) {
      keys[i] = recordReaders[i].getPrimaryKey(child(i, row));
    }
    return new PrimaryKey(keys);
  }

  /**
   * A copy of the row with copies of the child rows; values are shared.
   */
  public Object getRowClone(Object row) throws DException {
    if (tableName != null) {
      return recordReaders[0].getRowClone(row);
    }
    if (row == null) {
      return null;
    }
    Object[] clone = ((Object[]) row).clone();
    for (int i = 0; i < retrieverCount && i < clone.length; i++) {
      clone[i] = recordReaders[i].getRowClone(clone[i]);
    }
    return clone;
  }

  public int[] getInternalColumnIndexes(String[] columnNames) throws DException {
    int[] indexes = new int[columnNames.length];
    for (int i = 0; i < indexes.length; i++) {
      indexes[i] = getInternalColumnIndex(columnNames[i]);
    }
    return indexes;
  }

  public String getInternalColumnName(int columnIndex) throws DException {
    int i = reader(columnIndex);
    return columnCharacteristics[i].getColumnName(columnIndex - startIndexes[i]);
  }

  public Object getInternalObject(String columnName, Object row) throws DException {
    return getInternalObject(indexOf(columnName), row);
  }

  public double get_size() throws DException {
    double size = 0;
    for (int i = 0; i < recordReaders.length; i++) {
      size += recordReaders[i].get_size();
    }
    return size;
  }

  public int getColumnType(int columnIndex) throws DException {
    int index = internal(columnIndex);
    int i = reader(index);
    return columnCharacteristics[i].getColumnType(index - startIndexes[i]);
  }

  public int getSize(int columnIndex) throws DException {
    int index = internal(columnIndex);
    int i = reader(index);
    return columnCharacteristics[i].getSize(index - startIndexes[i]);
  }

  public int getPrecision(int columnIndex) throws DException {
    int index = internal(columnIndex);
    int i = reader(index);
    return columnCharacteristics[i].getPrecision(index - startIndexes[i]);
  }

  public int getScale(int columnIndex) throws DException {
    int index = internal(columnIndex);
    int i = reader(index);
    return columnCharacteristics[i].getScale(index - startIndexes[i]);
  }

  /**
   * The name parts of the table an external column is read from and the column's name in that
   * table; null for a column of no table.
   */
  public Object[] getTableColumn(int columnIndex) throws DException {
    int index = internal(columnIndex);
    if (tableName != null) {
      return new Object[] {tableName, columnCharacteristics[0].getColumnName(index)};
    }
    int i = reader(index);
    return columnCharacteristics[i] instanceof ResultSetMetaData ? ( (ResultSetMetaData)
        columnCharacteristics[i]).getTableColumn(index - startIndexes[i]) : null;
  }

  public String getColumnName(int columnIndex) throws DException {
    return selectNames == null ? getInternalColumnName(columnIndex) : selectNames[columnIndex];
  }

  public String[] getColumnNames() throws DException {
    String[] names = new String[getColumnCount()];
    for (int i = 0; i < names.length; i++) {
      names[i] = getColumnName(i);
    }
    return names;
  }

  public int[] getRecordConditionColumns() throws DException {
    return tableName != null ? columnCharacteristics[0].getRecordConditionColumns()
        : recordColumns;
  }

  public _UBVE getRecordCondition() throws DException {
    return tableName != null ? columnCharacteristics[0].getRecordCondition()
        : (_UBVE) primaryCondition;
  }

  public int[] getPrimaryConditionColumns() throws DException {
    return tableName != null ? columnCharacteristics[0].getPrimaryConditionColumns()
        : recordColumns;
  }

  public byte[][] getBytes(Object[] values) throws DException {
    throw new DException("DSE16", new Object[] {"getBytes"});
  }

  private int internal(int external) {
    return selectIndexes == null ? external : selectIndexes[external];
  }

  /**
   * The internal index of the first column of the reader.
   */
  int startOf(int reader) {
    return startIndexes[reader];
  }

  /**
   * The reader that reads the internal column.
   */
  int reader(int index) throws DException {
    if (index < 0 || index >= startIndexes[recordReaders.length]) {
      throw new DException("DSE508", new Object[] {new Integer(index)});
    }
    int i = 0;
    while (index >= startIndexes[i + 1]) {
      i++;
    }
    return i;
  }

  private Object child(int i, Object row) {
    return tableName != null ? row : ((Object[]) row)[i];
  }

  private int indexOf(String columnName) throws DException {
    int index = getInternalColumnIndex(columnName);
    if (index == -1) {
      throw new DException("DSE508", new Object[] {columnName});
    }
    return index;
  }

  /**
   * The internal index of the column in the table the qualifier names (any table when null),
   * or -1.
   */
  private int find(String[] qualifier, String column) throws DException {
    if (tableName != null) {
      return qualifier == null || matches(qualifier) ? indexOf(columnCharacteristics[0], column)
          : -1;
    }
    for (int i = 0; i < recordReaders.length; i++) {
      int index;
      if (columnCharacteristics[i] instanceof ResultSetMetaData) {
        ResultSetMetaData child = (ResultSetMetaData) columnCharacteristics[i];
        index = child.find(qualifier, column);
        index = index == -1 ? -1 : child.getActualIndex(index);
      } else {
        index = qualifier == null ? indexOf(columnCharacteristics[i], column) : -1;
      }
      if (index != -1) {
        return startIndexes[i] + index;
      }
    }
    return -1;
  }

  private static int indexOf(_ColumnCharacteristics characteristics, String column)
      throws DException {
    String[] names = characteristics.getColumnNames();
    for (int i = 0; i < names.length; i++) {
      if (names[i].equalsIgnoreCase(column)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * True when the qualifier ends the name of the table or the name the query calls it by.
   */
  private boolean matches(String[] qualifier) {
    return endsWith(aliasName, qualifier) || endsWith(tableName, qualifier);
  }

  private static boolean endsWith(String[] name, String[] qualifier) {
    if (qualifier.length > name.length) {
      return false;
    }
    for (int i = 1; i <= qualifier.length; i++) {
      if (!name[name.length - i].equalsIgnoreCase(qualifier[qualifier.length - i])) {
        return false;
      }
    }
    return true;
  }

  /**
   * True for the record whose record condition has the parameter values given: the combined
   * rows are found by the values of their primary condition columns.
   */
  static class RecordCondition implements _UBVE {

    public _BVE[] getSingleCondition() throws DException {
      return new _BVE[] {this};
    }

    public int evaluate(Object object) throws DException {
      _RunTimeVariables runTimeVariables = (_RunTimeVariables) object;
      Record record = runTimeVariables.getRecord();
      UniqueParameterisedCondition values = new UniqueParameterisedCondition();
      values.setRunTimeVariables(runTimeVariables);
      return record.getRecordCondition().compareTo(values) == 0 ? 0 : 1;
    }

    public Object Clone() throws CloneNotSupportedException {
      return this;
    }

    public String[] getColumnNamesUsed() throws DException {
      return new String[0];
    }

    public int getConditionType() throws DException {
      return 1;
    }

    public _BVE[] splitIndexAndNonIndexCondition(String[] indexColumnNames) throws DException {
      return new _BVE[] {null, this};
    }

    public booleanvalueexpression get_bve() throws DException {
      return null;
    }

    public DefaultColumnValues getDefault(Object record) throws DException {
      return null;
    }

    public int canUseJoinOptimisation(boolean canUse) throws DException {
      return 1;
    }

    public Object[] getParameters(Object record) throws DException {
      return null;
    }
  }
}
