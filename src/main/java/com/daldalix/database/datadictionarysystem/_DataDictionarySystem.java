package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;

/**
 * Hands out one data dictionary per database name.
 */
public interface _DataDictionarySystem {

  public _DataDictionary getDataDictionary(String name) throws DException;

  public void deleteDatabase(String name) throws DException;
}
