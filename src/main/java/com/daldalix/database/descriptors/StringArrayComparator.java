package com.daldalix.database.descriptors;

import java.util.Comparator;

/**
 * Orders String arrays element by element, ignoring case, the shorter first on a common prefix.
 */
public class StringArrayComparator implements Comparator {

  public int compare(Object o1, Object o2) {
    String[] array1 = (String[]) o1;
    String[] array2 = (String[]) o2;
    int min = Math.min(array1.length, array2.length);
    for (int i = 0; i < min; i++) {
      int check = array1[i].compareToIgnoreCase(array2[i]);
      if (check != 0) {
        return check;
      }
    }
    return array1.length - array2.length;
  }
}
