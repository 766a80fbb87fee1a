/*
 * Hands out one ConstraintTable per table name, built on first request with this database's data
 * dictionary and deferred flag. The table stays cached until removeTable drops it, and names match
 * ignoring case.
 */
package com.daldalix.database.constraintsystem;

import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.resource.DException;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * The constraint tables of one database, one per table name.
 */
public class ConstraintDatabase implements _ConstraintDatabase {

  private _DataDictionary dataDictionary;
  private boolean deferred;
  /**
   * Keys compare ignoring case, so "Orders" and "ORDERS" share one table.
   */
  private Map tables = Collections.synchronizedMap(new TreeMap(String.CASE_INSENSITIVE_ORDER));

  public ConstraintDatabase(_DataDictionary dataDictionary, boolean deferred) throws DException {
    this.dataDictionary = dataDictionary;
    this.deferred = deferred;
  }

  /**
   * Synchronized so the lookup and the put act as one step, and concurrent callers get the same
   * table.
   */
  public synchronized _ConstraintTable getConstraintTable(String tableName) throws DException {
    _ConstraintTable table = (_ConstraintTable) tables.get(tableName);
    if (table == null) {
      table = new ConstraintTable(dataDictionary, tableName, deferred);
      tables.put(tableName, table);
    }
    return table;
  }

  public void removeTable(String tableName) throws DException {
    tables.remove(tableName);
  }
}
