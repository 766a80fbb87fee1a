package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

/**
 * A functional column whose value comes from a column of the enclosing query (a correlated
 * reference in a subquery).
 */
public class ParentColumnCharacteristics extends FunctionalCharacteristics {

  private queryspecification parent;

  public ParentColumnCharacteristics(String columnName, int type, int size,
                                     ColumnDetails[] columnDetails,
                                     queryspecification parent) throws DException {
    super(columnName, type, size, columnDetails);
    this.parent = parent;
  }
}
