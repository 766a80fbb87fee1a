/*
 * Builds top-level and child sessions. It holds the data dictionary and cache database that
 * sessions read, and issues per-table row-id counters, record fetchers and deferrable constraint
 * tables. It also provides the global session and removes tables.
 */
package com.daldalix.database.sessionsystem;

import com.daldalix.database.constraintsystem._ConstraintTable;
import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datadictionarysystem._RecordFetcher;
import com.daldalix.database.datasystem._Database;
import com.daldalix.database.resource.DException;

import java.util.Properties;

/**
 *
 * _SessionSystem is responsible for managing the session operations.
 */

public interface _SessionSystem {
  public void setDataDictionary(_DataDictionary dataDictionary)throws DException;
  public void setCacheDatabase(_Database cacheDatabase)throws DException;

  public _DataDictionary getDataDictionary()throws DException;
  public _Database getCacheDatabase()throws DException;

  public _Session getSession(String id, Object Password,Properties properties)throws DException;

  /**
   * UserSession casts the result to ChildSession and copies the parent's immediate constraints and
   * isolation level into it.
   */
  public _Session getChildSession(_Session session)throws DException;

  public SystemFieldsValue getSystemFieldsValue()throws DException;

  public _ConstraintTable getDeferrableConstraintTable(String constraintTableId)throws DException;

  /**
   * Returns the counter that issues increasing row ids for the given table.
   */
  public TableRowIdGetter getTableRowIdGetter(String tableId)throws DException;

  public _RecordFetcher getRecordFetcher(String tableId)throws DException;

  /**
   * Returns the _GlobalSession object.
   */
  public _GlobalSession getGlobalSession()throws DException;
  /**
   * The flag chooses whether the table is also removed from the cache.
   */
  public void removeTable(String tableDN,boolean isRequiredFromCache)throws DException;
}
