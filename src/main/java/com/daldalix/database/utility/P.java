package com.daldalix.database.utility;

import java.util.Arrays;

import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;

/**
 * Static helpers for printing values while tracing and for searching small arrays.
 */
public class P {

  public static void pln(Object value) {
    System.out.println(value);
  }

  /**
   * Text of a value; arrays show their elements, nested arrays included.
   */
  public static String print(Object value) {
    if (value instanceof byte[]) {
      return Arrays.toString((byte[]) value);
    }
    if (value instanceof int[]) {
      return Arrays.toString((int[]) value);
    }
    if (value instanceof Object[]) {
      return Arrays.deepToString((Object[]) value);
    }
    return String.valueOf(value);
  }

  /**
   * Text of the elements themselves, without looking into nested arrays.
   */
  public static String printEssential(Object[] values) {
    return values == null ? "null" : Arrays.asList(values).toString();
  }

  public static int indexOf(int[] values, int value) {
    for (int i = 0; values != null && i < values.length; i++) {
      if (values[i] == value) {
        return i;
      }
    }
    return -1;
  }

  public static int indexOfIgnoreCase(String[] values, String value) {
    for (int i = 0; values != null && i < values.length; i++) {
      if (values[i] == null ? value == null : values[i].equalsIgnoreCase(value)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Prints every row of the retriever, column values through its record reader.
   */
  public static void showTableRetriever(_TableRetriever retriever) {
    try {
      _RecordReader reader = retriever.getRecordReader();
      Object[] rows = retriever.fetchAllRows(false);
      pln("rows " + (rows == null ? 0 : rows.length) + " of " + retriever);
      for (int i = 0; rows != null && i < rows.length; i++) {
        pln(print(reader.getObject(rows[i])));
      }
    } catch (DException ex) {
      pln(ex.getMessage());
    }
  }
}
