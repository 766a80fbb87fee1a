package com.daldalix.database.descriptors;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datadictionarysystem._UniqueConstraint;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.database.resource.DException;
import com.daldalix.database.retrievalsystem._RetrievalOperation;
import com.daldalix.database.sqlinitiator._BVE;

/**
 * A primary key or unique constraint of a table: its key columns and the condition that finds a
 * key value.
 */
public class UniqueConstraintDescriptor implements _UniqueConstraint {
  public TableConstraintDescriptor tableConstraintDescriptor;

  public UniqueConstraintDescriptor() throws DException {
  }

  /**
   * Loads the key columns of the constraint named by tableConstraintDescriptor.
   */
  public void load(_RetrievalOperation retrievalOperation,
                   _ColumnCharacteristics columnCharacteristics) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * The constraint_type of the constraint.
   */
  public String getType() throws DException {
    return tableConstraintDescriptor.constraint_type;
  }

  public String[] getColumnNames() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public boolean isConstraintColumn(int columnIndex) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _BVE getCondition() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public int[] getColumns() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public QualifiedIdentifier getQualifiedIdentifier() throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
