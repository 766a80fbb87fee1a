package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.Order;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Orders first by one order, then by the next, and so on: as one order over the columns of all of
 * them, whose values are one value for one column and an Object[] for several. Null orders are
 * left out.
 */
public class JoinOrder implements _Order {

  private _Order[] orders;

  private Order flat;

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
    return flat().getComparator();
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
    return flat().getOrderValues(runTimeVariables);
  }

  /**
   * The one order over the columns of all the orders, which reads and compares the values.
   */
  private Order flat() throws DException {
    if (flat == null) {
      flat = new Order(getColumns(), getColumnIndexes(), getOrderOfColumns());
    }
    return flat;
  }
}
