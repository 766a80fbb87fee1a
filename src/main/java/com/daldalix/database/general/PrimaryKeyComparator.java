package com.daldalix.database.general;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders PrimaryKeys value by value, a nested key (one per table of a join) by its own values;
 * null sorts first, a shorter key before a longer one.
 */
public class PrimaryKeyComparator implements Comparator, Serializable {

  public int compare(Object first, Object second) {
    Object[] a = ((PrimaryKey) first).getValues();
    Object[] b = ((PrimaryKey) second).getValues();
    int length = Math.min(a.length, b.length);
    for (int i = 0; i < length; i++) {
      if (a[i] == b[i]) {
        continue;
      }
      if (a[i] == null || b[i] == null) {
        return a[i] == null ? -1 : 1;
      }
      int cmp = a[i] instanceof PrimaryKey ? compare(a[i], b[i]) : ((Comparable) a[i]).compareTo(b[i]);
      if (cmp != 0) {
        return cmp;
      }
    }
    return a.length - b.length;
  }
}
