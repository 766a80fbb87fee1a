package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.database.resource.DException;

/**
 * A foreign key constraint between a referencing and a referenced table.
 */
public interface _ReferentialConstraint {

  public String getReferencedTable() throws DException;

  public QualifiedIdentifier getQualifiedIdentifier() throws DException;
}
