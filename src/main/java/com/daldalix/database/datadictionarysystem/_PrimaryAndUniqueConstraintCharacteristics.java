/*
 * Declares lookups of a table's primary key and unique constraints, each a _UniqueConstraint with
 * its columns and a key-value condition.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * The primary key and unique constraints of a table.
 */
public interface _PrimaryAndUniqueConstraintCharacteristics {

  public _UniqueConstraint getPrimaryConstraints() throws DException;

  /**
   * This lookup goes by the column indexes of the table, while the ArrayList overloads go by
   * constraint name.
   */
  public _UniqueConstraint[] getUniqueConstraints(int[] columnIndexes) throws DException;

  public _UniqueConstraint[] getUniqueConstraints(ArrayList constraintNames) throws DException;

  public _UniqueConstraint[] getPrimaryConstraints(ArrayList constraintNames) throws DException;

  public _UniqueConstraint[] getConstraints() throws DException;

  public double get_size() throws DException;
}
