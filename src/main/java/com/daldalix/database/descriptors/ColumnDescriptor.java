package com.daldalix.database.descriptors;

import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;

/**
 * One row of system.Definition_Schema.Columns, with the data type of the column.
 */
public class ColumnDescriptor {
  public String table_catalog;
  public String table_schema;
  public String table_name;
  public String column_name;
  public Integer ordinal_position;
  public String dtd_identifier;
  public String domain_catalog;
  public String domain_schema;
  public String domain_name;
  public String column_default;
  public String isNullable = "YES";
  public String isSelfReferencing = "NO";
  public DataTypeDescriptor dataTypeDescriptor;

  /**
   * Saves the row, in the column order of Columns, and the data type descriptor, which it points
   * at the column through dtd_identifier (table.column when not set).
   */
  public void save(_ServerSession serverSession) throws DException {
    if (dtd_identifier == null) {
      dtd_identifier = table_name + "." + column_name;
    }
    SqlSchemaConstants.insert(serverSession, "system.Definition_Schema.Columns", null,
                              new Object[] {table_catalog, table_schema, table_name,
                              column_name, ordinal_position, dtd_identifier, domain_catalog,
                              domain_schema, domain_name, column_default, isNullable,
                              isSelfReferencing});
    dataTypeDescriptor.object_catalog = table_catalog;
    dataTypeDescriptor.object_schema = table_schema;
    dataTypeDescriptor.object_name = table_name;
    if (dataTypeDescriptor.object_type == null) {
      dataTypeDescriptor.object_type = "TABLE";
    }
    dataTypeDescriptor.dtd_identifier = dtd_identifier;
    dataTypeDescriptor.save(serverSession);
  }
}
