package com.daldalix.database.descriptors;

import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;

import java.util.ArrayList;

/**
 * Reads and writes the rows of the system tables for the descriptors. Rows are written through
 * the system session of the given session and read through the global session, which sees the
 * valid rows of every session, those the running statement wrote among them; ordinary users need
 * no privilege on the system tables.
 */
public class SqlSchemaConstants {

  private static final String columnPrivilegesQuery =
      "select * from system.Definition_Schema.Column_Privileges where grantee = ? or grantee = 'PUBLIC'";

  /**
   * The session the rows are written through: the given one when it is a system session itself,
   * so a statement the system session runs writes in its transaction; else its system session.
   */
  static _ServerSession getSystemSession(_ServerSession serverSession) throws DException {
    return "_SYSTEM".equals(serverSession.getCurrentUser()) ? serverSession
        : serverSession.getSystemServerSession();
  }

  /**
   * Runs a query on the system tables with the given parameters.
   */
  public static _TableRetriever getRetriever(_ServerSession serverSession, String query,
                                             Object[] parameters) throws DException {
    return serverSession.getGlobalSession().executeQuery(query, parameters);
  }

  /**
   * Inserts one row into a system table; null columns means all user columns in order. The row
   * is checked against the constraints the table has.
   */
  public static void insert(_ServerSession serverSession, String tableName, int[] columns,
                            Object[] values) throws DException {
    getSystemSession(serverSession).getServerTable(tableName).insert(columns, values);
  }

  /**
   * Deletes the row of a system table the record condition identifies.
   */
  public static void delete(_ServerSession serverSession, String tableName,
                            UniqueParameterisedCondition recordCondition, Object object) throws
      DException {
    getSystemSession(serverSession).getServerTable(tableName).delete(recordCondition);
  }

  /**
   * The column privilege descriptors held by the user and by PUBLIC.
   */
  public static ArrayList applicable_privileges(String user, _ServerSession serverSession) throws
      DException {
    ArrayList privileges = new ArrayList();
    _TableRetriever retriever = getRetriever(serverSession, columnPrivilegesQuery,
                                             new Object[] {user});
    TableIterator iterator = retriever.getIterator();
    if (iterator.first()) {
      Record record = new Record(retriever.getRecordReader());
      do {
        record.setObject(iterator.getObject());
        ColumnPrivilegeDescriptor descriptor = new ColumnPrivilegeDescriptor();
        descriptor.loadDataFromRecord(record, serverSession);
        privileges.add(descriptor);
      } while (iterator.next());
    }
    return privileges;
  }
}
