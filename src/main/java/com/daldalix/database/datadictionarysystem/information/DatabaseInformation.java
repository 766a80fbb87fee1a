package com.daldalix.database.datadictionarysystem.information;

import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.resource.DRuntimeException;
import com.daldalix.database.serversystem.SessionInformation;
import com.daldalix.database.serversystem._Connection;
import com.daldalix.database.serversystem._SessionInformation;
import com.daldalix.database.sessionsystem.SessionSystem;
import com.daldalix.database.sessionsystem._GlobalSession;
import com.daldalix.database.sessionsystem._Session;

import java.util.ArrayList;

/**
 * The objects of one open database as its system tables describe them, and its sessions, read
 * through a connection to it each time they are asked for. Objects are named as
 * "catalog.schema.name".
 */
public class DatabaseInformation implements _DatabaseInformation {

  private static final String TABLES =
      "select table_catalog, table_schema, table_name from system.Definition_Schema.Tables"
      + " where table_type ";

  private static final String NAMED =
      " where table_catalog = ? and table_schema = ? and table_name = ?";

  private static final String[] TABLE_QUERIES = {
      "select table_catalog, table_schema, table_name, table_type"
      + " from system.Definition_Schema.Tables" + NAMED,
      "select column_name, ordinal_position, dtd_identifier, column_default, is_nullable"
      + " from system.Definition_Schema.Columns" + NAMED + " order by ordinal_position",
      "select indexname, indextablename from system.Definition_Schema.INDEXINFO" + NAMED,
      "select trigger_name, event_manipulation, action_timing, action_orientation,"
      + " action_statement from system.Definition_Schema.Triggers where event_object_catalog = ?"
      + " and event_object_schema = ? and event_object_table = ?",
      "select constraint_name, constraint_type, is_deferrable, initially_deferred"
      + " from system.Definition_Schema.Table_Constraints" + NAMED};

  private static final String VIEW =
      "select table_catalog, table_schema, table_name, view_definition, check_option,"
      + " is_updatable, is_insertable_into from system.Definition_Schema.Views" + NAMED;

  private _Connection connection;

  private _GlobalSession globalSession;

  public DatabaseInformation(_Connection connection) throws DException {
    this.connection = connection;
    globalSession = connection.getGlobalSession();
  }

  /**
   * The qualified names of the tables that are not views, system tables too.
   */
  public ArrayList getAllTables() {
    return getNames(TABLES + "<> ?", new Object[] {"VIEW"});
  }

  public ArrayList getAllViews() {
    return getNames(TABLES + "= ?", new Object[] {"VIEW"});
  }

  /**
   * The values of each row read joined by dots.
   */
  private ArrayList getNames(String query, Object[] parameters) {
    ArrayList rows = read(query, parameters).getRows();
    ArrayList names = new ArrayList();
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      StringBuffer name = new StringBuffer().append(row[0]);
      for (int j = 1; j < row.length; j++) {
        name.append('.').append(row[j]);
      }
      names.add(name.toString());
    }
    return names;
  }

  private InformationRows read(String query, Object[] parameters) {
    try {
      _TableRetriever retriever = globalSession.executeQuery(query, parameters);
      _RecordReader reader = retriever.getRecordReader();
      String[] columnNames = retriever.getColumnCharacteristics().getColumnNames();
      ArrayList rows = new ArrayList();
      TableIterator iterator = retriever.getIterator();
      if (iterator.first()) {
        do {
          Object row = iterator.getObject();
          Object[] values = new Object[columnNames.length];
          for (int i = 0; i < values.length; i++) {
            values[i] = reader.getObject(i, row);
          }
          rows.add(values);
        } while (iterator.next());
      }
      return new InformationRows(columnNames, rows);
    }
    catch (DException ex) {
      throw new DRuntimeException(ex.getDseCode(), ex.getParameters());
    }
  }

  /**
   * The catalog, schema and name of a qualified name; null when it has not three parts.
   */
  private static Object[] getParts(String name) {
    String[] parts = name.split("\\.");
    return parts.length == 3 ? parts : null;
  }

  public ArrayList getAllRoles() {
    return getNames("select role_name from system.Definition_Schema.Roles", null);
  }

  public ArrayList getAllProcedures() {
    return getNames("select specific_catalog, specific_schema, specific_name"
        + " from system.Definition_Schema.Routines where routine_type = ?",
        new Object[] {"PROCEDURE"});
  }

  /**
   * The names of the sessions open on the database, but for the one this information reads
   * through.
   */
  public ArrayList getAllSessions() {
    try {
      ArrayList sessions = getSessions();
      ArrayList names = new ArrayList();
      for (int i = 0; i < sessions.size(); i++) {
        Object name = ((_Session) sessions.get(i)).getSessionConstant();
        if (!name.equals(connection.getSessionConstant())) {
          names.add(name);
        }
      }
      return names;
    }
    catch (DException ex) {
      throw new DRuntimeException(ex.getDseCode(), ex.getParameters());
    }
  }

  private ArrayList getSessions() throws DException {
    return ((SessionSystem) connection.getUserSession().getSession().getSessionSystem()).
        getSessions();
  }

  /**
   * A table or a view; one the database has not fails with DSE959, since the information is
   * handed on as a remote object.
   */
  public _TableInformation getTableInformation(String tableName) {
    Object[] parts = getParts(tableName);
    InformationRows[] information = new InformationRows[TABLE_QUERIES.length];
    for (int i = 0; parts != null && i < information.length; i++) {
      information[i] = read(TABLE_QUERIES[i], parts);
    }
    if (parts == null || information[0].getRows().isEmpty()) {
      throw new DRuntimeException("DSE959", new Object[] {tableName});
    }
    return new TableInformation((Object[]) information[0].getRows().get(0), information[1],
                                information[2], information[3], information[4]);
  }

  /**
   * The grants of the role, null when the Roles system table has no such role.
   */
  public _RoleInformation getRoleInformation(String roleName) {
    Object[] name = {roleName};
    return read("select role_name from system.Definition_Schema.Roles where role_name = ?", name).
        getRows().isEmpty() ? null : read("select role_name, grantee, grantor, is_grantable"
        + " from system.Definition_Schema.Role_Authorization_Descriptors where role_name = ?", name);
  }

  /**
   * The row of the Views system table for the view, null when the database has no such view.
   */
  public _ViewInformation getViewInformation(String viewName) {
    return describe(VIEW, viewName);
  }

  /**
   * The rows the query reads for the parts of the qualified name, null when there are none.
   */
  private InformationRows describe(String query, String name) {
    Object[] parts = getParts(name);
    InformationRows rows = parts == null ? null : read(query, parts);
    return rows == null || rows.getRows().isEmpty() ? null : rows;
  }

  /**
   * The user and isolation level of the session of the name, null when none is open.
   */
  public _SessionInformation getSessionInformation(Object sessionName) {
    try {
      ArrayList sessions = getSessions();
      for (int i = 0; i < sessions.size(); i++) {
        _Session session = (_Session) sessions.get(i);
        if (session.getSessionConstant().equals(sessionName)) {
          return new SessionInformation(String.valueOf(sessionName), session.getCurrentUser(),
                                        session.getIsolationLevel());
        }
      }
      return null;
    }
    catch (DException ex) {
      throw new DRuntimeException(ex.getDseCode(), ex.getParameters());
    }
  }

  /**
   * The row of the Routines system table for the procedure, null when the database has none of
   * the name.
   */
  public _ProcedureInformation getProcedureInformation(String procedureName) {
    return describe("select specific_catalog, specific_schema, specific_name, routine_definition,"
        + " external_name, external_language, parameter_style, sql_data_access"
        + " from system.Definition_Schema.Routines where specific_catalog = ?"
        + " and specific_schema = ? and specific_name = ?", procedureName);
  }

  /**
   * Nothing is kept between calls, so there is nothing to read again.
   */
  public void refresh() {
  }

  public void refresh(int systemObjects) {
  }
}
