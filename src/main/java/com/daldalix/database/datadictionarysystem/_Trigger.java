package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.SQLexecutablestatement;
import com.daldalix.database.sqlinitiator._BVE;

/**
 * A trigger defined on a table.
 */
public interface _Trigger {

  /**
   * The WHEN condition; null when the trigger has none.
   */
  public _BVE getSearchCondition() throws DException;

  public String getNewAliasName() throws DException;

  public String getOldAliasName() throws DException;

  public SQLexecutablestatement[] getStatement() throws DException;

  public int getTriggerType() throws DException;
}
