/*
 * Static helpers built on a _ColumnCharacteristics, which reports a type code, size, scale and
 * count for each column number. They turn column numbers into type or size arrays, sort type codes
 * into fixed or variable length, fit BigDecimal values to a column's scale and precision, convert
 * values to database types through TypeConverter, and estimate a row's size in memory. The four
 * getMemoryUsage overloads differ only in where each value comes from: a parallel array, a full
 * row array or a Row. Each of them sums getValueSize, which charges SIZE_IN_SYSTEM per value plus
 * a per-type amount.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.cluster.Row;
import com.daldalix.database.general.TypeConverter;
import com.daldalix.database.resource.DException;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;

/**
 * Implementing Datatype lets the type codes and size constants be used unqualified; all members
 * are static.
 */
public class ColumnCharacteristicsUtilities implements Datatype {
  // Base size counted for every value, including null ones.
  private static final int SIZE_IN_SYSTEM = 8;

  /**
   * Returns the type code of each listed column in the same order as the input; an empty column
   * array gives an empty result.
   */
  public static int[] getColumnsType(int[] columns,
                                     _ColumnCharacteristics columnCharacteristics) throws DException {
    int size = columns.length;
    int[] columnsType = new int[size];
    for (int counter = 0; counter < size; ++counter) {
      columnsType[counter] = columnCharacteristics.getColumnType(columns[counter]);
    }
    return columnsType;
  }

  /**
   * Same walk as getColumnsType but collecting getSize, which setScales also uses as a column's
   * precision limit.
   */
  public static int[] getColumnsSize(int[] columns,
                                     _ColumnCharacteristics columnCharacteristics) throws DException {
    int size = columns.length;
    int[] columnsSize = new int[size];
    for (int counter = 0; counter < size; ++counter) {
      columnsSize[counter] = columnCharacteristics.getSize(columns[counter]);
    }
    return columnsSize;
  }

  /**
   * Variable-length codes return false and every other code, including any code Datatype does not
   * define, counts as fixed; for example VARCHAR (16) gives false and CHAR (17) gives true.
   */
  public static boolean isFixed(int columnType) throws DException {
    switch (columnType) {
      case VARCHAR:
      case CHARACTERVARYING:
      case CHARVARYING:
      case NUMERIC:
      case DECIMAL:
      case DEC:
      case SUM:
      case ARRAY:
      case BIGDECIMAL:
      case REF:
      case STRUCT:
      case BITVARYING:
      case VARBINARY:
        return false;
    }
    return true;
  }

  /**
   * True only when every column from 0 to getColumnCount()-1 is fixed; it stops at the first
   * variable column, and a table with no columns counts as fixed.
   */
  public static boolean isFixedTable(_ColumnCharacteristics columnCharacteristics) throws DException {
    int columnCount = columnCharacteristics.getColumnCount();
    for (int counter = 0; counter < columnCount; ++counter) {
      if (!isFixed(columnCharacteristics.getColumnType(counter))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Rounds half up each BigDecimal value to the scale declared for its column, if one is; a value
   * that then has more digits than the column's precision (its size) is refused with DSE773.
   */
  public static Object[] setScales(int[] columns, Object[] values,
                                   _ColumnCharacteristics columnCharacteristics) throws DException {
    // A null values array skips the loop and is returned as null; otherwise the array is changed
    // in place and that same array is returned, with columns[i] naming the column of values[i].
    for (int i = 0; values != null && i < values.length; i++) {
      // -1 marks a value to leave alone: any non-BigDecimal value, and a BigDecimal whose column
      // reports a scale of -1.
      int scale = values[i] instanceof BigDecimal ? columnCharacteristics.getScale(columns[i]) : -1;
      if (scale != -1) {
        // Example: with scale 2, 3.14159 becomes 3.14 and 2.675 becomes 2.68; 3.14 has precision
        // 3, so a column size of 2 rejects it while a size of 3 keeps it.
        BigDecimal value = ((BigDecimal) values[i]).setScale(scale, BigDecimal.ROUND_HALF_UP);
        if (value.precision() > columnCharacteristics.getSize(columns[i])) {
          // The error carries the value as it was before rounding and the column's type code.
          throw new DException("DSE773", new Object[] {values[i],
              new Integer(columnCharacteristics.getColumnType(columns[i]))});
        }
        values[i] = value;
      }
    }
    return values;
  }

  /**
   * Converts each non-null value with TypeConverter from its value type to its column type, and
   * null entries stay null. The result length follows valueType, so values and columnType must be
   * at least that long. A null values array returns null before valueType is read.
   */
  public static Object[] getObjectOfRespectiveType(Object[] values, int[] valueType, int[] columnType) throws
      DException {
    if (values == null) {
      return null;
    }
    int size = valueType.length;
    Object[] convertedValues = new Object[valueType.length];
    for (int counter = 0; counter < size; ++counter) {
      if (values[counter] != null) {
        convertedValues[counter] = TypeConverter.ConvertObjectToDatabaseType(values[counter], valueType[counter],
            columnType[counter]);
      }
    }
    return convertedValues;
  }

  /**
   * Numeric, date and time codes map to a fixed precision from Datatype, and any other code
   * returns the caller's value unchanged; getPrecision(INT, 50) gives 10 while
   * getPrecision(VARCHAR, 50) gives 50.
   */
  public static int getPrecision(int valueType, int value) throws DException {
    switch (valueType) {
      case Datatype.BYTE:
      case Datatype.TINYINT:
        return Datatype.BYTE_PRECISION;
      case Datatype.SHORT:
      case Datatype.SMALLINT:
        return Datatype.SHORT_PRECISION;
      case Datatype.INT:
      case Datatype.INTEGER:
        return Datatype.INT_PRECISION;
      case Datatype.LONG:
      case Datatype.BIGINT:
        return Datatype.LONG_PRECISION;
      case Datatype.REAL:
        return Datatype.REAL_PRECISION;
      case Datatype.FLOAT:
      case Datatype.DOUBLE:
      case Datatype.DOUBLEPRECISION:
        return Datatype.DOUBLE_PRECISION;
      case Datatype.DATE:
        return Datatype.DATE_PRECISION;
      case Datatype.BOOLEAN:
        return Datatype.BOOLEAN_PRECISION;
      case Datatype.TIME:
        return Datatype.TIME_PRECISION;
      case Datatype.TIMESTAMP:
        return Datatype.TIMESTAMP_PRECISION;
      case Datatype.DECIMAL:
      case Datatype.DEC:
      case Datatype.BIGDECIMAL:
        return Datatype.BIGDECIMAL_PRECISION;
    }
    return value;
  }

  /**
   * Sums getValueSize over the listed columns and picks each value in one of two ways, depending
   * on whether the two arrays have the same length.
   */
  public static int getMemoryUsage(int[] columnIndex, Object[] columnValue, _ColumnCharacteristics
                                   columnCharacteristics) throws DException {
    int columns = 0;
    // With equal lengths, columnValue is parallel to columnIndex, so value k belongs to column
    // columnIndex[k].
    if (columnIndex.length == columnValue.length) {
      for (int counter = 0; counter < columnIndex.length; ++counter) {
        columns += getValueSize(columnCharacteristics.getColumnType(columnIndex[counter]),
                                columnValue[counter]);
      }
    }
    else {
      // Otherwise columnValue is read as a full row indexed by column number: for columnIndex {2,
      // 5} the values read are columnValue[2] and columnValue[5], so the array must reach the
      // highest listed column.
      for (int counter = 0; counter < columnIndex.length; ++counter) {
        columns += getValueSize(columnCharacteristics.getColumnType(columnIndex[counter]),
                                columnValue[columnIndex[counter]]);
      }

    }

    return columns;
  }

  /**
   * Sizes only the listed columns, reading each one from the Row by its column number.
   */
  public static int getMemoryUsage(int[] columns, Row record,
                                   _ColumnCharacteristics columnCharacteristics) throws
      DException {
    int size = 0;
    for (int counter = 0; counter < columns.length; ++counter) {
      size += getValueSize(columnCharacteristics.getColumnType(columns[counter]), record.getObject(columns[counter]));
    }
    return size;
  }

  /**
   * Treats position k of columnValue as column k, so the array starts at column 0 and may cover
   * fewer columns than the table has.
   */
  public static int getMemoryUsage(Object[] columnValue, _ColumnCharacteristics
                                   columnCharacteristics) throws DException {
    int columns = 0;
    for (int counter = 0; counter < columnValue.length; ++counter) {
      columns += getValueSize(columnCharacteristics.getColumnType(counter), columnValue[counter]);
    }
    return columns;
  }

  /**
   * Sizes every column the characteristics report, reading the Row at positions 0 to
   * getColumnCount()-1.
   */
  public static int getMemoryUsage(Row record,
                                   _ColumnCharacteristics columnCharacteristics) throws
      DException {
    int size = 0;
    int columnCount = columnCharacteristics.getColumnCount();
    for (int counter = 0; counter < columnCount; ++counter) {
      size += getValueSize(columnCharacteristics.getColumnType(counter), record.getObject(counter));
    }
    return size;
  }

  /**
   * Returns SIZE_IN_SYSTEM plus a per-type byte estimate. A type code the switch does not handle,
   * such as TIME_WITH_TIMEZONE, reaches DSE1018. So does a value of the wrong class for its code,
   * or a failing length() call, after its stack trace is printed.
   */
  private static int getValueSize(int valueType, Object value) throws
      DException {
    int valueSize = SIZE_IN_SYSTEM;
    // Null values are charged the base size alone, so their type code is never checked.
    if (value == null) {
      return valueSize;
    }
    try {
      switch (valueType) {
        case (Datatype.VARCHAR):
        case (Datatype.CHAR):
        case (Datatype.CHARACTERVARYING):
        case (Datatype.CHARVARYING):
        case (Datatype.CHARACTER):
        case (Datatype.VARBINARY):
        case (Datatype.BINARY):
          // Text and binary codes charge one per character of toString(); "abc" as VARCHAR costs 3
          // + 8 = 11.
          return ( value.toString().length()) + SIZE_IN_SYSTEM;
        case (Datatype.BYTE):
        case (Datatype.TINYINT):
          return Datatype.BYTESIZE + SIZE_IN_SYSTEM;
        case (Datatype.SHORT):
        case (Datatype.SMALLINT):
          // SHORTSIZE is 8/4, so a SMALLINT costs 2 + 8 = 10.
          return Datatype.SHORTSIZE + SIZE_IN_SYSTEM;
        case (Datatype.INT):
        case (Datatype.INTEGER):
          return Datatype.INTSIZE + SIZE_IN_SYSTEM;
        case (Datatype.LONG):
        case (Datatype.BIGINT):
          return Datatype.LONGSIZE + SIZE_IN_SYSTEM;
        case (Datatype.REAL):
          return Datatype.REALSIZE + SIZE_IN_SYSTEM;
        case (Datatype.FLOAT):
          return Datatype.FLOATSIZE + SIZE_IN_SYSTEM;
        case (Datatype.BOOLEAN):
          return Datatype.BOOLEANSIZE + SIZE_IN_SYSTEM;
        case (Datatype.DOUBLE):
        case (Datatype.DOUBLEPRECISION):
          return Datatype.DOUBLESIZE + SIZE_IN_SYSTEM;
        case (Datatype.NUMERIC):
        case (Datatype.BIGDECIMAL):
        case (Datatype.DECIMAL):
        case (Datatype.DEC):
          return 40 + SIZE_IN_SYSTEM;
        case (Datatype.TIME):
          return 16 + SIZE_IN_SYSTEM;
        case (Datatype.DATE):
          return 16 + SIZE_IN_SYSTEM;
        case (Datatype.TIMESTAMP):
          return 24 + SIZE_IN_SYSTEM;
        case (Datatype.BIT):
        case (Datatype.BITVARYING):
          return ( ( (String) value).length()) + SIZE_IN_SYSTEM;
        case (Datatype.BLOB):
        case (Datatype.LONGVARBINARY):  
        case (Datatype.BINARYLARGEOBJECT):
          // The length is narrowed to int by the cast before the base size is added.
          return (int) (((Blob) value).length()) + SIZE_IN_SYSTEM;
        case (Datatype.CHARACTERLARGEOBJECT):
        case (Datatype.CHARLARGEOBJECT):
        case (Datatype.LONGVARCHAR):  
        case (Datatype.CLOB):            
          return (int) (((Clob) value).length()) + SIZE_IN_SYSTEM;
        case (Datatype.MODULE):
        case (Datatype.RECORD):
          return 8 + SIZE_IN_SYSTEM;
        case (Datatype.SUM):
          return 16 + SIZE_IN_SYSTEM;
        case (Datatype.ARRAY):
        case (Datatype.RECORDSET):
        case (Datatype.REF):
        case (Datatype.STRUCT):
          // These codes add nothing beyond the base size, whatever the value holds.
          return SIZE_IN_SYSTEM;
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    throw new DException("DSE1018", new Object[] {
                         new Integer(valueType)});
  }

}
