package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._BVE;

/**
 * A primary key or unique constraint of a table.
 */
public interface _UniqueConstraint {

  /**
   * Condition matching the rows with given key values, its parameters in getColumns order.
   */
  public _BVE getCondition() throws DException;

  public int[] getColumns() throws DException;

  public QualifiedIdentifier getQualifiedIdentifier() throws DException;
}
