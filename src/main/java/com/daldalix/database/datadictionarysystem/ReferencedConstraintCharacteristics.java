package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._GlobalSession;

/**
 * The foreign keys of other tables that reference one table, loaded from the system tables on
 * first use.
 */
public class ReferencedConstraintCharacteristics implements
    _ReferencedConstraintCharacteristics {

  String tableName;
  _GlobalSession globalSession;
  boolean information;
  DataDictionary dataDictionary;

  public ReferencedConstraintCharacteristics(String tableName, _GlobalSession globalSession,
                                             boolean information,
                                             DataDictionary dataDictionary) throws DException {
    this.tableName = tableName;
    this.globalSession = globalSession;
    this.information = information;
    this.dataDictionary = dataDictionary;
  }

  public _ReferentialConstraint[] getReferencedConstraintsForUpdate(int[] columns) throws
      DException {
    throw new UnsupportedOperationException("pending");
  }

  public _ReferentialConstraint[] getReferencedConstraintsForDelete() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void removeConstraintForTable(String tableName) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
