package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * Accumulates the aggregate columns of a query (SUM, COUNT, AVG, MIN, MAX and COUNT(*)) over the
 * records of one group.
 */
public class FunctionRecord {

  private ColumnDetails[] aggregateColumns;

  public FunctionRecord(ColumnDetails[] aggregateColumns) throws DException {
    this.aggregateColumns = aggregateColumns;
  }

  /**
   * One functional column per aggregate column.
   */
  public FunctionalCharacteristics[] getFunctionalCharacteristics() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Adds the record held by the run time variables to the accumulators.
   */
  public void addRecord(_RunTimeVariables runTimeVariables) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * The aggregate values of the group, in column order; the accumulators start again.
   */
  public Object[] Finalize() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _AggregateEvent[] getAggregateEvents() throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
