/*
 * Holds a table's column layout in public fields: counts, record size, a fixed-table flag and
 * per-column arrays.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;

import java.io.Serializable;

public class ColumnProperties implements _ColumnProperties, Serializable {
  public int variableColumns;
  public int columnCount;
  public int recordSize;
  public boolean fixedTable;
  public int[] variableColumnsArray;
  public int[] fixedLengths;
  public int[] columnPointer;
  public boolean[] fixed;
  public boolean[] blobClob;
  public int[] size;
  public int[] type;

  /**
   * Sets nothing, so every field keeps its Java default (0, false or null) until assigned.
   */
  public ColumnProperties() throws DException {
  }

  public double get_size() throws DException {
    return 8;
  }

}
