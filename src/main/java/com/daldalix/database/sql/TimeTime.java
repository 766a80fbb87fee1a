package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

import java.sql.Time;

/**
 * Compares two Time values: -1, 0 or 1 as the first is before, equal to or after the second.
 */
public class TimeTime implements _Check {

  public int getObject(Object a, Object b) throws DException {
    return ((Time) a).compareTo((Time) b);
  }
}
