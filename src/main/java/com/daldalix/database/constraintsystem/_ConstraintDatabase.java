/*
 * Gives the constraint table for a table name, and forgets it again on removal.
 */
package com.daldalix.database.constraintsystem;

import com.daldalix.database.resource.DException;

/**
 * The constraint tables of one database.
 */
public interface _ConstraintDatabase {

  public _ConstraintTable getConstraintTable(String tableName) throws DException;

  public void removeTable(String tableName) throws DException;
}
