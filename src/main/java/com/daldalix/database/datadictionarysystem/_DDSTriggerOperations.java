package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;

/**
 * Keeps the cached triggers of a table in step when a trigger is created or dropped.
 */
public interface _DDSTriggerOperations {

  public void addTrigger(String tableName, boolean persistence, _Trigger _t) throws DException;

  public void removeTrigger(String tableName, boolean persistence, _Trigger _t) throws
      DException;
}
