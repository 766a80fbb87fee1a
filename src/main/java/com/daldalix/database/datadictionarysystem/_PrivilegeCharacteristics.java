package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;

/**
 * Privileges of one user and its roles, one privilege table per object.
 */
public interface _PrivilegeCharacteristics {

  public _PrivilegeTable getPrivilegeTable(String tableName) throws DException;

  public _PrivilegeTable getRoutinePrivilegeTable() throws DException;

  /**
   * Drops the cached privileges of the table.
   */
  public void removeTable(String tableName) throws DException;
}
