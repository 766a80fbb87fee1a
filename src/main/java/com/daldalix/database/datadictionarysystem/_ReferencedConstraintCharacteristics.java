package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;

/**
 * The foreign keys of other tables that reference a table.
 */
public interface _ReferencedConstraintCharacteristics {

  /**
   * Constraints on the given updated columns; null when none.
   */
  public _ReferentialConstraint[] getReferencedConstraintsForUpdate(int[] columns) throws
      DException;

  /**
   * Null when none.
   */
  public _ReferentialConstraint[] getReferencedConstraintsForDelete() throws DException;

  public void removeConstraintForTable(String tableName) throws DException;
}
