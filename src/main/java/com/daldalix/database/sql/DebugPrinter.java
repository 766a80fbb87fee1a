package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

import java.util.Arrays;

/**
 * Text of an object for tracing; arrays, of objects or of primitives, print their elements.
 */
public class DebugPrinter {

  public static String print(Object object) throws DException {
    if (object instanceof Object[]) {
      return Arrays.deepToString((Object[]) object);
    }
    if (object instanceof int[]) {
      return Arrays.toString((int[]) object);
    }
    if (object instanceof boolean[]) {
      return Arrays.toString((boolean[]) object);
    }
    if (object instanceof long[]) {
      return Arrays.toString((long[]) object);
    }
    return String.valueOf(object);
  }
}
