package com.daldalix.database.client;

import com.daldalix.database.resource.DException;

/**
 * The rows of a RecordSetBuffer whose filter columns hold the given values.
 */
public class RSBFiltered {
  private RecordSetBuffer recordSetBuffer;
  private Object[] allParameters;
  private String[] filterColumns;
  private Object[] filterValues;

  public RSBFiltered(RecordSetBuffer recordSetBuffer, Object[] allParameters) {
    this.recordSetBuffer = recordSetBuffer;
    this.allParameters = allParameters;
  }

  public void setFilterColumnsAndValues(String[] filterColumns, Object[] filterValues) throws DException {
    this.filterColumns = filterColumns;
    this.filterValues = filterValues;
  }
}
