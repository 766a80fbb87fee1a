package com.daldalix.database.temporary;

import com.daldalix.database.resource.DException;

/**
 * A connection to a store of temporary tables: runs a statement and gives the table of a name.
 */
public interface TemporaryConnection {
  Object execute(String query, Object parameters) throws DException;
  Object getTable(String tableName) throws DException;
}
