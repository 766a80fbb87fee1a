package com.daldalix.database.client;

import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._Order;

import java.util.Comparator;

/**
 * Orders the rows of a RecordSetBuffer by the values of the order columns of its retriever. It
 * compares RecordSetBuffer.LocationValues by their order values.
 */
public class RSBKeyComparator implements Comparator {
  private _RecordReader recordReader;
  private int[] orderColumns;
  private Comparator orderComparator;

  public RSBKeyComparator(_Order order, _RecordReader recordReader) throws DException {
    this.recordReader = recordReader;
    orderColumns = order.getColumnIndexes();
    orderComparator = order.getComparator();
  }

  /**
   * Returns the values of the order columns in the row. The order names its columns by their
   * internal indexes in the row, which need not be among the selected columns.
   */
  public Object getOrderValues(Object row) throws DException {
    Object[] values = new Object[orderColumns.length];
    for (int i = 0; i < values.length; i++) {
      values[i] = recordReader.getInternalObject(orderColumns[i], row);
    }
    return values;
  }

  public int compare(Object location1, Object location2) {
    return orderComparator.compare( ( (RecordSetBuffer.LocationValues) location1).orderValues,
                                   ( (RecordSetBuffer.LocationValues) location2).orderValues);
  }
}
