package Debugger;

import java.util.Arrays;

/**
 * Stand-in for the tracing helper the code calls, whose package lies outside the product's.
 * It does nothing unless the system property "debugger.trace" is "true"; then push, pop, out and
 * outP print to standard error. isEnb(flag) is true when "debugger.trace" is "true" or the system
 * property "debugger." + flag is "true".
 */
public class D {

  private static final boolean TRACE = Boolean.getBoolean("debugger.trace");

  public static boolean pushCheck(String methodId) {
    return TRACE;
  }

  public static void push(Object self, Object[] nameValuePairs) {
    if (TRACE) {
      System.err.println("> " + (self == null ? "static" : self.getClass().getName()) + " "
                         + print(nameValuePairs));
    }
  }

  public static void pop(String methodId) {
    if (TRACE) {
      System.err.println("< " + methodId);
    }
  }

  public static void out(String text) {
    if (TRACE) {
      System.err.println(text);
    }
  }

  public static void outP(Object... labelsAndValues) {
    if (TRACE) {
      StringBuffer line = new StringBuffer();
      for (int i = 0; i < labelsAndValues.length; i++) {
        line.append(i == 0 ? "" : " ").append(print(labelsAndValues[i]));
      }
      System.err.println(line);
    }
  }

  public static Object o(int value) {
    return new Integer(value);
  }

  public static Object o(long value) {
    return new Long(value);
  }

  public static Object o(boolean value) {
    return Boolean.valueOf(value);
  }

  public static Object o(Object value) {
    return value;
  }

  public static String print(Object value) {
    if (value instanceof int[]) {
      return Arrays.toString((int[]) value);
    }
    if (value instanceof Object[]) {
      return Arrays.deepToString((Object[]) value);
    }
    return String.valueOf(value);
  }

  public static void setReturnValue(Object value) {
    if (TRACE) {
      System.err.println("= " + print(value));
    }
  }

  public static boolean isEnb(String flag) {
    return TRACE || Boolean.getBoolean("debugger." + flag);
  }

  public static void showArray(Object values) {
    if (TRACE) {
      System.err.println(print(values));
    }
  }
}
