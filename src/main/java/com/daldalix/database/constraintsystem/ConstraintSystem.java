package com.daldalix.database.constraintsystem;

import com.daldalix.database.datadictionarysystem._DataDictionarySystem;
import com.daldalix.database.resource.DException;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * The constraint databases of the server, one per database name. A deferred system checks the
 * deferrable constraints when a transaction commits; the other checks the remaining ones as each
 * row changes.
 */
public class ConstraintSystem implements _ConstraintSystem {

  private _DataDictionarySystem dataDictionarySystem;
  private boolean deferred;
  private Map databases = Collections.synchronizedMap(new TreeMap(String.CASE_INSENSITIVE_ORDER));

  public ConstraintSystem(_DataDictionarySystem dataDictionarySystem, boolean deferred) throws
      DException {
    this.dataDictionarySystem = dataDictionarySystem;
    this.deferred = deferred;
  }

  public synchronized _ConstraintDatabase getConstraintDatabase(String databaseName) throws
      DException {
    _ConstraintDatabase database = (_ConstraintDatabase) databases.get(databaseName);
    if (database == null) {
      database = new ConstraintDatabase(dataDictionarySystem.getDataDictionary(databaseName),
                                        deferred);
      databases.put(databaseName, database);
    }
    return database;
  }

  public void deleteDatabase(String databaseName) throws DException {
    databases.remove(databaseName);
  }
}
