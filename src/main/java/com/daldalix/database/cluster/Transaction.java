package com.daldalix.database.cluster;

import com.daldalix.database.resource.DException;

/**
 * A unit of work on the file database: opens cursors on its tables and commits the changes.
 */
public interface Transaction {
  TableRowManager openTableCursor(String tableName, boolean systemFields) throws DException;
  void commit() throws DException;
  void release() throws DException;
}
