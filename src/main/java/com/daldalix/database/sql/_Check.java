package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

/**
 * A comparison of two values of known types: -1, 0 or 1.
 */
public interface _Check {

  public int getObject(Object first, Object second) throws DException;
}
