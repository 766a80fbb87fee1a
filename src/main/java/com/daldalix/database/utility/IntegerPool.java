package com.daldalix.database.utility;

/**
 * Shared Integer constants returned by condition evaluation.
 */
public interface IntegerPool {
  Integer Integer0 = new Integer(0);
  Integer Integer1 = new Integer(1);
  Integer Integer_2 = new Integer(-2);
}
