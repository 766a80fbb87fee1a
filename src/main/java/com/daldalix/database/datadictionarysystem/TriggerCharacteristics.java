package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._GlobalSession;

/**
 * The triggers of one table, loaded from the system tables on first use.
 */
public class TriggerCharacteristics implements _TriggerCharacteristics {

  String tableName;
  _GlobalSession globalSession;
  boolean information;
  String[] columnNames;

  public TriggerCharacteristics(String tableName, _GlobalSession globalSession,
                                boolean information, String[] columnNames) throws DException {
    this.tableName = tableName;
    this.globalSession = globalSession;
    this.information = information;
    this.columnNames = columnNames;
  }

  public _Trigger[] getAfterInsertTriggers() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _Trigger[] getAfterUpdateTriggers(int[] columns) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _Trigger[] getAfterDeleteTriggers() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _Trigger[] getBeforeInsertTriggers() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _Trigger[] getBeforeUpdateTriggers(int[] columns) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _Trigger[] getBeforeDeleteTriggers() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void addTrigger(_Trigger trigger) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void removeTrigger(_Trigger trigger) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
