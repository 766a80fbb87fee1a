/*
 * Adapts a _TableRetriever to the _TableList interface. Key navigation and fetch by key go
 * straight to the retriever, with null for the two trailing arguments of each navigation call.
 * Every write throws DSE16 with the name of the operation.
 */
package com.daldalix.database.general;

import com.daldalix.database.resource.DException;

/**
 * Shows a _TableRetriever as a read-only _TableList, so a TableIterator can walk it.
 */
public class RetrieverAsList implements _TableList {

  private _TableRetriever retriever;

  public RetrieverAsList(_TableRetriever retriever) {
    this.retriever = retriever;
  }

  public TableIterator getIterator() throws DException {
    // Builds a fresh TableIterator over this adapter rather than over the retriever, so the
    // iterator works only through the list methods below.
    return new TableIterator(this);
  }

  public Object getFirstKey() throws DException {
    return retriever.getFirstKey(null, null);
  }

  public Object getLastKey() throws DException {
    return retriever.getLastKey(null, null);
  }

  public Object getNextKey(Object key) throws DException {
    return retriever.getNextKey(key, null, null);
  }

  public Object getPreviousKey(Object key) throws DException {
    return retriever.getPreviousKey(key, null, null);
  }

  public Object getObjectAtKey(Object key) throws DException {
    return retriever.getObjectAtKey(key);
  }

  public Object insert(Object row) throws DException {
    // Writes are refused with DSE16 naming the operation, and both update forms report update.
    throw new DException("DSE16", new Object[] {"insert"});
  }

  public Object update(Object key, Object updatedRow) throws DException {
    throw new DException("DSE16", new Object[] {"update"});
  }

  public Object update(Object key, int[] index, Object[] newValue) throws DException {
    throw new DException("DSE16", new Object[] {"update"});
  }

  public Object delete(Object key) throws DException {
    throw new DException("DSE16", new Object[] {"delete"});
  }
}
