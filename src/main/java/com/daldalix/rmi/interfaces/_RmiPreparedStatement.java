/*
 * Declares a remote prepared statement: execute takes its parameter values in an Object array, and
 * setters replace the query and the server connection.
 */
package com.daldalix.rmi.interfaces;

import com.daldalix.database.general.QueryInfo;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._Connection;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <p>Title: _RmiPreparedStatement</p>
 *
 * <p>Description: Remote view of a prepared statement of the server.</p>
 */
public interface _RmiPreparedStatement extends Remote {
    /**
     * Only execute declares DException; the other methods fail only as RemoteException.
     */
    public Object execute(Object[] parameters) throws DException, RemoteException;
    public int getParameterCount() throws RemoteException;
    public void setQuery(String query) throws RemoteException;
    public void setConnection(_Connection connection) throws RemoteException;
    public QueryInfo getQueryInfo() throws RemoteException;
}
