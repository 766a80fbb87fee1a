package com.daldalix.database.constraintsystem;

import com.daldalix.database.resource.DException;

/**
 * Hands out one constraint database per database name.
 */
public interface _ConstraintSystem {

  public _ConstraintDatabase getConstraintDatabase(String databaseName) throws DException;

  public void deleteDatabase(String databaseName) throws DException;
}
