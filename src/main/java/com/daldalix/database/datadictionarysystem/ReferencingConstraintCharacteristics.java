package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._GlobalSession;

/**
 * The foreign keys one table holds, loaded from the system tables on first use.
 */
public class ReferencingConstraintCharacteristics implements
    _ReferencingConstraintCharacteristics {

  String tableName;
  _GlobalSession globalSession;
  boolean information;
  DataDictionary dataDictionary;

  public ReferencingConstraintCharacteristics(String tableName, _GlobalSession globalSession,
                                              boolean information,
                                              DataDictionary dataDictionary) throws DException {
    this.tableName = tableName;
    this.globalSession = globalSession;
    this.information = information;
    this.dataDictionary = dataDictionary;
  }

  public _ReferentialConstraint[] getReferencingConstraints() throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
