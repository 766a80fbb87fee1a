/*
 * Generates successive names DUMMYRULE0, DUMMYRULE1 and so on from a shared static counter.
 */
package com.daldalix.database.productionrules;

public class DummyNameGetter {
  private static int counter = 0;
  private static String prefix = "DUMMYRULE";
  public static String getNameOfOrProductionRule() {
    String str =  prefix + counter;
    counter++;
    return str;
  }
}
