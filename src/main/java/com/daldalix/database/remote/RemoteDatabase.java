package com.daldalix.database.remote;

import com.daldalix.database.resource.DException;

/**
 * The database that holds copies of tables for a cache database; it can drop its copy of a table.
 */
public interface RemoteDatabase {
  void evictTable(String tableName) throws DException;
}
