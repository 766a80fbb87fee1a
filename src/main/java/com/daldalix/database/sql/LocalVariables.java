/*
 * Keeps the last row seen and reads the group-by column values out of it through a record reader.
 * getGroupByValues reads from whatever row setOldRow last stored, looking up each named column's
 * internal index in turn.
 */
package com.daldalix.database.sql;

import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;

public class LocalVariables {
  public Object[] oldRow;

  /**
   * Names of the group-by columns whose values are read from the old row
   */
  private String[] groupByColumns;
  private _RecordReader recordReader;
  public LocalVariables(String[] groupByColumns, _RecordReader recordReader) throws
      DException {
    this.groupByColumns = groupByColumns;
    this.recordReader = recordReader;
  }

  public void setOldRow(Object[] oldRow) throws DException {
    this.oldRow = oldRow;
  }

  public Object[] getOldRow() throws DException {
    return oldRow;
  }

  /**
   * Values come back in the same order as groupByColumns; an empty name array gives an empty
   * result.
   */
  public Object[] getGroupByValues() throws DException {
    Object[] values= new Object[groupByColumns.length];
    for(int i = 0 ; i < values.length;i++){
      // The index is looked up by name on every call, not cached.
      int internalColumnIndex = recordReader.getInternalColumnIndex(groupByColumns[i]);
      values[i] = recordReader.getInternalObject(internalColumnIndex,oldRow);
    }
    return values;
  }
  

}
