package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._GlobalSession;

/**
 * The check constraints of one table, loaded from the system tables on first use.
 */
public class CheckConstraintCharacteristics implements _CheckConstraintCharacteristics {

  DataDictionary dataDictionary;
  String tableName;
  _ColumnCharacteristics columnCharacteristics;
  _GlobalSession globalSession;
  boolean information;

  public CheckConstraintCharacteristics(DataDictionary dataDictionary, String tableName,
                                        _ColumnCharacteristics columnCharacteristics,
                                        _GlobalSession globalSession,
                                        boolean information) throws DException {
    this.dataDictionary = dataDictionary;
    this.tableName = tableName;
    this.columnCharacteristics = columnCharacteristics;
    this.globalSession = globalSession;
    this.information = information;
  }
}
