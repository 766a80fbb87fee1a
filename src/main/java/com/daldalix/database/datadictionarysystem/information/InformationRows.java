package com.daldalix.database.datadictionarysystem.information;

import java.util.ArrayList;

/**
 * What the system tables hold on one object, or on the columns, indexes, triggers or constraints
 * of one table: the names of the columns read and the rows, each an Object[] of their values.
 * It is passed by value.
 */
public class InformationRows implements _ColumnsInformation, _IndexInformation,
    _TriggerInformation, _ConstraintInformation, _ViewInformation, _RoleInformation,
    _ProcedureInformation {

  private String[] columnNames;

  private ArrayList rows;

  public InformationRows(String[] columnNames, ArrayList rows) {
    this.columnNames = columnNames;
    this.rows = rows;
  }

  public String[] getColumnNames() {
    return columnNames;
  }

  public ArrayList getRows() {
    return rows;
  }
}
