package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.sqlinitiator._BVE;

/**
 * The queries the data dictionary runs on the system tables. Each comment gives the parameters
 * in binding order and what the query returns.
 */
public class ParsedQueryGetter {

  /**
   * Condition added to the rows a user reaches through a privilege table.
   */
  public static _BVE privilegeCondition;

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
   * {catalog, schema, table, flag}: the primary key and unique constraints of a table.
   */
  public static String getTableDescriptorQueryForPrimaryAndUnique() {
    throw new UnsupportedOperationException("pending");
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
    throw new UnsupportedOperationException("pending");
  }

  /**
   * {role name}: the role authorizations of a role.
   */
  public static String getDependentRoles() {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * {name, schema, catalog, privilege type}: table privileges on an object.
   */
  public static String getTablePrivilegeDescriptorDependent_A() {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * {name, schema, catalog, column, privilege type}: column privileges on a column.
   */
  public static String getColumnPrivilegeDescriptorDependent_A() {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * {name, schema, catalog, privilege type}: routine privileges on a routine.
   */
  public static String getRoutinePrivilegeDescriptorDependent_A() {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * {name, schema, catalog, object type}: usage privileges on an object.
   */
  public static String getUsagePrivilegeDescriptorDependent_A() {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * {grantee, grantee}: usage privileges granted to a grantee.
   */
  public static String getColumnPrivilegeDescriptorDependent_C() {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * {domain, schema, catalog}: the check constraints of a domain.
   */
  public static String getDomainCheckConstraints() {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * {domain owner}: column privileges held by the owner of a domain.
   */
  public static String getUsagePrivilegeDescriptorAncestor_C_Column() {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * {domain owner}: usage privileges held by the owner of a domain.
   */
  public static String getUsagePrivilegeDescriptorAncestor_C_Usage() {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * {object type, name, schema, catalog}: the owner of an object.
   */
  public static String getUsageObjectOwner() {
    throw new UnsupportedOperationException("pending");
  }
}
