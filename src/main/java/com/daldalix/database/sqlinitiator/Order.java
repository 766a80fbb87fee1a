/*
 * Sorts records by chosen columns. getOrderValues pulls the sort key out of the record held by the
 * run-time variables, and the comparator from getComparator compares two such keys using the
 * per-column directions given at construction. The key is a bare value for one column and an
 * Object[] otherwise, and the comparator switches on the same length, so columnIndexes and
 * orderOfColumns must have equal lengths.
 */
package com.daldalix.database.sqlinitiator;

import com.daldalix.database.general.Record;
import com.daldalix.database.resource.DException;
import com.daldalix.database.resource.DRuntimeException;
import com.daldalix.database.sql.Check;

import java.io.Serializable;
import java.util.Comparator;

/**
 * An order over columns of a record: the names, the indexes and the direction of each column
 * (true is ascending). Order values are one value for one column and an Object[] for several.
 */
public class Order implements _Order {

  private String[] columns;

  private int[] columnIndexes;

  private boolean[] orderOfColumns;

  private Comparator comparator;

  public Order(String[] columns, int[] columnIndexes, boolean[] orderOfColumns) {
    this.columns = columns;
    this.columnIndexes = columnIndexes;
    this.orderOfColumns = orderOfColumns;
    // Built once and shared by every caller, and it keeps the direction array passed in rather
    // than its own.
    comparator = new OrderComparator(orderOfColumns);
  }

  public Comparator getComparator() throws DException {
    return comparator;
  }

  public String[] getColumns() throws DException {
    return columns;
  }

  public int[] getColumnIndexes() throws DException {
    return columnIndexes;
  }

  public boolean[] getOrderOfColumns() throws DException {
    return orderOfColumns;
  }

  public Object getOrderValues(_RunTimeVariables runTimeVariables) throws DException {
    Record record = runTimeVariables.getRecord();
    if (columnIndexes.length == 1) {
      return record.getObject(columnIndexes[0]);
    }
    // With indexes {2, 5} the key is {value at 2, value at 5}, matched position by position
    // against the directions.
    Object[] values = new Object[columnIndexes.length];
    for (int i = 0; i < columnIndexes.length; i++) {
      values[i] = record.getObject(columnIndexes[i]);
    }
    return values;
  }

  public String toString() {
    return java.util.Arrays.asList(columns) + " " + java.util.Arrays.toString(orderOfColumns);
  }

  /**
   * Compares order values column by column as conditions compare values (Check); null comes
   * before any value.
   */
  static class OrderComparator implements Comparator, Serializable {

    private boolean[] ascending;

    OrderComparator(boolean[] ascending) {
      this.ascending = ascending;
    }

    public int compare(Object first, Object second) {
      if (ascending.length == 1) {
        return compareValues(first, second, ascending[0]);
      }
      Object[] firstValues = (Object[]) first;
      Object[] secondValues = (Object[]) second;
      // The first column that differs decides: with ascending {true, false} and equal first
      // values, the second result is negated, so the value Check ranks later comes first.
      for (int i = 0; i < ascending.length; i++) {
        int cmp = compareValues(firstValues[i], secondValues[i], ascending[i]);
        if (cmp != 0) {
          return cmp;
        }
      }
      return 0;
    }

    private static int compareValues(Object first, Object second, boolean ascending) {
      int cmp;
      try {
        cmp = Check.getObject(first, second);
      } catch (DException ex) {
        // compare cannot throw the checked DException, so its code and parameters go out in an
        // unchecked one.
        throw new DRuntimeException(ex.getDseCode(), ex.getParameters());
      }
      return ascending ? cmp : -cmp;
    }
  }
}
