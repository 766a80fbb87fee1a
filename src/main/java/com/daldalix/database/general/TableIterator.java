/*
 * Moves a cursor over a _TableList by holding the current key and asking the list for first, last,
 * next or previous keys, then reading the row at that key. first or last must be called before
 * next, previous or getObject give meaningful results.
 */
package com.daldalix.database.general;

import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.resource.DException;

import java.util.HashMap;

/** 
*     
* Implements a cursor on the databases Table. It allows movement of the
* cursor on the database. It runs on the top of a _TableList.
*     
*/


public class TableIterator {


  _TableList tableList;
  Object currentKey;
  /**
   * Goes up in each constructor and down in finalize, both under the class lock, so it counts
   * iterators not yet collected.
   */
  public static int count = 0;
  public static HashMap countHashMap = new HashMap();

  public TableIterator(_TableList set) {
    tableList = set;
    synchronized (TableIterator.class) {
      count++;
    }
  }

  public void finalize() {
    synchronized (TableIterator.class) {
      count--;
    }
  }

  public boolean first() throws RetrievalException, DException {
    // Unlike next, this stores the returned key even when null, so after false on an empty list
    // getObject asks for a null key.
    currentKey = tableList.getFirstKey();
    if (currentKey != null)
      return true;
    return false;
  }

  public boolean last() throws RetrievalException, DException {
    currentKey = tableList.getLastKey();
    if (currentKey != null)
      return true;
    return false;
  }


  public boolean next() throws RetrievalException, DException {
    // When no next key exists, currentKey is kept, so the cursor stays on the last row rather than
    // running off the end.
    Object key1 = tableList.getNextKey(currentKey);
    if (key1 != null) {
      currentKey = key1;
      return true;
    }
    return false;
  }


  public boolean previous() throws RetrievalException, DException {
    Object key1 = tableList.getPreviousKey(currentKey);
    if (key1 != null) {
      currentKey = key1;
      return true;
    }
    return false;
  }

  public void move(Object key1) throws DException {
    currentKey = key1;
  }

  public Object getObject() throws DException {
    return tableList.getObjectAtKey(currentKey);
  }

  public Object getKey() throws DException {
    return currentKey;
  }

}
