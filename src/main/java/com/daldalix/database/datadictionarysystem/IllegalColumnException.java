/*
 * DException variants for a bad index column: DSE1130 takes the column name and DSE1131 the column
 * position, each followed by the index name.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;

public class IllegalColumnException extends DException {
  public IllegalColumnException(String indexName, String columnName) {
    super("DSE1130", new Object[]{columnName, indexName});
  }

  public IllegalColumnException(String indexName, int columnIndex) {
    super("DSE1131",
          new Object[] {new Integer(columnIndex), indexName});
  }
}
