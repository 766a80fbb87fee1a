package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.ParameterisedCondition;

/**
 * What one user may do on one table or routine. Privilege codes: 0 insert, 1 update, 2 delete,
 * 3 select.
 */
public interface _PrivilegeTable {

  public boolean hasTablePrivileges(int privilegeType) throws DException;

  public boolean hasColumnPrivileges(int privilege, int[] columns) throws DException;

  public ParameterisedCondition getPrivilegeCondition() throws DException;

  public boolean hasExecutionRights(String specific_catalog, String specific_schema,
                                    String specific_name) throws DException;
}
