package com.daldalix.database.descriptors;

import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * One row of system.Definition_Schema.Tables, with the descriptors of its columns in order.
 */
public class TableDescriptor {
  public String table_catalog;
  public String table_schema;
  public String table_name;
  public String table_type;
  ArrayList columnDescriptors = new ArrayList();

  public void addColumnDescriptor(ColumnDescriptor columnDescriptor) throws DException {
    columnDescriptors.add(columnDescriptor);
  }
}
