package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;

/**
 * The check constraints of a table.
 */
public interface _CheckConstraintCharacteristics {

  /**
   * The indexes of the columns declared NOT NULL.
   */
  public int[] getNotNullColumns() throws DException;
}
