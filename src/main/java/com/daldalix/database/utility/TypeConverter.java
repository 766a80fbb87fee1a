/*
 * Maps an int code to an SQL type name by its position in a fixed array.
 */
package com.daldalix.database.utility;

/**
 * Names of the Datatype codes.
 */
public class TypeConverter {

  /**
   * The index is the code: 0 is BYTE, 4 is INT and 44 is BINARY, 45 names in all.
   */
  private static final String[] NAMES = {
      "BYTE", "TINYINT", "SMALLINT", "SHORT", "INT", "INTEGER", "LONG", "BIGINT", "REAL",
      "FLOAT", "DOUBLE", "DOUBLE PRECISION", "NUMERIC", "DECIMAL", "DEC", "BIGDECIMAL",
      "VARCHAR", "CHAR", "CHARACTER VARYING", "CHAR VARYING", "CHARACTER", "BOOLEAN", "DATE",
      "MODULE", "SUM", "ARRAY", "RECORD", "RECORDSET", "TIME", "TIMESTAMP",
      "TIME WITH TIME ZONE", "TIMESTAMP WITH TIME ZONE", "BLOB", "CLOB", "REF", "STRUCT",
      "CHARACTER LARGE OBJECT", "CHAR LARGE OBJECT", "BINARY LARGE OBJECT", "BIT",
      "BIT VARYING", "LONG VARCHAR", "LONG VARBINARY", "VARBINARY", "BINARY"};

  /**
   * The SQL name of a Datatype code, null for an unknown code.
   */
  public static String getDataBaseTypeName(int type) {
    // A code below 0 or from 45 on returns null rather than throwing.
    return type >= 0 && type < NAMES.length ? NAMES[type] : null;
  }
}
