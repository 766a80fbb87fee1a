/*
 * Declares a browsing view of one database. The getAll methods list object names, and each getter
 * describes one named object. DatabaseInformation implements it by querying the system tables on
 * every call.
 */
package com.daldalix.database.datadictionarysystem.information;

import com.daldalix.database.serversystem._SessionInformation;

import java.util.ArrayList;

/**
 * Lists the objects of one database (tables, roles, procedures, views, sessions) and describes
 * each.
 */
public interface _DatabaseInformation {

  /**
   * In DatabaseInformation each name is catalog.schema.name, and views are left out.
   */
  public ArrayList getAllTables();

  public ArrayList getAllRoles();

  public ArrayList getAllProcedures();

  public ArrayList getAllViews();

  public ArrayList getAllSessions();

  /**
   * DatabaseInformation throws DSE959 here for an unknown name or one without three parts.
   */
  public _TableInformation getTableInformation(String tableName);

  public _RoleInformation getRoleInformation(String roleName);

  public _ViewInformation getViewInformation(String viewName);

  public _SessionInformation getSessionInformation(Object sessionId);

  public _ProcedureInformation getProcedureInformation(String procedureName);

  public void refresh();

  public void refresh(int systemObjects);
}
