package com.daldalix.database.datadictionarysystem.information;

import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.resource.DRuntimeException;
import com.daldalix.database.serversystem._SessionInformation;
import com.daldalix.database.sessionsystem._GlobalSession;

import java.util.ArrayList;

/**
 * The objects of one open database as its Tables system table describes them, read through the
 * global session of a connection to it, each time they are asked for.
 */
public class DatabaseInformation implements _DatabaseInformation {

  private static final String TABLES =
      "select table_catalog, table_schema, table_name from system.Definition_Schema.Tables"
      + " where table_type ";

  private _GlobalSession globalSession;

  public DatabaseInformation(_GlobalSession globalSession) {
    this.globalSession = globalSession;
  }

  /**
   * The qualified names of the tables that are not views, system tables too.
   */
  public ArrayList getAllTables() {
    return getNames(TABLES + "<> ?");
  }

  public ArrayList getAllViews() {
    return getNames(TABLES + "= ?");
  }

  private ArrayList getNames(String query) {
    try {
      _TableRetriever retriever = globalSession.executeQuery(query, new Object[] {"VIEW"});
      _RecordReader reader = retriever.getRecordReader();
      ArrayList names = new ArrayList();
      TableIterator iterator = retriever.getIterator();
      if (iterator.first()) {
        do {
          Object row = iterator.getObject();
          names.add(reader.getObject(0, row) + "." + reader.getObject(1, row) + "."
                    + reader.getObject(2, row));
        } while (iterator.next());
      }
      return names;
    }
    catch (DException ex) {
      throw new DRuntimeException(ex.getDseCode(), ex.getParameters());
    }
  }

  public ArrayList getAllRoles() {
    throw new UnsupportedOperationException("pending");
  }

  public ArrayList getAllProcedures() {
    throw new UnsupportedOperationException("pending");
  }

  public ArrayList getAllSessions() {
    throw new UnsupportedOperationException("pending");
  }

  public _TableInformation getTableInformation(String tableName) {
    throw new UnsupportedOperationException("pending");
  }

  public _RoleInformation getRoleInformation(String roleName) {
    throw new UnsupportedOperationException("pending");
  }

  public _ViewInformation getViewInformation(String viewName) {
    throw new UnsupportedOperationException("pending");
  }

  public _SessionInformation getSessionInformation(Object sessionId) {
    throw new UnsupportedOperationException("pending");
  }

  public _ProcedureInformation getProcedureInformation(String procedureName) {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Nothing is kept between calls, so there is nothing to read again.
   */
  public void refresh() {
  }

  public void refresh(int systemObjects) {
  }
}
