package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.datasystem.InvalidColumnException;
import com.daldalix.database.general.ByteConverter;
import com.daldalix.database.general.SystemFields;
import com.daldalix.database.general.TableException;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.general.converter.Converter;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._GlobalSession;
import com.daldalix.database.sqlinitiator._UBVE;
import com.daldalix.database.utility.TypeConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Columns of one table, read from the system tables through the global session, or built from
 * the static definitions for the system tables themselves and for index tables.
 */
public class ColumnCharacteristics implements _ColumnCharacteristics, Datatype {

  private static final String columnsQuery =
      "select column_name, dtd_identifier from system.Definition_Schema.Columns where table_catalog = ? and table_schema = ? and table_name = ? order by ordinal_position";
  private static final String dataTypesQuery =
      "select dtd_identifier, data_type, character_maximum_length, numeric_precision, numeric_scale from system.Definition_Schema.Data_Type_Descriptor where object_catalog = ? and object_schema = ? and object_name = ?";

  private String[] names;
  private int[] types;
  /**
   * The bytes a fixed column takes in a record; the largest length of a variable one.
   */
  private int[] sizes;
  private int[] precisions;
  private int[] scales;
  private transient _UBVE recordCondition;

  /**
   * Loads the columns of the table; with systemFields the 5 system columns come first. A table
   * neither defined by SystemTablesCreator nor described in Columns fails with DSE959.
   */
  public ColumnCharacteristics(String tableName, _GlobalSession session,
                               boolean systemFields) throws DException {
    Object[][] columns = SystemTablesCreator.getColumns(tableName);
    if (columns == null) {
      columns = readColumns(tableName, session);
    }
    int offset = systemFields ? SystemFields.systemFields.length : 0;
    allocate(offset + columns.length);
    for (int i = 0; i < offset; i++) {
      set(i, SystemFields.systemFields[i], LONG, LONGSIZE);
    }
    for (int i = 0; i < columns.length; i++) {
      int[] type = (int[]) columns[i][1];
      set(offset + i, (String) columns[i][0], type[0], type[1]);
      scales[offset + i] = type.length > 2 ? type[2] : -1;
    }
  }

  /**
   * Columns of an index table over the base table: the given index columns, or all base
   * columns when indexColumns is null, followed by the address and the slot of the base record
   * each row points to.
   */
  public ColumnCharacteristics(String baseTableName, ColumnCharacteristics base,
                               String[] indexColumns) throws DException {
    int count = indexColumns == null ? base.getColumnCount() : indexColumns.length;
    allocate(count + 2);
    for (int i = 0; i < count; i++) {
      int column = indexColumns == null ? i : base.getColumnIndex(indexColumns[i]);
      names[i] = base.names[column];
      types[i] = base.types[column];
      sizes[i] = base.sizes[column];
      precisions[i] = base.precisions[column];
      scales[i] = base.scales[column];
    }
    set(count, "recordaddress", LONG, LONGSIZE);
    set(count + 1, "recordslot", INTEGER, INTSIZE);
  }

  /**
   * {name, int[] {type, declared size, declared scale or -1}} of each column of a user table, in
   * ordinal order.
   */
  private static Object[][] readColumns(String tableName, _GlobalSession session) throws
      DException {
    Object[] name = splitName(tableName);
    HashMap dataTypes = new HashMap();
    _TableRetriever retriever = session.executeQuery(dataTypesQuery, name);
    TableIterator iterator = retriever.getIterator();
    if (iterator.first()) {
      do {
        Object[] row = retriever.getRecordReader().getObject(iterator.getObject());
        dataTypes.put(row[0], row);
      } while (iterator.next());
    }
    retriever = session.executeQuery(columnsQuery, name);
    iterator = retriever.getIterator();
    ArrayList columns = new ArrayList();
    if (iterator.first()) {
      do {
        Object[] row = retriever.getRecordReader().getObject(iterator.getObject());
        Object[] dataType = (Object[]) dataTypes.get(row[1]);
        int type = getType((String) dataType[1]);
        Integer size = (Integer) (dataType[2] != null ? dataType[2] : dataType[3]);
        Integer scale = (Integer) dataType[4];
        columns.add(new Object[] {row[0], new int[] {type, size == null ? 0 : size.intValue(),
            scale == null ? -1 : scale.intValue()}});
      } while (iterator.next());
    }
    if (columns.isEmpty()) {
      throw new TableException("DSE959", new Object[] {tableName}, null);
    }
    return (Object[][]) columns.toArray(new Object[0][]);
  }

  /**
   * {catalog, schema, name} of catalog.schema.name.
   */
  private static Object[] splitName(String tableName) {
    int first = tableName.indexOf('.'), last = tableName.lastIndexOf('.');
    return first == -1 ? new Object[] {null, null, tableName}
        : new Object[] {first == last ? null : tableName.substring(0, first),
        tableName.substring(first == last ? 0 : first + 1, last),
        tableName.substring(last + 1)};
  }

  /**
   * The Datatype code of a type name of Data_Type_Descriptor.
   */
  private static int getType(String typeName) throws DException {
    for (int type = 0; TypeConverter.getDataBaseTypeName(type) != null; type++) {
      if (TypeConverter.getDataBaseTypeName(type).equalsIgnoreCase(typeName)) {
        return type;
      }
    }
    throw new DException("DSE1021", new Object[] {typeName});
  }

  private void allocate(int count) {
    names = new String[count];
    types = new int[count];
    sizes = new int[count];
    precisions = new int[count];
    scales = new int[count];
    Arrays.fill(scales, -1);
  }

  /**
   * A fixed column takes the bytes its converter writes, or its declared size for character and
   * binary types; a lob column holds the 8-byte address of its chain.
   */
  private void set(int index, String name, int type, int declaredSize) throws DException {
    names[index] = name;
    types[index] = type;
    precisions[index] = ColumnCharacteristicsUtilities.getPrecision(type, declaredSize);
    int size = declaredSize;
    switch (type) {
      case BYTE: case TINYINT: case BOOLEAN:
        size = 1;
        break;
      case SMALLINT: case SHORT:
        size = 2;
        break;
      case INT: case INTEGER: case REAL: case DATE:
        size = 4;
        break;
      case LONG: case BIGINT: case FLOAT: case DOUBLE: case DOUBLEPRECISION: case TIME:
      case BLOB: case CLOB: case CHARACTERLARGEOBJECT: case CHARLARGEOBJECT:
      case BINARYLARGEOBJECT: case LONGVARCHAR: case LONGVARBINARY:
        size = 8;
        break;
      case TIMESTAMP:
        size = TIMESTAMPSIZE;
        break;
    }
    sizes[index] = size;
  }

  public int getColumnCount() throws DException {
    return names.length;
  }

  public int getColumnType(int columnIndex) throws DException {
    return types[columnIndex];
  }

  public int getSize(int columnIndex) throws DException {
    return sizes[columnIndex];
  }

  public int getPrecision(int columnIndex) throws DException {
    return precisions[columnIndex];
  }

  public int getScale(int columnIndex) throws DException {
    return scales[columnIndex];
  }

  public String getColumnName(int columnIndex) throws DException {
    return names[columnIndex];
  }

  public String[] getColumnNames() throws DException {
    return names.clone();
  }

  /**
   * Names match ignoring case; an unknown name fails with DSE1130.
   */
  public int getColumnIndex(String columnName) throws DException {
    for (int i = 0; i < names.length; i++) {
      if (names[i].equalsIgnoreCase(columnName)) {
        return i;
      }
    }
    throw new InvalidColumnException("DSE1130", new Object[] {columnName});
  }

  /**
   * The first column: rowId when the table has the system columns, which stays with a row through
   * its updates.
   */
  public int[] getRecordConditionColumns() throws DException {
    return new int[] {0};
  }

  /**
   * "first column = ?", parsed on first use.
   */
  public _UBVE getRecordCondition() throws DException {
    if (recordCondition == null) {
      recordCondition = (_UBVE) Parser.getUniqueCondition(names[0] + " = ?");
    }
    return recordCondition;
  }

  /**
   * The first column: rowId when the table has the system columns.
   */
  public int[] getPrimaryConditionColumns() throws DException {
    return new int[] {0};
  }

  /**
   * A byte[] value is taken as the stored bytes of its column, as a row read from a table holds
   * them.
   */
  public byte[][] getBytes(Object[] values) throws DException {
    byte[][] bytes = new byte[values.length][];
    for (int i = 0; i < values.length; i++) {
      bytes[i] = values[i] instanceof byte[] ? (byte[]) values[i]
          : ByteConverter.getBytes(values[i], types[i], sizes[i]);
    }
    return bytes;
  }

  /**
   * The converter between the stored bytes and the values of a column.
   */
  public Converter getByteHandler(int columnIndex) throws DException {
    return new ByteHandler(types[columnIndex], sizes[columnIndex]);
  }

  /**
   * Converts through ByteConverter, the way getBytes stores values.
   */
  private static class ByteHandler implements Converter {
    private int type;
    private int size;

    ByteHandler(int type, int size) {
      this.type = type;
      this.size = size;
    }

    public byte[] toBytes(Object value) throws DException {
      return ByteConverter.getBytes(value, type, size);
    }

    public Object fromBytes(byte[] data) throws DException {
      return ByteConverter.getObject(type, data);
    }
  }
}
