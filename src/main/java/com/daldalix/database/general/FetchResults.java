package com.daldalix.database.general;

import java.io.Serializable;

/**
 * One batch of fetched rows with their keys (when known) and the keys of its first and last rows.
 */
public class FetchResults implements Serializable {

  public Object[] keys;
  public Object[] result;
  public Object startKey;
  public Object lastKey;

  /**
   * keys and rows are parallel; the first and last keys bound the batch.
   */
  public FetchResults(Object[] keys, Object[] rows) {
    this.keys = keys;
    this.result = rows;
    if (keys != null && keys.length > 0) {
      startKey = keys[0];
      lastKey = keys[keys.length - 1];
    }
  }

  public FetchResults(Object startKey, Object lastKey, Object[] rows) {
    this.startKey = startKey;
    this.lastKey = lastKey;
    this.result = rows;
  }

  public Object[] getResult() {
    return result;
  }

  public void setResult(Object[] result) {
    this.result = result;
  }

  public Object getFirstKey() {
    return startKey;
  }

  public Object getLastKey() {
    return lastKey;
  }
}
