package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;

/**
 * The triggers of a table by timing and event. A getter returns null when there is none.
 */
public interface _TriggerCharacteristics {

  public _Trigger[] getAfterInsertTriggers() throws DException;

  public _Trigger[] getAfterUpdateTriggers(int[] columns) throws DException;

  public _Trigger[] getAfterDeleteTriggers() throws DException;

  public _Trigger[] getBeforeInsertTriggers() throws DException;

  public _Trigger[] getBeforeUpdateTriggers(int[] columns) throws DException;

  public _Trigger[] getBeforeDeleteTriggers() throws DException;

  public void addTrigger(_Trigger trigger) throws DException;

  public void removeTrigger(_Trigger trigger) throws DException;
}
