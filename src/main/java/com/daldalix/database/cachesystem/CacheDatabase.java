package com.daldalix.database.cachesystem;

import Debugger.D;

import com.daldalix.database.cluster.FileDatabase;
import com.daldalix.database.cluster.OwnerToken;
import com.daldalix.database.datadictionarysystem.ColumnProperties;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datasystem._Database;
import com.daldalix.database.datasystem._Table;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.WeakOrderedKeyList;
import com.daldalix.database.general._TableOperationExtended;
import com.daldalix.database.remote.RemoteDatabase;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._SingleTableOperationSystem;

import java.util.ArrayList;

/**
 * <p>This Class implements _Database interface on top of a local and a
 * remote database.</p>
 *
 * <p>CacheDatabase Object holds a WeakOrderedKeyList of TableCache objects,
 * keyed case-insensitively by table name.</p>
 *
 * <p>When a table is required for the first time, a TableCache object is
 * created from the local and remote tables and put into the list. Later
 * requests for the same table return the cached object directly.</p>
 *
 * <p>When a table is dropped, it is removed from the list, optionally dropped
 * from the local database, and evicted from the remote database.</p>
 */


public class CacheDatabase implements _Database, _SingleTableOperationSystem {
  /**
   * Local Database Object
   */
  private _Database localDatabase;

  /**
   * remote Database Object
   */
  public _Database remoteDatabase;

  /**
   *  It represents _DataDictionary Object which hold Metadata information of
   *  all tables in Database
   */
  private _DataDictionary dataDictionary;

  /**
   * It represents a WeakOrderedKeyList which holds _Table
   */
  private WeakOrderedKeyList tableCache = new WeakOrderedKeyList(String.
      CASE_INSENSITIVE_ORDER);

  /**
   * The constructor of this class
   * Sets the localDatabase, remoteDatabase, and DataDictionary of Cache Database
   * @param localDatabase represents local database
   * @param remoteDatabase represents remote database
   * @param dataDictionary represents dataDictionary
   * @throws DException
   */
  public CacheDatabase(_Database localDatabase, _Database remoteDatabase,
                       _DataDictionary dataDictionary) throws DException {
    // The references are stored as given; nothing is checked until a method uses them.
    this.localDatabase = localDatabase;
    this.dataDictionary = dataDictionary;
    this.remoteDatabase = remoteDatabase;
  }

  /**
   * Returns the cached table for the given name, creating and caching it
   * on first request
   * @param tableName refers to the table name
   * @throws DException
   * @return resultant table
   */
  public synchronized _Table getTable(String tableName,boolean systemFields) throws DException {
    if (D.pushCheck("com.daldalix.database.cachesystem.CacheDatabase.getTable")) {
      D.push(this, new Object[] {"tableName", tableName, "systemFields", D.o(systemFields)});
    }
    try {
      //get the table from the tableCache list
      _Table table = (_Table) tableCache.get(tableName);
      // Lookup and insert run under this instance's lock, so concurrent first requests for one
      // name build a single TableCache. Keys compare case-insensitively, so "Emp" and "EMP" share
      // one entry. The local table is fetched before the remote one, and if either call throws,
      // nothing is cached and the next request tries again.
      if (table == null) { //if table is null
        //get the table from localDatabase
        _Table table2 = localDatabase.getTable(tableName,systemFields);
       //get the table from remote database
        _Table table1 = remoteDatabase.getTable(tableName,systemFields);
        //set the table value to the tablecache formed with localdatabase table
        //and remotedatabase table
        table = new TableCache(tableName, table2, table1);
        //put the table to the tableCache
        tableCache.put(tableName, table);
      }
      // Later requests return this same instance until dropTable removes the name.
      return table;
    } finally {
      D.pop("com.daldalix.database.cachesystem.CacheDatabase.getTable");
    }
  }

  /**
   * This method retrieve the value from the localDatabase
   * @throws DException
   * @return ArrayList
   */
  public ArrayList getAllTables()throws DException {
    if (D.pushCheck("com.daldalix.database.cachesystem.CacheDatabase.getAllTables")) {
      D.push(this, new Object[] {null, null});
    }
    try {
      // The table list comes only from the local database; the remote side is not consulted.
      return localDatabase.getAllTables();
    } finally {
      D.pop("com.daldalix.database.cachesystem.CacheDatabase.getAllTables");
    }
  }

  /**
   * This method thorws exception when it is called
   * @param tableName String
   * @throws DException
   * @return _TableOperationExtended
   */
  public _TableOperationExtended getTable(String tableName) throws DException {
    if (D.pushCheck("com.daldalix.database.cachesystem.CacheDatabase.getTable")) {
      D.push(this, new Object[] {"tableName", tableName});
    }
    try {
      // This single-argument form always fails with DSE402; tables are obtained only through
      // getTable(String, boolean).
      throw new DException("DSE402",null);
    } finally {
      D.pop("com.daldalix.database.cachesystem.CacheDatabase.getTable");
    }
  }

  /**
   * Returns a new transaction from the local database
   * @throws DException
   * @return OwnerToken
   */


  public OwnerToken getDatabaseSystem() throws DException {
    // Requires the local database to be a FileDatabase; any other _Database fails here with a
    // ClassCastException.
    return ((FileDatabase) localDatabase).newTransaction();
  }

  /**
   * It is used to drop a table form database
   * @param tableName refers dropped table name
   * @param dropFileRequired refers a boolean value of file drop
   * @throws DException
   */

  public synchronized void dropTable(String tableName, boolean dropFileRequired) throws
      DException {
    //remove the tableName from tablecache
  tableCache.remove(tableName);

   // The cache entry is removed first, so a later getTable rebuilds from the databases. Remote
   // eviction runs whether or not the local file is dropped, and it requires remoteDatabase to be
   // a RemoteDatabase.
   if(dropFileRequired)
      ((FileDatabase)localDatabase).dropTableInfo(tableName);
    ((RemoteDatabase) remoteDatabase).evictTable(tableName);
  }

  /**
   * Creates the index on the Table
   * @param columnName String
   * @param tableName String
   * @throws DException
   */
  public void createIndex(String columnName, String tableName) throws DException{
    // The local database is indexed first; if the remote call throws, the local index stays in
    // place.
    localDatabase.createIndex(columnName,tableName);
    remoteDatabase.createIndex(columnName,tableName);
  }

  /**
   * Removes the created index from the Table
   * @param columnName String
   * @param tableName String
   * @throws DException
   */
  public void removeIndex(String columnName, String tableName) throws DException{
    // Same order as createIndex: the local database first, then the remote one.
    localDatabase.removeIndex(columnName,tableName);
    remoteDatabase.removeIndex(columnName,tableName);
  }

  /**
   * This Method is used to alter the Table
   * @param previousColumnCharacteristics _ColumnCharacteristics
   * @param newColumnCharacteristics _ColumnCharacteristics
   * @param newProperties ColumnProperties
   * @param tableName String
   * @throws DatabaseException
   * @throws DException
   */
  public void alterTable(String tableName,
                         _ColumnCharacteristics previousColumnCharacteristics,
                         _ColumnCharacteristics newColumnCharacteristics,
                         ColumnProperties newProperties) throws
      DatabaseException, DException {
    // Unlike the index methods, the remote database is altered first; if the local alteration
    // throws, the remote change is not undone here.
    remoteDatabase.alterTable(tableName,previousColumnCharacteristics, newColumnCharacteristics,newProperties);
    localDatabase.alterTable(tableName,previousColumnCharacteristics, newColumnCharacteristics,newProperties);
  }

  /**
   * This Method is used to alter the Table
   * @param previousColumnCharacteristics _ColumnCharacteristics
   * @param newColumnCharacteristics _ColumnCharacteristics
   * @param newProperties ColumnProperties
   * @param tableName String
   * @param defaultValue Object
   * @param columnsToBeDeleted String
   * @throws DatabaseException
   * @throws DException
   */
  public void alterTable(String tableName,
                         _ColumnCharacteristics previousColumnCharacteristics,
                         _ColumnCharacteristics newColumnCharacteristics,
                         ColumnProperties newProperties, String columnsToBeDeleted, Object defaultValue) throws
      DatabaseException, DException {
    // Same remote-then-local order as the other alterTable.
    remoteDatabase.alterTable(tableName,previousColumnCharacteristics, newColumnCharacteristics,newProperties,columnsToBeDeleted,defaultValue);
    localDatabase.alterTable(tableName,previousColumnCharacteristics, newColumnCharacteristics,newProperties,columnsToBeDeleted,defaultValue);
  }
}
