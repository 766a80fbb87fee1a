/*
 * Declares one call, run, which maps an object to a result and may throw DException.
 */
package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

public interface Runable {
  public Object run(Object obj) throws DException;
}
