package com.daldalix.database.temporary;

import com.daldalix.database.resource.DException;

/**
 * Hands out connections to a store of temporary tables.
 */
public interface TemporaryStore {
  /**
   * The TemporaryConnection for the given name.
   */
  Object getConnection(String name) throws DException;
}
