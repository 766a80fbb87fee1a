package com.daldalix.database.descriptors;

import com.daldalix.database.datadictionarysystem.ParsedQueryGetter;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datadictionarysystem._UniqueConstraint;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.database.resource.DException;
import com.daldalix.database.retrievalsystem._RetrievalOperation;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.utility.P;

/**
 * A primary key or unique constraint of a table: its key columns and the condition that finds a
 * key value. Before a save, columnNames holds the key columns in key order.
 */
public class UniqueConstraintDescriptor implements _UniqueConstraint {
  public TableConstraintDescriptor tableConstraintDescriptor;
  public String[] columnNames;
  private int[] columns;
  private _BVE condition;

  public UniqueConstraintDescriptor() throws DException {
  }

  /**
   * Loads the key columns of the constraint named by tableConstraintDescriptor.
   */
  public void load(_RetrievalOperation retrievalOperation,
                   _ColumnCharacteristics columnCharacteristics) throws DException {
    columnNames = TableConstraintDescriptor.getFirstColumn(retrievalOperation.executeQuery(
        ParsedQueryGetter.getKeyColumnsQuery(), new Object[] {
        tableConstraintDescriptor.constraint_catalog, tableConstraintDescriptor.constraint_schema,
        tableConstraintDescriptor.constraint_name}));
    columns = columnCharacteristics.getColumnIndexes(columnNames);
    condition = TableConstraintDescriptor.getCondition(columnNames);
  }

  /**
   * The constraint_type of the constraint.
   */
  public String getType() throws DException {
    return tableConstraintDescriptor.constraint_type;
  }

  public String[] getColumnNames() throws DException {
    return columnNames;
  }

  public boolean isConstraintColumn(int columnIndex) throws DException {
    return P.indexOf(columns, columnIndex) != -1;
  }

  public _BVE getCondition() throws DException {
    return condition;
  }

  public int[] getColumns() throws DException {
    return columns;
  }

  public QualifiedIdentifier getQualifiedIdentifier() throws DException {
    return new QualifiedIdentifier(tableConstraintDescriptor.constraint_catalog,
                                   tableConstraintDescriptor.constraint_schema,
                                   tableConstraintDescriptor.constraint_name);
  }
}
