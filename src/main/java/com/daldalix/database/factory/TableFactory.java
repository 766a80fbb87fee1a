package com.daldalix.database.factory;

import com.daldalix.database.resource.DException;
import com.daldalix.database.storage.Storage;

/**
 * The Storage a file database gives its tables.
 */
public class TableFactory implements Storage {

  /**
   * A file database keeps no temporary tables apart from its file: DSE16.
   */
  public Object getConnection(String name) throws DException {
    throw new DException("DSE16", new Object[] {"getConnection"});
  }
}
