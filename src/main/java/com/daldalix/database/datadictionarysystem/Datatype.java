/*
 * Constants shared by the data dictionary: an integer code for each SQL or Java type, byte sizes
 * for fixed-size values, and default decimal precisions for numeric and temporal types.
 */
package com.daldalix.database.datadictionarysystem;

public interface Datatype {
  /**
   * Codes run from 0 to 44 with no repeats, so they work as distinct switch labels; pairs such as
   * INT and INTEGER are separate codes that the switches in this package group together.
   */
  public static final int
      BYTE = 0, TINYINT = 1, SMALLINT = 2, SHORT = 3, INT = 4, INTEGER = 5,
      LONG = 6, BIGINT = 7, REAL = 8, FLOAT = 9, DOUBLE = 10, DOUBLEPRECISION = 11,
      NUMERIC = 12, DECIMAL = 13, DEC = 14, BIGDECIMAL = 15, VARCHAR = 16, CHAR = 17,
      CHARACTERVARYING = 18, CHARVARYING = 19, CHARACTER = 20, BOOLEAN = 21, DATE = 22,
      MODULE = 23, SUM = 24, ARRAY = 25, RECORD = 26, RECORDSET = 27, TIME = 28,
      TIMESTAMP = 29, TIME_WITH_TIMEZONE = 30,
      TIMESTAMP_WITH_TIMEZONE = 31, BLOB = 32, CLOB = 33, REF = 34, STRUCT = 35,
      CHARACTERLARGEOBJECT = 36, CHARLARGEOBJECT = 37, BINARYLARGEOBJECT = 38,
      BIT = 39, BITVARYING = 40,LONGVARCHAR=41,LONGVARBINARY=42,VARBINARY = 43, BINARY = 44;

  /**
   * SHORTSIZE is the expression 8/4, which is 2.
   */
  public static final int
      LONGSIZE = 8, INTSIZE = 4, FLOATSIZE = 8, DOUBLESIZE= 8, DATESIZE = 4,
      TIMESIZE = 3, TIMESTAMPSIZE = 11, SHORTSIZE = 8/4, BOOLEANSIZE = 1,
      MODULESIZE = 8, BYTESIZE = 1, REALSIZE = 4;

  public static final int LONG_PRECISION = 19, INT_PRECISION = 10,
      FLOAT_PRECISION = 15, DOUBLE_PRECISION = 15,
      DATE_PRECISION = 19, TIME_PRECISION = 19, TIMESTAMP_PRECISION = 23,
      SHORT_PRECISION = 5,BOOLEAN_PRECISION = 1, BYTE_PRECISION = 3,REAL_PRECISION = 7,
      BIGDECIMAL_PRECISION = 28;

}
