/*
 * Carries the data type of one column or parameter and writes it as one Data_Type_Descriptor row.
 * Every field is public and set by the caller before save. ColumnDescriptor.save sets the owner's
 * catalog, schema, name, object_type and dtd_identifier first, so the row and its Columns row
 * share one dtd_identifier.
 */
package com.daldalix.database.descriptors;

import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;

/**
 * One row of system.Definition_Schema.Data_Type_Descriptor: the data type of a column or
 * parameter.
 */
public class DataTypeDescriptor {
  public String object_catalog;
  public String object_schema;
  public String object_name;
  /**
   * Kind of owning object; ColumnDescriptor.save puts TABLE here when it is still null.
   */
  public String object_type;
  /**
   * Links this row to its Columns row; for a column it defaults there to table_name.column_name.
   */
  public String dtd_identifier;
  public String data_Type;
  public Integer character_maximum_length;
  public Integer character_octet_length;
  public String collation_catalog;
  public String collation_schema;
  public String collation_name;
  public Integer numeric_precision;
  public Integer numeric_precision_radix;
  public Integer numeric_scal;
  public Integer datatime_precision;
  public String interval_type;
  public String interval_precision;
  public String user_defined_type_catalog;
  public String user_defined_type_schema;
  public String user_defined_type_name;
  public String scope_catalog;
  public String scope_schema;
  public String scope_name;
  public Integer maximum_cardinality;

  /**
   * Saves the row, in the column order of Data_Type_Descriptor. data_Type is the name
   * TypeConverter gives the Datatype code.
   */
  public void save(_ServerSession serverSession) throws DException {
    // The array order must match the table's column order: a field added or moved here has to move
    // in step with the table's definition.
    SqlSchemaConstants.insert(serverSession, "system.Definition_Schema.Data_Type_Descriptor", null,
                              new Object[] {object_catalog, object_schema, object_name,
                              object_type, dtd_identifier, data_Type, character_maximum_length,
                              character_octet_length, collation_catalog, collation_schema,
                              collation_name, numeric_precision, numeric_precision_radix,
                              numeric_scal, datatime_precision, interval_type,
                              interval_precision, user_defined_type_catalog,
                              user_defined_type_schema, user_defined_type_name, scope_catalog,
                              scope_schema, scope_name, maximum_cardinality});
  }
}
