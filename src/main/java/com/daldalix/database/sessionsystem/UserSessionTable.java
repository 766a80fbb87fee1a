/*
 * Puts one user's privileges between callers and a session table. Each insert, update, delete and
 * retrieval first asks the privilege table about an action code: 0 insert, 1 update, 2 delete, 3
 * select, as the error messages pair them. Update, delete and the retrievals then combine the
 * privilege condition with the caller's condition and add its parameters to the caller's run-time
 * variables. Only then is the call forwarded to the session table. A static helper finds the user
 * session of a table's owner, and finalize asks the session table to remove the table.
 */
package com.daldalix.database.sessionsystem;

import Debugger.D;

import com.daldalix.database.datadictionarysystem._PrivilegeTable;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem.DeleteEvent;
import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.listenersystem.ListenerManager;
import com.daldalix.database.listenersystem.UpdateEvent;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.SqlKeywords;
import com.daldalix.database.sqlinitiator.BveUtilities;
import com.daldalix.database.sqlinitiator.ParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;
import com.daldalix.database.utility.P;

public class UserSessionTable implements _UserSessionTable {
  private _UserSession userSession;
  /**
   * Package-visible so that UserSession can check by identity whether its cached wrapper still
   * covers the session's current table.
   */
  _SessionTable sessionTable;
  private String tableName;
  // for privilege
  private _PrivilegeTable privilegeTable;
  Lock lock;
  public UserSessionTable(String tableName, _SessionTable sessionTable,
                          _PrivilegeTable privilegeTable,
                          _UserSession userSession) throws DException {

    this.tableName = tableName;
    this.sessionTable = sessionTable;
    this.userSession = userSession;
    this.privilegeTable = privilegeTable;
  }

  private void setTableName(String tableName) throws DException {
    this.tableName = tableName;
  }

  private void setSessionTable(SessionTable sessionTable) throws DException {
    this.sessionTable = sessionTable;
  }

  private void setUserSession(_UserSession userSession) throws DException {
    this.userSession = userSession;
  }

  public InsertEvent insert(int[] data, Object[] dataRows) throws DException {
    // The trace push is paired with the pop in finally, so the pair stays balanced even when the
    // insert fails.
    if(D.pushCheck("com.daldalix.database.sessionsystem.UserSessionTable.insert")){
     D.push(this,new Object[]{"columns",P.print(data),"values",P.print(dataRows)});
    }
    try {
      // Insert adds no privilege condition, only the table-level check for action 0.
      if (!privilegeTable.hasTablePrivileges( (byte) 0)) {
        throw new PrivilegeException("DSE340", new Object[] {"insert", tableName});
      }
      return sessionTable.insert(data, dataRows);
    }
    catch (DatabaseException ex) {
      DatabaseException ex1 = new SessionException("DSE484", (Object[]) null);
      ex1.setException(ex);
      throw ex1;
    }
    finally{
     D.pop("com.daldalix.database.sessionsystem.UserSessionTable.insert");
    }
  }

  public UpdateEvent update(_UBVE ubve,
                         _RunTimeVariables runTimeVariables,
                         final int[] valuesIndexes,
                         final Object[] values) throws DException {
    // Update needs action 1 twice: on the table, and on every column index in valuesIndexes.
    if (!privilegeTable.hasTablePrivileges( (byte) 1)) {
      throw new PrivilegeException("DSE340", new Object[] {"update", tableName});
    }

    if (!privilegeTable.hasColumnPrivileges( (byte) 1,
                                            valuesIndexes)) {
      throw new PrivilegeException("DSE340", new Object[] {"update", tableName});
    }
    ParameterisedCondition privCondition = privilegeTable.
        getPrivilegeCondition();
    // The update receives the caller's condition combined with the privilege condition by
    // BveUtilities.addCondition.
    _UBVE ubve1 = BveUtilities.addCondition(ubve,
                                            privCondition.getBVE());
    // The combined condition carries the privilege condition's parameters, so their names and
    // values are appended to the caller's run-time variables before forwarding. The caller's
    // object is changed by this, and each call appends again.
    runTimeVariables.addParameters(privCondition.getBVE().get_bve().
                                 getParameters(null),
                                 privCondition.getRunTimeVariables().
                                 getParameters());
    return sessionTable.update(ubve1, runTimeVariables, valuesIndexes, values);
  }

  public DeleteEvent delete(_UBVE ubve,
                        _RunTimeVariables runTimeVariables) throws DException {
    // Delete checks action 2 on the table only; no column check, then the same condition merge as
    // update.
    if (!privilegeTable.hasTablePrivileges( (byte) 2)) {
      throw new PrivilegeException("DSE340", new Object[] {"delete", tableName});
    }

    ParameterisedCondition privCondition = privilegeTable.
        getPrivilegeCondition();
    _UBVE ubve1 = BveUtilities.addCondition(ubve,
                                            privCondition.getBVE());
    runTimeVariables.addParameters(privCondition.getBVE().get_bve().
                                 getParameters(null),
                                 privCondition.getRunTimeVariables().
                                 getParameters());
    return sessionTable.delete(ubve1, runTimeVariables);
  }

  public _TableRetriever getRetriever(final int[] columnIndices,
                                      _BVE bve,
                                      _RunTimeVariables runTimeVariables,
                                      com.daldalix.database.sqlinitiator._Order orderBy) throws DException {
    _BVE bve1;
    try {
      // A DatabaseException from the check is replaced by a new RetrievalException DSE340, so a
      // failed select check reports as missing select privilege.
      if (!privilegeTable.hasTablePrivileges( (byte) 3)) {
        throw new RetrievalException("DSE340", new Object[] {"select", tableName});
      }
    }
    catch (DatabaseException ex) {
      ex = new RetrievalException("DSE340", new Object[] {"select", tableName});
      throw ex;
    }
    ParameterisedCondition privCondition = privilegeTable.
        getPrivilegeCondition();
    bve1 = BveUtilities.addCondition(bve,
        privCondition.getBVE());
    runTimeVariables.addParameters(privCondition.getBVE().get_bve().
                                 getParameters(null),
                                 privCondition.getRunTimeVariables().
                                 getParameters()); // addParameters
    
    return sessionTable.getRetriever(columnIndices, bve1, runTimeVariables,
                                     orderBy);

  }

  /**
   * The same check and merge as the _BVE overload, applied to an unparameterised condition.
   */
  public _TableRetriever getRetriever(final int[] columnIndices, _UBVE ubve,
                                      _RunTimeVariables
                                      runTimeVariables,
                                      _Order orderBy) throws DException {
    try {
      if (!privilegeTable.hasTablePrivileges( (byte) 3)) {
        throw new RetrievalException("DSE340", new Object[] {"select", tableName});
      }
    }
    catch (DatabaseException ex) {
      ex = new RetrievalException("DSE340", new Object[] {"select", tableName});
      throw ex;
    }
    ParameterisedCondition privCondition = privilegeTable.
        getPrivilegeCondition();
    _UBVE ubve1 = BveUtilities.addCondition(ubve,
                                            privCondition.getBVE());
    runTimeVariables.addParameters(privCondition.getBVE().get_bve().
                                 getParameters(null),
                                 privCondition.getRunTimeVariables().
                                 getParameters()); // addParameters
    return sessionTable.getRetriever(columnIndices, ubve1, runTimeVariables,
                                     orderBy);
  }

  /**
   * Runs the same select check and condition merge, then calls SessionTable.getRetrieverInternal,
   * which requires the field to be a SessionTable. The retriever is obtained before a listener is
   * registered.
   */
  public _TableRetriever getRetrieverInternal(final int[] columnIndices,
                                      _BVE bve,
                                      _RunTimeVariables runTimeVariables,
                                      _Order orderBy) throws DException {
    _BVE bve1;
    try {
      if (!privilegeTable.hasTablePrivileges( (byte) 3)) {
        throw new RetrievalException("DSE340", new Object[] {"select", tableName});
      }
    }
    catch (DatabaseException ex) {
      ex = new RetrievalException("DSE340", new Object[] {"select", tableName});
      throw ex;
    }
    ParameterisedCondition privCondition = privilegeTable.
        getPrivilegeCondition();
    bve1 = BveUtilities.addCondition(bve,
        privCondition.getBVE());
    runTimeVariables.addParameters(privCondition.getBVE().get_bve().
                                 getParameters(null),
                                 privCondition.getRunTimeVariables().
                                 getParameters()); // addParameters
    _TableRetriever retriever = ((SessionTable) sessionTable).getRetrieverInternal(columnIndices,
        bve1, runTimeVariables,
        orderBy);
    
    Object[] paramColumnValues = null;
    // The values of the parameterised columns in the combined condition are computed and
    // registered with the condition, under this table's name, as an internal listener. The cast
    // requires the session's listener manager to be a ListenerManager.
    paramColumnValues = BveUtilities.getParameterizedColumnsValues(bve1,runTimeVariables);
    ((ListenerManager)userSession.getSession().getListenerManagerInternal()).addInternalListener(this.tableName,bve1,paramColumnValues,null);                        
     return retriever;    
  }
  
  /**
   * A user session over the session of the given one with the rights of the owner of the table,
   * the user _SYSTEM granted its SELECT to: a view's query and a trigger's action run with them.
   * Without such an owner, the given user session.
   */
  public static _UserSession getOwnerUserSession(_UserSession userSession, String tableName) throws
      DException {
    // The name must have at least three dot-separated parts: "c.s.t" gives {"c","s","t"} for
    // catalog, schema and table. With fewer parts, name[2] throws ArrayIndexOutOfBoundsException,
    // and parts after the third are ignored.
    String[] name = tableName.split("\\.");
    _TableRetriever retriever = userSession.getGlobalSession().executeQuery("select grantee from"
        + " system.Definition_Schema.Table_Privileges where grantor = ? and privilege_type = ?"
        + " and table_catalog = ? and table_schema = ? and table_name = ?", new Object[] {
        "_SYSTEM", SqlKeywords.SELECT, name[0], name[1], name[2]});
    TableIterator iterator = retriever.getIterator();
    // No matching grant row, so the caller's user session is returned unchanged.
    if (!iterator.first()) {
      return userSession;
    }
    // Only the first row is read; column 0 holds the grantee, which is taken as the owner.
    Record record = new Record(retriever.getRecordReader());
    record.setObject(iterator.getObject());
    String owner = (String) record.getObject(0);
    _Session session = userSession.getSession();
    // The new user session runs over the same session as the given one, so the statement stays in
    // that transaction while checks use the owner's privilege characteristics.
    return new UserSession(session, owner, session.getSessionSystem().getDataDictionary().
                           getPrivilegeCharacteristics(null, owner));
  }

  /**
   * Any DException from removing the table is swallowed, because finalize runs on the collector's
   * thread with no caller to receive it.
   */
  public void finalize(){
      try{
       ((SessionTable)sessionTable).removeTable();
      } catch(DException e){};
  }

}
