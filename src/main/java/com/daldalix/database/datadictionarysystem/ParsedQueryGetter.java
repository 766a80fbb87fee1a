package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._BVE;

/**
 * The queries the data dictionary runs on the system tables. Each comment gives the parameters
 * in binding order and what the query returns.
 */
public class ParsedQueryGetter {

  /**
   * Condition added to the rows a user reaches through a privilege table: every row, as
   * privileges are granted on whole tables and columns.
   */
  public static _BVE privilegeCondition;

  /**
   * Parses privilegeCondition on first use.
   */
  public static synchronized _BVE getPrivilegeCondition() throws DException {
    if (privilegeCondition == null) {
      privilegeCondition = (_BVE) Parser.getParsedCondition("1 = 1");
    }
    return privilegeCondition;
  }

  /**
   * {index table name}: catalog, schema, table and index name of an index table.
   */
  public static String getCheckIsIndexTableQuery() {
    return "select table_catalog,table_schema,table_name,indexname from system.Definition_Schema.INDEXINFO where indextablename = ? ";
  }

  /**
   * {catalog, schema, domain}: the constraints of a domain.
   */
  public static String getDomainConstraintsQuery() {
    return "select * from system.Definition_Schema.Domain_Constraints where domain_catalog = ? and domain_schema = ? and domain_name = ?";
  }

  /**
   * {catalog, schema, table}: the deferrable constraints of a table.
   */
  public static String getDeferredChecking() {
    return "select * from system.Definition_Schema.Table_Constraints where table_catalog = ? and table_schema = ? and table_name = ? and is_deferrable ='yes'";
  }

  /**
   * {catalog, schema, table}: the default clause of each user column, in column order.
   */
  public static String getDefalutClauseQuery() {
    return "select column_default from system.Definition_Schema.Columns where table_catalog = ? and table_schema = ? and table_name = ? order by ordinal_position";
  }

  /**
   * {catalog, schema, table}: the INDEXINFO rows of a table.
   */
  public static String getIndexInfoQuery() {
    return "select * from system.Definition_Schema.INDEXINFO where table_catalog = ? and table_schema = ? and table_name = ?";
  }

  /**
   * {catalog, schema, table}: the INDEXCOLUMNS rows of a table.
   */
  public static String getAllIndexColumnsQuery() {
    return "select * from system.Definition_Schema.INDEXCOLUMNS where table_catalog = ? and table_schema = ? and table_name = ?";
  }

  /**
   * {catalog, schema, table, index name}: column_name and ordertype of one index.
   */
  public static String getIndexColumnsQuery() {
    return "select column_name, ordertype from system.Definition_Schema.INDEXCOLUMNS where table_catalog = ? and table_schema = ? and table_name = ? and indexname = ?";
  }

  /**
   * {catalog, schema, table, is_deferrable}: the primary key and unique constraints of a table.
   */
  public static String getTableDescriptorQueryForPrimaryAndUnique() {
    return "select * from system.Definition_Schema.Table_Constraints where table_catalog = ? and table_schema = ? and table_name = ? and is_deferrable = ? and (constraint_type = 'PRIMARY KEY' or constraint_type = 'UNIQUE')";
  }

  /**
   * {catalog, schema, table, user, roles}: privilege_type of the table privileges held.
   */
  public static String getTablePrivilegesForTableQuery() {
    return "select privilege_type from system.Definition_Schema.Table_Privileges where table_catalog = ? and table_schema = ? and table_name = ? and (grantee = ? or grantee in (?) or grantee = 'PUBLIC')";
  }

  /**
   * {catalog, schema, table, column, user, roles}: privilege_type of the column privileges held.
   */
  public static String getColumnPrivilegseForColumnQuery() {
    return "select privilege_type from system.Definition_Schema.Column_Privileges where table_catalog = ? and table_schema = ? and table_name = ? and column_name = ? and (grantee = ? or grantee in (?) or grantee = 'PUBLIC')";
  }

  /**
   * {name, schema, catalog}: the views that use an object.
   */
  public static String getViews() {
    return "select * from system.Definition_Schema.View_Table_Usage where table_name = ? and table_schema = ? and table_catalog = ?";
  }

  /**
   * {role name}: the role authorizations of a role.
   */
  public static String getDependentRoles() {
    return "select * from system.Definition_Schema.Role_Authorization_Descriptors where role_name = ?";
  }

  /**
   * {name, schema, catalog, privilege type}: table privileges on an object.
   */
  public static String getTablePrivilegeDescriptorDependent_A() {
    return "select * from system.Definition_Schema.Table_Privileges where table_name = ? and table_schema = ? and table_catalog = ? and privilege_type = ?";
  }

  /**
   * {name, schema, catalog, column, privilege type}: column privileges on a column.
   */
  public static String getColumnPrivilegeDescriptorDependent_A() {
    return "select * from system.Definition_Schema.Column_Privileges where table_name = ? and table_schema = ? and table_catalog = ? and column_name = ? and privilege_type = ?";
  }

  /**
   * {name, schema, catalog, privilege type}: routine privileges on a routine.
   */
  public static String getRoutinePrivilegeDescriptorDependent_A() {
    return "select * from system.Definition_Schema.Routine_Privileges where specific_name = ? and specific_schema = ? and specific_catalog = ? and privilege_type = ?";
  }

  /**
   * {name, schema, catalog, object type}: usage privileges on an object.
   */
  public static String getUsagePrivilegeDescriptorDependent_A() {
    return "select * from system.Definition_Schema.Usage_Privileges where object_name = ? and object_schema = ? and object_catalog = ? and object_type = ?";
  }

  /**
   * {grantee, grantor}: usage privileges granted to or by an authorization identifier.
   */
  public static String getColumnPrivilegeDescriptorDependent_C() {
    return "select * from system.Definition_Schema.Usage_Privileges where grantee = ? or grantor = ?";
  }

  /**
   * {domain, schema, catalog}: the check constraints of a domain.
   */
  public static String getDomainCheckConstraints() {
    return "select * from system.Definition_Schema.Domain_Constraints where domain_name = ? and domain_schema = ? and domain_catalog = ?";
  }

  /**
   * {domain owner}: column REFERENCES privileges held by the owner of a domain.
   */
  public static String getUsagePrivilegeDescriptorAncestor_C_Column() {
    return "select * from system.Definition_Schema.Column_Privileges where grantee = ? and privilege_type = 'REFERENCES'";
  }

  /**
   * {domain owner}: usage privileges held by the owner of a domain.
   */
  public static String getUsagePrivilegeDescriptorAncestor_C_Usage() {
    return "select * from system.Definition_Schema.Usage_Privileges where grantee = ?";
  }

  /**
   * {object type, name, schema, catalog}: the owner of an object, the grantee of its usage from
   * _SYSTEM.
   */
  public static String getUsageObjectOwner() {
    return "select grantee from system.Definition_Schema.Usage_Privileges where grantor = '_SYSTEM' and object_type = ? and object_name = ? and object_schema = ? and object_catalog = ?";
  }

  /**
   * {catalog, schema, table}: column_name of the columns declared NOT NULL.
   */
  public static String getNotNullColumnsQuery() {
    return "select column_name from system.Definition_Schema.Columns where table_catalog = ? and table_schema = ? and table_name = ? and is_nullable = 'NO'";
  }

  /**
   * {constraint catalog, schema, name}: column_name of the key columns of a constraint, in key
   * order.
   */
  public static String getKeyColumnsQuery() {
    return "select column_name from system.Definition_Schema.Key_Column_Usage where constraint_catalog = ? and constraint_schema = ? and constraint_name = ? order by ordinal_position";
  }

  /**
   * {constraint catalog, schema, name}: the Table_Constraints row of a constraint.
   */
  public static String getTableConstraintQuery() {
    return "select * from system.Definition_Schema.Table_Constraints where constraint_catalog = ? and constraint_schema = ? and constraint_name = ?";
  }

  /**
   * {catalog, schema, table, is_deferrable}: the foreign keys a table holds.
   */
  public static String getReferencingConstraintsQuery() {
    return "select * from system.Definition_Schema.Table_Constraints where table_catalog = ? and table_schema = ? and table_name = ? and is_deferrable = ? and constraint_type = 'FOREIGN KEY'";
  }

  /**
   * {catalog, schema, table}: the primary key and unique constraints of a table, deferrable or
   * not.
   */
  public static String getUniqueConstraintsQuery() {
    return "select * from system.Definition_Schema.Table_Constraints where table_catalog = ? and table_schema = ? and table_name = ? and (constraint_type = 'PRIMARY KEY' or constraint_type = 'UNIQUE')";
  }

  /**
   * {unique constraint catalog, schema, name}: the Referential_Constraints rows of the foreign
   * keys referencing a unique constraint.
   */
  public static String getReferencingForeignKeysQuery() {
    return "select * from system.Definition_Schema.Referential_Constraints where unique_constraint_catalog = ? and unique_constraint_schema = ? and unique_constraint_name = ?";
  }

  /**
   * {constraint catalog, schema, name}: the Referential_Constraints row of a foreign key.
   */
  public static String getReferentialConstraintQuery() {
    return "select * from system.Definition_Schema.Referential_Constraints where constraint_catalog = ? and constraint_schema = ? and constraint_name = ?";
  }

  /**
   * {catalog, schema, table}: the triggers of a table.
   */
  public static String getTriggersQuery() {
    return "select * from system.Definition_Schema.Triggers where event_object_catalog = ? and event_object_schema = ? and event_object_table = ?";
  }

  /**
   * Splits catalog.schema.table on its first and last dot into the usual first three parameters;
   * missing parts are null.
   */
  public static Object[] splitTableName(String tableName) {
    int first = tableName.indexOf('.');
    int last = tableName.lastIndexOf('.');
    return first == -1 ? new Object[] {null, null, tableName}
        : new Object[] {first == last ? null : tableName.substring(0, first),
        tableName.substring(first == last ? 0 : first + 1, last), tableName.substring(last + 1)};
  }

  /**
   * {catalog, schema, view}: view_definition and check_option of a view.
   */
  public static String getViewDefinitionQuery() {
    return "select view_definition, check_option from system.Definition_Schema.Views where table_catalog = ? and table_schema = ? and table_name = ?";
  }
}
