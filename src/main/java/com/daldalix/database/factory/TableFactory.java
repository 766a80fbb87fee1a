package com.daldalix.database.factory;

import com.daldalix.database.resource.DException;
import com.daldalix.database.storage.Storage;

/**
 * The Storage a file database gives its tables.
 */
public class TableFactory implements Storage {

  public Object getConnection(String name) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
