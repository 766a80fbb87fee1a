/*
 * Walks the rows of one table retriever in blocks of _TableRetriever.fetchSize, holding the
 * current block in fetchResults and results and a cursor in index. move, top, bottom and align
 * position the navigator by loading a fresh block. next and previous advance index and, past the
 * block end, fetch the following block from the current block's last key while hasMore reports
 * that the previous fetch was full. top, bottom and align leave index on slot 0, but move leaves
 * it at -1, so after move a row is readable only after an advance.
 */
package com.daldalix.database.sql;

import Debugger.D;

import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.ParameterisedCondition;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;

public class SingleTableNavigator implements Navigator{
  /**
   * The last block returned by the retriever; its keys line up with results, and its last key
   * seeds the next fetch.
   */
  protected FetchResults fetchResults;
  protected _TableRetriever retriever;
  /**
   * Slot within results; -1 means before the first row, so the next advance lands on slot 0.
   */
  public int index;
  protected Object[] results;
  // true while the last fetch returned a full block of 50 rows
  protected boolean hasMore = true;
  /**
   * Navigates over the rows of a single table retriever.
   * @param retriever _TableRetriever
   * @throws DException
   */

  public SingleTableNavigator(_TableRetriever retriever) throws DException {
    this.retriever = retriever;
  }

  /**
   * Fetches the rows starting at the key selected by the given condition.
   * @param startKey Object
   * @param upward boolean
   * @return boolean
   * @throws DException
   */
  public boolean move(Object startKey, boolean upward) throws DException {
    if (D.pushCheck("com.daldalix.database.sql.SingleTableNavigator.move")) {
      D.push(this, new Object[]{"startKey", startKey, "direction", D.o(upward)});
    }
    try {
      // Upward takes the last key that satisfies the condition, otherwise the first. startKey must
      // be a ParameterisedCondition or the casts throw ClassCastException.
      Object key = upward?retriever.getLastKey(((ParameterisedCondition) startKey).getBVE(),
                                               ((ParameterisedCondition) startKey).getRunTimeVariables()):
          retriever.getFirstKey(((ParameterisedCondition) startKey).getBVE(),
                                ((ParameterisedCondition) startKey).getRunTimeVariables());
      fetchResults = (FetchResults) retriever.fetchRows(key, null, _TableRetriever.fetchSize, upward);
      if (fetchResults == null) {
        D.out("Returning False when fetchResult == null");
        return false;
      }
      results = fetchResults.getResult();
      if(results == null){
         D.out("Returning False when result == null");
         return false;
       }
      // A short block means the end was reached, so next and previous stop instead of fetching
      // again.
      hasMore = results.length == _TableRetriever.fetchSize;
      index = -1;
      D.out("Returning True");
      return true;
    } finally {
      D.pop("com.daldalix.database.sql.SingleTableNavigator.move");
    }
  }

  public boolean top() throws DException {
    // index 0 makes the first fetched row current at once, unlike move.
    fetchResults = (FetchResults) retriever.fetchFromFirst(null, _TableRetriever.fetchSize);
    if(fetchResults == null) {
      this.results = null;
      return false;
    }
    index = 0;
    results = fetchResults.getResult();
    if(results != null){
       hasMore = results.length == _TableRetriever.fetchSize;
       return true;
    }
    return false;
  }

  public boolean bottom() throws DException {
    if (D.pushCheck("com.daldalix.database.sql.SingleTableNavigator.bottom")) {
      D.push(this, new Object[]{null, null});
    }
    try {
      // As in top, index is set to 0 so that a row is current without an advance.
      fetchResults = (FetchResults) retriever.fetchFromLast( (UniqueParameterisedCondition) null, _TableRetriever.fetchSize);
      if(fetchResults == null){
        this.results = null;
        return false;
      }
      index = 0;
      results = fetchResults.getResult();
      if(results == null) return false;
      D.out("single table navigator :: bottom fetchresult "+results.length+"  hashCode = " +hashCode());
      hasMore = results.length == _TableRetriever.fetchSize;
      return true;
    } finally {
      D.pop("com.daldalix.database.sql.SingleTableNavigator.bottom");
    }
  }

  public boolean next() throws DException {
    if (results == null || fetchResults == null) return false;
    // Past the block end. With a short block the navigator is exhausted, and index is stepped back
    // to the last slot it held.
    if (++index > results.length - 1) {
      if(!hasMore){
        this.fetchResults = null;
        results = null;
        index--;
        return false;
      }
      // The following block starts at the current block's last key. Resetting index to -1 and
      // recursing returns slot 0, or false if the new block is empty.
      fetchResults = (FetchResults) retriever.fetchRows(fetchResults.getLastKey(), null, _TableRetriever.fetchSize, true);
      if (fetchResults == null) {
        this.fetchResults = null;
        results = null;
        return false;
      }
      results = fetchResults.getResult();
      hasMore = results.length == _TableRetriever.fetchSize;
      index = -1;
      return next();
    }
    return true;
  }


  public void setToPrevious()throws DException{
    if (D.pushCheck("com.daldalix.database.sql.SingleTableNavigator.setToPrevious")) {
      D.push(this, new Object[]{null, null});
    }
    try {
      // Steps back one row without fetching and stops at -1, the position before the block's first
      // row.
      if(index != -1) --index;
    } finally {
      D.pop("com.daldalix.database.sql.SingleTableNavigator.setToPrevious");
    }
  }


/**
 * Move to previous record
 * @return boolean
 * @throws DException
 */

  public boolean previous() throws DException {
    if (D.pushCheck("com.daldalix.database.sql.SingleTableNavigator.previous")) {
      D.push(this, new Object[]{null, null});
    }
    try {
      if (results == null || fetchResults == null) return false;
      // Same block walk as next, with index still increasing; only the direction flag passed to
      // fetchRows differs.
      if (++index > results.length - 1) {
        D.outP("Fetching records from retriever ::",retriever);
        D.outP("Last Key  ",fetchResults.getLastKey());
        if(!hasMore) {
          this.fetchResults = null;
          results = null;
          index--;
          return false;
        }
        fetchResults = (FetchResults) retriever.fetchRows(fetchResults.getLastKey(), null, _TableRetriever.fetchSize, false);
        if (fetchResults == null) {
          this.fetchResults = null;
          results = null;
          return false;
        }
        results = fetchResults.getResult();
        hasMore = results.length == _TableRetriever.fetchSize;
        D.outP("records fetched",results.length);
        index = -1;
        return previous();
      }
      return true;
    } finally {
      D.pop("com.daldalix.database.sql.SingleTableNavigator.previous");
    }
  }

  public Object getObject() throws DException {
    // index must lie inside results; straight after move it is -1, and this throws
    // ArrayIndexOutOfBoundsException.
    return (results == null) ? null: results[index];
  }

  public Object getKey() throws DException {
    // The keys array runs parallel to results, so the same index gives the key of the current row.
    return (fetchResults == null) ? null: fetchResults.keys[index];
  }

  public Object getFirstKey() throws DException {
    // Needs a positioning call first, since fetchResults is null until one succeeds.
    return fetchResults.getFirstKey();
  }

  public Object getLastKey() throws DException {
    return fetchResults.getLastKey();
  }

  public void align(Object startKey, boolean upward) throws DException {
    if (D.pushCheck("com.daldalix.database.sql.SingleTableNavigator.align")) {
      D.push(this, new Object[]{"startKey", startKey, "direction", D.o(upward)});
    }
    try {
      // A null key clears both arrays, so next and previous return false until the navigator is
      // positioned again.
      if(startKey == null){
        results = null;
        fetchResults = null;
        D.out("key for alignnnnnnnnnnnnnnnn :::"+startKey);
      }
      else{
        D.out("key for align :::"+startKey+" retriever "+retriever.getClass() +" object "+retriever);
        results = (startKey == null) ? null: new Object[1];
        // startKey must be a SelectKey. Its first key is used directly if it is a condition;
        // otherwise the row at startKey is read and its record condition is rebuilt.
        Object[] keyObject = ( (SelectKey) startKey).getKeys();
        ParameterisedCondition pObj  = null;
        if (keyObject[0] instanceof ParameterisedCondition) {
          pObj = (ParameterisedCondition) keyObject[0];
        }
        else{
           Object obj = retriever.getObjectAtKey(startKey);
           pObj = retriever.getRecordReader().getRecordCondition(obj);
         }
         Object key = null;
         // Without a condition there is no row to align to, so results stays null.
         results =  (pObj == null )? null: new Object[1];
         if (results != null) {
          key = upward?
             retriever.getLastKey(pObj.getBVE(),pObj.getRunTimeVariables()):
             retriever.getFirstKey(pObj.getBVE(),pObj.getRunTimeVariables());
             // The aligned row is read at the chosen key; an absent key or row clears results.
             results[0] =  key == null?null:retriever.getObjectAtKey(key);
             if(results[0] == null) results  = null;
        }
        // Wraps the single row, or none, in a new block with index 0, so getObject returns the
        // aligned row straight away.
        fetchResults = new FetchResults(null, key, results);
        index = 0;
      }
    } finally {
      D.pop("com.daldalix.database.sql.SingleTableNavigator.align");
    }
  }
}
