package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._BVE;

/**
 * A foreign key constraint between a referencing and a referenced table.
 */
public interface _ReferentialConstraint {

  public String getReferencedTable() throws DException;

  public QualifiedIdentifier getQualifiedIdentifier() throws DException;

  public String getReferencingTable() throws DException;

  /**
   * The foreign key columns in the referencing table, in key order.
   */
  public int[] getReferencingColumns() throws DException;

  /**
   * The key columns in the referenced table, in key order.
   */
  public int[] getReferencedColumns() throws DException;

  /**
   * Condition on the referenced table, its parameters the key values in key order.
   */
  public _BVE getReferencedCondition() throws DException;

  /**
   * Condition on the referencing table, its parameters the key values in key order.
   */
  public _BVE getReferencingCondition() throws DException;
}
