/*
 * Navigates the rows of a single-table select. With no select key it uses the inherited
 * navigation; with one, it walks a batch fetched from the select retriever using that key. top and
 * bottom fetch up to the retriever's fetch size and reset index to 0, and next then steps index
 * through the results array. align and move swap in the single row stored at a given key, and move
 * reuses the current batch when the key is already in it.
 */
package com.daldalix.database.sql;

import Debugger.D;

import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;

public class SelectNavigator extends SingleTableNavigator {

  /**
   * When null, every navigation method delegates to SingleTableNavigator and the keyed fetch paths
   * are never reached.
   */
  private Object selectKey = null;

  public SelectNavigator(_TableRetriever retriever) throws DException {
    super(retriever);
  }

  public SelectNavigator(_SelectRetriever retriever) throws DException {
    super(retriever);
  }

  public SelectNavigator(_SelectRetriever retriever, Object selectKey) throws DException {
    super(retriever);
    this.selectKey = selectKey;
  }


  public boolean top() throws DException {
    if (D.pushCheck("com.daldalix.database.sql.SelectNavigator.top"))
      D.push(this, new Object[] {null, null});
    try {
      if (selectKey == null)
        return super.top();
      // This call differs from the one in bottom only in its boolean argument, which is true here
      // and false there.
      fetchResults = (FetchResults) ( (_SelectRetriever) retriever).fetchRows(null, null, _TableRetriever.fetchSize, true, selectKey);
      if (fetchResults == null) {
        return false;
      }
      index = 0;
      if ((results = fetchResults.getResult()) == null) {
        return false;
      }
      return true;
    }
    finally {
      D.pop("com.daldalix.database.sql.SelectNavigator.top");
    }
  }

  public boolean bottom() throws DException {
    if (D.pushCheck("com.daldalix.database.sql.SelectNavigator.bottom"))
      D.push(this, new Object[] {null, null});
    try {
      if (selectKey == null)
        return super.bottom();
      fetchResults = (FetchResults) ( (_SelectRetriever) retriever).fetchRows(null, null, _TableRetriever.fetchSize, false, selectKey);
      if (fetchResults == null) {
        return false;
      }
      index = 0;
      if ((results = fetchResults.getResult()) == null) {
        return false;
      }
      return true;
    }
    finally {
      D.pop("com.daldalix.database.sql.SelectNavigator.bottom");
    }
  }

  public boolean next() throws DException {
    if (D.pushCheck("com.daldalix.database.sql.SelectNavigator.next"))
      D.push(this, new Object[] {null, null});
    try {
      if (selectKey == null)
        return super.next();
      // index is incremented before the bound test. With three results and index at 2, it becomes
      // 3, 3 > 2 holds, and false is returned with index left past the end.
      if (results == null || fetchResults == null || (++index) > results.length - 1) {
        return false;
      }
      return true;
    }
    finally {
      D.pop("com.daldalix.database.sql.SelectNavigator.next");
    }
  }

  public boolean previous() throws DException {
    if (D.pushCheck("com.daldalix.database.sql.SelectNavigator.previous"))
      D.push(this, new Object[] {null, null});
    try {
      if (selectKey == null)
        return super.previous();
      if (results == null || fetchResults == null ||fetchResults.getLastKey() == null ||(++index) > results.length - 1) {
        return false;
      }
      return true;
    }
    finally {
      D.pop("com.daldalix.database.sql.SelectNavigator.previous");
    }
  }

  public void align(Object key, boolean goForward) throws DException {
    if (key == null) {
      results = null;
      fetchResults = null;
    }
    else {
      // A SelectKey whose first key is null yields no rows. Otherwise the single row at key is
      // read, and a null row also leaves results null.
      results = ( (SelectKey) key).getKeys()[0] == null ? null : new Object[1];
      if (results != null) {
        results[0] = retriever.getObjectAtKey(key);
        if (results[0] == null)
          results = null;
      }
      fetchResults = new FetchResults(null, key, results);
      index = 0;
    }
  }


  public boolean move(Object key, boolean goForward) throws DException {
      if(key==null){
          results = null;
          fetchResults = null;
          return false;
      }
    // With no batch loaded the key counts as absent, so the row is read afresh from the retriever.
    int indexOfKey = fetchResults==null?-1:findKeyIndex(key);
    if(indexOfKey==-1){
      results = new Object[1];
      results[0] = retriever.getObjectAtKey(key);
      if(results[0] == null){
          results = null;
          fetchResults = null;
          return false;
      }
      fetchResults = new FetchResults(new Object[]{key},results);
      index = 0;
      hasMore = true;
    }
    else index = indexOfKey;
    return true;
  }

  private int findKeyIndex(Object key) throws DException{
    Object keys[] = fetchResults.keys;
    for(int i=0,length = keys.length;i<length;i++)
      if(keys[i]==key || (key.equals(keys[i])) ) return i;
    return -1;
  }

}
