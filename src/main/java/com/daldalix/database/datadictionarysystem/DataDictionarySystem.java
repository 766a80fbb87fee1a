/*
 * Keeps one _DataDictionary per database name in a case-insensitive WeakOrderedKeyList, creating
 * it on first request and registering it with the MemoryManager; deleteDatabase only drops the
 * name from that list.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.general.MemoryManager;
import com.daldalix.database.general.WeakOrderedKeyList;
import com.daldalix.database.resource.DException;

public class DataDictionarySystem implements _DataDictionarySystem {
  private WeakOrderedKeyList dictionaries = new WeakOrderedKeyList(String.CASE_INSENSITIVE_ORDER);
  MemoryManager memoryManager;

  public DataDictionarySystem(MemoryManager memoryManager) throws DException {
    this.memoryManager = memoryManager;
  }

  public _DataDictionary getDataDictionary(String name) throws
      DException {
    // Names that differ only in case share one entry, so "Sales" and "SALES" return the same
    // dictionary.
    _DataDictionary dictionary = (_DataDictionary)dictionaries.get(name);
    if (dictionary == null) {
      dictionary = new DataDictionary(name);
      dictionaries.put(name, dictionary);
      memoryManager.add((DataDictionary) dictionary);
    }
    return dictionary;
  }

  public void deleteDatabase(String name) throws DException {
    dictionaries.remove(name);
  }
}
