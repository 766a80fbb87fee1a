package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

import java.sql.Timestamp;

/**
 * Compares two Timestamp values: -1, 0 or 1 as the first is before, equal to or after the second.
 */
public class TimeStampTimeStamp implements _Check {

  public int getObject(Object a, Object b) throws DException {
    return ((Timestamp) a).compareTo((Timestamp) b);
  }
}
