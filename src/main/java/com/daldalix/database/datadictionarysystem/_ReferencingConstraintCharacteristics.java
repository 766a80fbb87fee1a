package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;

/**
 * The foreign keys a table holds on other tables.
 */
public interface _ReferencingConstraintCharacteristics {

  /**
   * Returns null when the table references no table.
   */
  public _ReferentialConstraint[] getReferencingConstraints() throws DException;
}
