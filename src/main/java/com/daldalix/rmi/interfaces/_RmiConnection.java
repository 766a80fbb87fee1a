/*
 * Declares the remote operations of one server connection. The results of execute, executeQuery,
 * executeBatch and getSessionConstant come back as plain Object values whose shape the interface
 * leaves open. Every method can fail as DException or RemoteException.
 */
package com.daldalix.rmi.interfaces;

import com.daldalix.database.resource.DException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <p>Title: _RmiConnection</p>
 *
 * <p>Description: Remote view of a connection of the server: runs and compiles statements,
 * commits and rolls back, and gives prepared statements and child connections.</p>
 */
public interface _RmiConnection extends Remote {
    public Object execute(String query, Object[] parameters) throws DException, RemoteException;
    /**
     * The holdability and read-only settings travel as strings, not as JDBC int constants.
     */
    public Object executeQuery(String query, String holdabilityOption, String readOnlyOption, Object[] parameters) throws DException, RemoteException;
    /**
     * Returns an array, whereas execute returns a single Object.
     */
    public Object[] executeBatch(String query) throws DException, RemoteException;
    public void commit() throws DException, RemoteException;
    public void rollback() throws DException, RemoteException;
    public void close() throws DException, RemoteException;
    public Object getSessionConstant() throws DException, RemoteException;
    public _RmiPreparedStatement getPreparedStatement(String query) throws DException, RemoteException;
    /**
     * Like executeQuery, this form takes the result-set type and the concurrency as strings.
     */
    public _RmiPreparedStatement getPreparedStatement(String query, String resultSetType, String concurrencyOption) throws DException, RemoteException;
    public boolean isDataModified() throws DException, RemoteException;
    public _RmiConnection getChildConnection() throws DException, RemoteException;
    public void showAllLiveConnections() throws DException, RemoteException;
    public void setAutoCommit(boolean autoCommit) throws DException, RemoteException;
}
