package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Orders first by one order, then by the next, and so on. Its order values hold one entry per
 * order, each as that order gives it; null orders are left out.
 */
public class JoinOrder implements _Order {

  private _Order[] orders;

  public JoinOrder(_Order[] orders) {
    ArrayList list = new ArrayList(orders.length);
    for (int i = 0; i < orders.length; i++) {
      if (orders[i] != null) {
        list.add(orders[i]);
      }
    }
    this.orders = (_Order[]) list.toArray(new _Order[0]);
  }

  public Comparator getComparator() throws DException {
    Comparator[] comparators = new Comparator[orders.length];
    for (int i = 0; i < orders.length; i++) {
      comparators[i] = orders[i].getComparator();
    }
    return new JoinComparator(comparators);
  }

  public String[] getColumns() throws DException {
    ArrayList list = new ArrayList();
    for (int i = 0; i < orders.length; i++) {
      list.addAll(Arrays.asList(orders[i].getColumns()));
    }
    return (String[]) list.toArray(new String[0]);
  }

  public int[] getColumnIndexes() throws DException {
    ArrayList list = new ArrayList();
    for (int i = 0; i < orders.length; i++) {
      int[] indexes = orders[i].getColumnIndexes();
      for (int j = 0; j < indexes.length; j++) {
        list.add(new Integer(indexes[j]));
      }
    }
    return RetrieverCommon.getIntArray(list);
  }

  public boolean[] getOrderOfColumns() throws DException {
    ArrayList list = new ArrayList();
    for (int i = 0; i < orders.length; i++) {
      boolean[] order = orders[i].getOrderOfColumns();
      for (int j = 0; j < order.length; j++) {
        list.add(Boolean.valueOf(order[j]));
      }
    }
    boolean[] result = new boolean[list.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = ((Boolean) list.get(i)).booleanValue();
    }
    return result;
  }

  public Object getOrderValues(_RunTimeVariables runTimeVariables) throws DException {
    Object[] values = new Object[orders.length];
    for (int i = 0; i < orders.length; i++) {
      values[i] = orders[i].getOrderValues(runTimeVariables);
    }
    return values;
  }

  /**
   * Compares the entries of two order values one by one, each with its order's comparator.
   */
  static class JoinComparator implements Comparator, Serializable {

    private Comparator[] comparators;

    JoinComparator(Comparator[] comparators) {
      this.comparators = comparators;
    }

    public int compare(Object first, Object second) {
      Object[] firstValues = (Object[]) first;
      Object[] secondValues = (Object[]) second;
      for (int i = 0; i < comparators.length; i++) {
        int cmp = comparators[i].compare(firstValues[i], secondValues[i]);
        if (cmp != 0) {
          return cmp;
        }
      }
      return 0;
    }
  }
}
