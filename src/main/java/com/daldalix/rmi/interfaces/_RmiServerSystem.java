package com.daldalix.rmi.interfaces;

import com.daldalix.database.resource.DException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * <p>Title: _RmiServerSystem</p>
 *
 * <p>Description: The remote server object bound in the registry: gives connections, users and
 * the listener manager, and shuts the server down.</p>
 */
public interface _RmiServerSystem extends Remote {
    public _RmiConnection getConnection(String databaseName, Properties properties) throws DException, RemoteException;
    public _RmiUser getUser(String userName, String password) throws DException, RemoteException;
    public _RmiListenerManager getListenerManager() throws DException, RemoteException;
    public String getHostName() throws RemoteException;
    public int getPortNumber() throws RemoteException;
    public void shutDown(boolean exitvm) throws RemoteException;
}
