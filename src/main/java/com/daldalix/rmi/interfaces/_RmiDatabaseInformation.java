/*
 * Declares remote read access to the dictionary of one database: ArrayList listings of tables,
 * roles, procedures, views and sessions, lookups by name or by session id, and refresh.
 */
package com.daldalix.rmi.interfaces;

import com.daldalix.database.datadictionarysystem.information._ProcedureInformation;
import com.daldalix.database.datadictionarysystem.information._RoleInformation;
import com.daldalix.database.datadictionarysystem.information._ViewInformation;
import com.daldalix.database.serversystem._SessionInformation;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * <p>Title: _RmiDatabaseInformation</p>
 *
 * <p>Description: Remote view of the dictionary of one database.</p>
 */
public interface _RmiDatabaseInformation extends Remote {
    /**
     * No method here declares DException, unlike _RmiConnection, so a failure on the server can
     * reach the client only as RemoteException or as an unchecked exception.
     */
    public ArrayList getAllTables() throws RemoteException;
    public ArrayList getAllRoles() throws RemoteException;
    public ArrayList getAllProcedures() throws RemoteException;
    public ArrayList getAllViews() throws RemoteException;
    public ArrayList getAllSessions() throws RemoteException;
    /**
     * Only the table lookup returns a remote interface, _RmiTableInformation; the role, view,
     * session and procedure lookups return the dictionary types themselves.
     */
    public _RmiTableInformation getTableInformation(String tableName) throws RemoteException;
    public _RoleInformation getRoleInformation(String roleName) throws RemoteException;
    public _ViewInformation getViewInformation(String viewName) throws RemoteException;
    public _SessionInformation getSessionInformation(Object sessionId) throws RemoteException;
    public _ProcedureInformation getProcedureInformation(String procedureName) throws RemoteException;
    public void refresh() throws RemoteException;
    public void refresh(int systemObjects) throws RemoteException;
}
