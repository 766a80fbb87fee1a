/*
 * Holds the fixed definitions of the system tables and writes the dictionary rows that describe
 * them when a database file is created. tableNames and COLUMNS are parallel arrays: position i in
 * one names a table and in the other gives its columns. getColumns and createInitialSchema both
 * index them together, so a table that is added or moved must change in both at the same place.
 * createInitialSchema fills Schemata, Tables, Columns and Data_Type_Descriptor in one transaction,
 * and every row goes through insert, which puts the five system column values in front of the
 * given values.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.cluster.FileDatabase;
import com.daldalix.database.cluster.Transaction;
import com.daldalix.database.general.SystemFields;
import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.TypeConverter;

/**
 * Definitions of the system tables under system.Definition_Schema and of the two tables of a
 * database file, TableInfo and CLUSTERINFO. This is the one place the columns of these tables are
 * defined: ColumnCharacteristics reads them from here, in this order, after the 5 system columns
 * (rowId, transactionId, invalidTransactionId, sessionId, invalidSessionId) that start every row
 * of a system.Definition_Schema table; TableInfo and CLUSTERINFO have no system columns.
 */
public class SystemTablesCreator implements Datatype {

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
      "system.Definition_Schema.Key_Column_Usage",
      "system.Definition_Schema.Referential_Constraints",
      "system.Definition_Schema.Check_Constraints",
      "system.Definition_Schema.Domain_Constraints",
      "system.Definition_Schema.Table_Privileges",
      "system.Definition_Schema.Column_Privileges",
      "system.Definition_Schema.Usage_Privileges",
      "system.Definition_Schema.Routines",
      "system.Definition_Schema.Parameters",
      "system.Definition_Schema.Routine_Privileges",
      "system.Definition_Schema.Roles",
      "system.Definition_Schema.Role_Authorization_Descriptors",
      "system.Definition_Schema.Views",
      "system.Definition_Schema.View_Table_Usage",
      "system.Definition_Schema.View_Column_Usage",
      "system.Definition_Schema.Triggers"};

  /**
   * Datatype code and size of a column; a VARCHAR size is the largest length taken.
   */
  private static final int[] NAME = {VARCHAR, 128}, QUALIFIED_NAME = {VARCHAR, 512},
      TEXT = {VARCHAR, 8192}, LONG_VALUE = {LONG, LONGSIZE}, INT_VALUE = {INTEGER, INTSIZE},
      BOOLEAN_VALUE = {BOOLEAN, BOOLEANSIZE}, TIMESTAMP_VALUE = {TIMESTAMP, TIMESTAMPSIZE};

  /**
   * Columns of each table of tableNames, in the same order; each column is {name, int[] {Datatype
   * code, size}}.
   */
  private static final Object[][][] COLUMNS = {
      // Transaction: one row per commit
      {{"transaction_name", NAME}, {"transaction_time", LONG_VALUE}, {"session_id", LONG_VALUE},
       {"transaction_id", LONG_VALUE}, {"transaction_complete", BOOLEAN_VALUE}},
      // INDEXINFO: key table_catalog .. indexname (5 to 8)
      {{"table_catalog", NAME}, {"table_schema", NAME}, {"table_name", NAME},
       {"indexname", NAME}, {"indextablename", QUALIFIED_NAME}, {"numberofrecords", INT_VALUE},
       {"rootnodeaddress", LONG_VALUE}, {"rootclustersize", INT_VALUE}, {"rootrecordnumber", INT_VALUE},
       {"fixedvariable", BOOLEAN_VALUE}},
      // INDEXCOLUMNS: key table_catalog .. column_name (5 to 9)
      {{"table_catalog", NAME}, {"table_schema", NAME}, {"table_name", NAME},
       {"indexname", NAME}, {"column_name", NAME}, {"ordertype", BOOLEAN_VALUE}},
      // Schemata
      {{"catalog_name", NAME}, {"schema_name", NAME}, {"schema_owner", NAME},
       {"default_character_set_catalog", NAME}, {"default_character_set_schema", NAME},
       {"default_character_set_name", NAME}, {"sql_path", TEXT}},
      // Tables
      {{"table_catalog", NAME}, {"table_schema", NAME}, {"table_name", NAME},
       {"table_type", NAME}},
      // Columns
      {{"table_catalog", NAME}, {"table_schema", NAME}, {"table_name", NAME},
       {"column_name", NAME}, {"ordinal_position", INT_VALUE}, {"dtd_identifier", QUALIFIED_NAME},
       {"domain_catalog", NAME}, {"domain_schema", NAME}, {"domain_name", NAME},
       {"column_default", TEXT}, {"is_nullable", NAME}, {"is_self_referencing", NAME}},
      // Data_Type_Descriptor
      {{"object_catalog", NAME}, {"object_schema", NAME}, {"object_name", NAME},
       {"object_type", NAME}, {"dtd_identifier", QUALIFIED_NAME}, {"data_type", NAME},
       {"character_maximum_length", INT_VALUE}, {"character_octet_length", INT_VALUE},
       {"collation_catalog", NAME}, {"collation_schema", NAME}, {"collation_name", NAME},
       {"numeric_precision", INT_VALUE}, {"numeric_precision_radix", INT_VALUE}, {"numeric_scale", INT_VALUE},
       {"datetime_precision", INT_VALUE}, {"interval_type", NAME}, {"interval_precision", NAME},
       {"user_defined_type_catalog", NAME}, {"user_defined_type_schema", NAME},
       {"user_defined_type_name", NAME}, {"scope_catalog", NAME},
       {"scope_schema", NAME}, {"scope_name", NAME}, {"maximum_cardinality", INT_VALUE}},
      // Table_Constraints
      {{"constraint_catalog", NAME}, {"constraint_schema", NAME},
       {"constraint_name", NAME}, {"constraint_type", NAME}, {"table_catalog", NAME},
       {"table_schema", NAME}, {"table_name", NAME}, {"is_deferrable", NAME},
       {"initially_deferred", NAME}},
      // Key_Column_Usage
      {{"constraint_catalog", NAME}, {"constraint_schema", NAME},
       {"constraint_name", NAME}, {"table_catalog", NAME}, {"table_schema", NAME},
       {"table_name", NAME}, {"column_name", NAME}, {"ordinal_position", INT_VALUE},
       {"position_in_unique_constraint", INT_VALUE}},
      // Referential_Constraints
      {{"constraint_catalog", NAME}, {"constraint_schema", NAME},
       {"constraint_name", NAME}, {"unique_constraint_catalog", NAME},
       {"unique_constraint_schema", NAME}, {"unique_constraint_name", NAME},
       {"match_option", NAME}, {"update_rule", NAME}, {"delete_rule", NAME}},
      // Check_Constraints
      {{"constraint_catalog", NAME}, {"constraint_schema", NAME},
       {"constraint_name", NAME}, {"check_clause", TEXT}},
      // Domain_Constraints
      {{"constraint_catalog", NAME}, {"constraint_schema", NAME},
       {"constraint_name", NAME}, {"domain_catalog", NAME}, {"domain_schema", NAME},
       {"domain_name", NAME}, {"is_deferrable", NAME}, {"initially_deferred", NAME}},
      // Table_Privileges
      {{"grantor", NAME}, {"grantee", NAME}, {"table_catalog", NAME},
       {"table_schema", NAME}, {"table_name", NAME}, {"privilege_type", NAME},
       {"is_grantable", NAME}, {"with_hierarchy", NAME}},
      // Column_Privileges
      {{"grantor", NAME}, {"grantee", NAME}, {"table_catalog", NAME},
       {"table_schema", NAME}, {"table_name", NAME}, {"column_name", NAME},
       {"privilege_type", NAME}, {"is_grantable", NAME}},
      // Usage_Privileges
      {{"grantor", NAME}, {"grantee", NAME}, {"object_catalog", NAME},
       {"object_schema", NAME}, {"object_name", NAME}, {"object_type", NAME},
       {"is_grantable", NAME}},
      // Routines
      {{"specific_catalog", NAME}, {"specific_schema", NAME}, {"specific_name", NAME},
       {"routine_catalog", NAME}, {"routine_schema", NAME}, {"routine_name", NAME},
       {"module_catalog", NAME}, {"module_schema", NAME}, {"module_name", NAME},
       {"user_defined_type_catalog", NAME}, {"user_defined_type_schema", NAME},
       {"user_defined_type_name", NAME}, {"routine_type", NAME},
       {"dtd_identifier", QUALIFIED_NAME}, {"routine_body", NAME},
       {"routine_definition", TEXT}, {"external_name", NAME},
       {"external_language", NAME}, {"parameter_style", NAME},
       {"is_deterministic", NAME}, {"sql_data_access", NAME}, {"is_null_call", NAME},
       {"sql_path", TEXT}, {"schema_level_routine", NAME},
       {"max_dynamic_result_sets", INT_VALUE}, {"is_user_defined_cast", NAME},
       {"is_implicitly_invocable", NAME}, {"security_type", NAME},
       {"to_sql_specific_catalog", NAME}, {"to_sql_specific_schema", NAME},
       {"to_sql_specific_name", NAME}, {"as_locator", NAME}, {"created", TIMESTAMP_VALUE},
       {"last_altered", TIMESTAMP_VALUE}},
      // Parameters
      {{"specific_catalog", NAME}, {"specific_schema", NAME}, {"specific_name", NAME},
       {"ordinal_position", INT_VALUE}, {"parameter_mode", NAME}, {"is_result", NAME},
       {"as_locator", NAME}, {"parameter_name", NAME},
       {"dtd_identifier", QUALIFIED_NAME}},
      // Routine_Privileges
      {{"grantor", NAME}, {"grantee", NAME}, {"specific_catalog", NAME},
       {"specific_schema", NAME}, {"specific_name", NAME}, {"privilege_type", NAME},
       {"is_grantable", NAME}},
      // Roles
      {{"role_name", NAME}},
      // Role_Authorization_Descriptors
      {{"role_name", NAME}, {"grantee", NAME}, {"grantor", NAME},
       {"is_grantable", NAME}},
      // Views
      {{"table_catalog", NAME}, {"table_schema", NAME}, {"table_name", NAME},
       {"view_definition", TEXT}, {"check_option", NAME}, {"is_updatable", NAME},
       {"is_insertable_into", NAME}},
      // View_Table_Usage
      {{"view_catalog", NAME}, {"view_schema", NAME}, {"view_name", NAME},
       {"table_catalog", NAME}, {"table_schema", NAME}, {"table_name", NAME}},
      // View_Column_Usage
      {{"view_catalog", NAME}, {"view_schema", NAME}, {"view_name", NAME},
       {"table_catalog", NAME}, {"table_schema", NAME}, {"table_name", NAME},
       {"column_name", NAME}},
      // Triggers
      {{"trigger_catalog", NAME}, {"trigger_schema", NAME}, {"trigger_name", NAME},
       {"event_manipulation", NAME}, {"event_object_catalog", NAME},
       {"event_object_schema", NAME}, {"event_object_table", NAME},
       {"action_condition", TEXT}, {"action_statement", TEXT},
       {"action_orientation", NAME}, {"action_timing", NAME},
       {"action_reference_old_row", NAME}, {"action_reference_new_row", NAME},
       {"event_object_columns", TEXT}}};

  /**
   * TableInfo: one row per table of the file with the first and last cluster of its chain.
   */
  private static final Object[][] TABLE_INFO = {
      {"tablename", QUALIFIED_NAME}, {"firstcluster", LONG_VALUE}, {"lastcluster", LONG_VALUE}};

  /**
   * CLUSTERINFO: the address of a cluster free for reuse.
   */
  private static final Object[][] CLUSTER_INFO = {{"address", LONG_VALUE}};

  /**
   * The columns of a system table after its system columns, each {name, int[] {type, size}}; null
   * for any other table.
   */
  static Object[][] getColumns(String tableName) {
    // TableInfo and CLUSTERINFO are matched by bare name in any case, and every other table only
    // by its full three-part name. So getColumns("system.definition_schema.tables") returns the
    // Tables columns, while getColumns("Tables") returns null.
    if (tableName.equalsIgnoreCase("TableInfo")) {
      return TABLE_INFO;
    }
    if (tableName.equalsIgnoreCase("CLUSTERINFO")) {
      return CLUSTER_INFO;
    }
    // This is a linear search; the index found in tableNames selects the same index in COLUMNS.
    for (int i = 0; i < tableNames.length; i++) {
      if (tableNames[i].equalsIgnoreCase(tableName)) {
        return COLUMNS[i];
      }
    }
    // A null return tells the caller the name is not one of these tables, as for any user table.
    return null;
  }

  /**
   * Writes in one transaction the rows that describe the system tables: their schema in
   * Schemata, each table in Tables, and each column after the system columns in Columns and
   * Data_Type_Descriptor. The rows of each table get the rowIds rowID, rowID + 1, ..., and
   * transaction id 0, so every session sees them.
   */
  public static void createInitialSchema(FileDatabase database, Object rowID) throws DException {
    // All rows go into this one transaction and are committed together at the end; an exception
    // from any insert propagates before commit is reached.
    Transaction transaction = database.newTransaction();
    // rowID must be a Long, or the cast throws ClassCastException.
    long rowId = ((Long) rowID).longValue();
    // Every system table is described under catalog system and schema Definition_Schema.
    String[] name = {"system", "Definition_Schema"};
    // There are seven values, one per Schemata column: catalog system, schema Definition_Schema,
    // owner _SYSTEM, and null for the three default character set columns and sql_path.
    insert(transaction, "Schemata", rowId, new Object[] {name[0], name[1], "_SYSTEM", null, null,
        null, null});
    // Tables rows take rowIds rowId to rowId + 23, one per name in tableNames; numbering starts
    // again at rowId in each target table, so this reuses the value the Schemata row got.
    for (int i = 0; i < tableNames.length; i++) {
      // The last dotted part is the table name, so system.Definition_Schema.Tables gives Tables.
      String table = tableNames[i].substring(tableNames[i].lastIndexOf('.') + 1);
      insert(transaction, "Tables", rowId + i, new Object[] {name[0], name[1], table,
          "SYSTEM TABLE"});
    }
    // row is not reset per table: it counts columns across all system tables, so Transaction's
    // five columns take rowId to rowId + 4 and INDEXINFO's first column takes rowId + 5.
    for (int i = 0, row = 0; i < tableNames.length; i++) {
      String table = tableNames[i].substring(tableNames[i].lastIndexOf('.') + 1);
      for (int j = 0; j < COLUMNS[i].length; j++, row++) {
        String column = (String) COLUMNS[i][j][0];
        // The second entry of each column is its {Datatype code, size} pair from the constants
        // above.
        int[] type = (int[]) COLUMNS[i][j][1];
        // Twelve values match the twelve Columns columns. ordinal_position is j + 1, the place
        // among the columns after the system columns, counted from 1. dtd_identifier is
        // table.column, for example Tables.table_name, the same key written to
        // Data_Type_Descriptor below. Each column is written with is_nullable YES and
        // is_self_referencing NO.
        insert(transaction, "Columns", rowId + row, new Object[] {name[0], name[1], table, column,
            new Integer(j + 1), table + "." + column, null, null, null, null, "YES", "NO"});
        // Only VARCHAR columns get character_maximum_length, which is the size from the type pair,
        // for example 128 for NAME or 8192 for TEXT. Every other type gets numeric_precision
        // instead, derived from its type code and size.
        Integer length = type[0] == VARCHAR ? new Integer(type[1]) : null;
        Integer precision = type[0] == VARCHAR ? null
            : new Integer(ColumnCharacteristicsUtilities.getPrecision(type[0], type[1]));
        // This uses the same rowId as the matching Columns row. The 24 values fill the 24
        // Data_Type_Descriptor columns, with object_type TABLE, data_type named from the type
        // code, the length in the seventh place and the precision in the twelfth.
        insert(transaction, "Data_Type_Descriptor", rowId + row, new Object[] {name[0], name[1],
            table, "TABLE", table + "." + column, TypeConverter.getDataBaseTypeName(type[0]),
            length, null, null, null, null, precision, null, null, null, null, null, null, null,
            null, null, null, null, null});
      }
    }
    transaction.commit();
  }

  /**
   * Writes one row to the named system.Definition_Schema table, with the five system column values
   * first; values must hold one entry per column of that table, in COLUMNS order.
   */
  private static void insert(Transaction transaction, String table, long rowId, Object[] values)
      throws DException {
    // The row has five slots more than values; the system columns take indexes 0 to 4, and the
    // given values start at index 5.
    Object[] row = new Object[values.length + 5];
    // The cast requires SystemFields.maxIntegerValue to hold a Long.
    Long max = (Long) SystemFields.maxIntegerValue;
    // The five values are rowId, transactionId 0, invalidTransactionId at the maximum, sessionId 0
    // and invalidSessionId at the maximum.
    System.arraycopy(new Object[] {new Long(rowId), new Long(0), max, new Long(0), max}, 0, row,
                     0, 5);
    System.arraycopy(values, 0, row, 5, values.length);
    // A cursor is opened for each row, and the schema prefix is added here, so callers pass only
    // the last part of the name, such as Columns.
    transaction.openTableCursor("system.Definition_Schema." + table, true).insertValues(row);
  }

  /**
   * Key columns of INDEXCOLUMNS, its columns 5 to 9.
   */
  public static String[] indexColumns_primaryKeys() {
    // A new array is returned on each call, so a caller that changes it does not alter what later
    // callers get.
    return new String[] {"table_catalog", "table_schema", "table_name", "indexname",
        "column_name"};
  }

  /**
   * Key columns of INDEXINFO, its columns 5 to 8.
   */
  public static String[] indexInfo_primaryKeys() {
    // This also returns a fresh array per call; the four names are the first four of the
    // INDEXCOLUMNS key, in the same order.
    return new String[] {"table_catalog", "table_schema", "table_name", "indexname"};
  }
}
