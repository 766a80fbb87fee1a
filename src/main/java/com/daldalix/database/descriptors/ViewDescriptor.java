package com.daldalix.database.descriptors;

import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;

import java.util.ArrayList;

/**
 * One row of system.Definition_Schema.Views, with the table descriptor of the view and the
 * tables ({catalog, schema, table}) and columns ({catalog, schema, table, column}) it uses.
 */
public class ViewDescriptor {
  public TableDescriptor tableDescriptor;
  public String table_catalog;
  public String table_schema;
  public String view_definition;
  public String check_option;
  public String is_updatable;
  public String is_insertable_into;
  public ArrayList tablesUsed;
  public ArrayList columnsUsed;

  /**
   * Takes the catalog and schema of the view from its table descriptor.
   */
  public void initialViewDescriptor() throws DException {
    table_catalog = tableDescriptor.table_catalog;
    table_schema = tableDescriptor.table_schema;
  }

  /**
   * Saves the view, its table and columns, and the tables and columns it uses.
   */
  public void save(_ServerSession serverSession) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
