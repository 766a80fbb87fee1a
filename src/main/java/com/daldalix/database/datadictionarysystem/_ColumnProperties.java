package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;

/**
 * Physical layout of the rows of a table.
 */
public interface _ColumnProperties {

  public double get_size() throws DException;
}
