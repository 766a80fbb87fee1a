package com.daldalix.database.descriptors;

/**
 * One row of system.Definition_Schema.Columns, with the data type of the column.
 */
public class ColumnDescriptor {
  public String table_catalog;
  public String table_schema;
  public String table_name;
  public String column_name;
  public String dtd_identifier;
  public String domain_catalog;
  public String domain_schema;
  public String domain_name;
  public String column_default;
  public String isNullable;
  public String isSelfReferencing;
  public DataTypeDescriptor dataTypeDescriptor;
}
