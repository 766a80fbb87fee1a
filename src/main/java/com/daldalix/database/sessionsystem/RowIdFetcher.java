/*
 * Builds and caches one TableRowIdGetter per table of a single database, comparing table names
 * without regard to case, so 'Orders' and 'ORDERS' share one getter.
 */
package com.daldalix.database.sessionsystem;

import com.daldalix.database.datasystem._Database;
import com.daldalix.database.datasystem._Table;
import com.daldalix.database.general.WeakOrderedKeyList;
import com.daldalix.database.resource.DException;

public class RowIdFetcher {
  private _Database database;
  private WeakOrderedKeyList rowIdGetters;

  public RowIdFetcher(_Database database) throws DException {
    rowIdGetters = new WeakOrderedKeyList(String.CASE_INSENSITIVE_ORDER);
    this.database = database;
  }

  /**
   * Synchronized, so two concurrent first requests for a table create only one getter.
   */
  public synchronized TableRowIdGetter getTableRowIdGetter(String tableName) throws DException {
    TableRowIdGetter tableRowIdGetter = (TableRowIdGetter) (rowIdGetters.
        get(tableName));
    if (tableRowIdGetter != null) {
      return tableRowIdGetter;
    }
    else {
      _Table table = database.getTable(tableName, true);
      TableRowIdGetter trig = new TableRowIdGetter(tableName, table);
      rowIdGetters.put(tableName, trig);
      return trig;
    }
  }
}
