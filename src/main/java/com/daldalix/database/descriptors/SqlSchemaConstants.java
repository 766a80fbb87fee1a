package com.daldalix.database.descriptors;

import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;

import java.util.ArrayList;

/**
 * Reads and writes the rows of the system tables for the descriptors.
 */
public class SqlSchemaConstants {

  /**
   * Runs a query on the system tables with the given parameters.
   */
  public static _TableRetriever getRetriever(_ServerSession serverSession, String query,
                                             Object[] parameters) throws DException {
    return (_TableRetriever) serverSession.executeQuery(query, parameters);
  }

  /**
   * Inserts one row into a system table; null columns means all user columns in order. A
   * duplicate key fails with DSE1255.
   */
  public static void insert(_ServerSession serverSession, String tableName, int[] columns,
                            Object[] values) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Deletes the row of a system table the record condition identifies.
   */
  public static void delete(_ServerSession serverSession, String tableName,
                            UniqueParameterisedCondition recordCondition, Object object) throws
      DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * The privilege descriptors held by the user and by PUBLIC.
   */
  public static ArrayList applicable_privileges(String user, _ServerSession serverSession) throws
      DException {
    throw new UnsupportedOperationException("pending");
  }
}
