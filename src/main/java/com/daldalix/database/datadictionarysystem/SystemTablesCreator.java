package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;

/**
 * Definitions of the system tables under system.Definition_Schema and the rows that describe
 * them.
 */
public class SystemTablesCreator {

  /**
   * Every system table, created with a new database file.
   */
  public static String[] tableNames = {
      "system.Definition_Schema.Transaction",
      "system.Definition_Schema.INDEXINFO",
      "system.Definition_Schema.INDEXCOLUMNS",
      "system.Definition_Schema.Schemata",
      "system.Definition_Schema.Tables",
      "system.Definition_Schema.Columns",
      "system.Definition_Schema.Data_Type_Descriptor",
      "system.Definition_Schema.Table_Constraints",
      "system.Definition_Schema.Routines",
      "system.Definition_Schema.Parameters",
      "system.Definition_Schema.Routine_Privileges",
      "system.Definition_Schema.Roles",
      "system.Definition_Schema.Role_Authorization_Descriptors"};

  /**
   * Writes the descriptor rows of the system tables, stamped with rowID.
   */
  public static void createInitialSchema(Object rowID) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Key columns of INDEXCOLUMNS, its columns 5 to 9.
   */
  public static String[] indexColumns_primaryKeys() {
    return new String[] {"table_catalog", "table_schema", "table_name", "indexname",
        "column_name"};
  }

  /**
   * Key columns of INDEXINFO, its columns 5 to 8.
   */
  public static String[] indexInfo_primaryKeys() {
    return new String[] {"table_catalog", "table_schema", "table_name", "indexname"};
  }
}
