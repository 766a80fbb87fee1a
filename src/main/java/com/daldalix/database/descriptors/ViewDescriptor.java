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
   * Saves the view's table and columns, the Views row, in its column order, and one usage row a
   * table and a column it uses.
   */
  public void save(_ServerSession serverSession) throws DException {
    tableDescriptor.save(serverSession);
    String name = tableDescriptor.table_name;
    SqlSchemaConstants.insert(serverSession, "system.Definition_Schema.Views", null,
                              new Object[] {table_catalog, table_schema, name, view_definition,
                              check_option == null ? "NONE" : check_option, is_updatable,
                              is_insertable_into});
    for (int i = 0; i < tablesUsed.size(); i++) {
      String[] table = (String[]) tablesUsed.get(i);
      SqlSchemaConstants.insert(serverSession, "system.Definition_Schema.View_Table_Usage", null,
                                new Object[] {table_catalog, table_schema, name, table[0],
                                table[1], table[2]});
    }
    for (int i = 0; i < columnsUsed.size(); i++) {
      String[] column = (String[]) columnsUsed.get(i);
      SqlSchemaConstants.insert(serverSession, "system.Definition_Schema.View_Column_Usage", null,
                                new Object[] {table_catalog, table_schema, name, column[0],
                                column[1], column[2], column[3]});
    }
  }
}
