/*
 * Declares the remote operations available to one user: listing, creating and dropping databases,
 * opening connections and dictionary views on a named database, listing its sessions, and changing
 * the user's name and password.
 */
package com.daldalix.rmi.interfaces;

import com.daldalix.database.resource.DException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * <p>Title: _RmiUser</p>
 *
 * <p>Description: Remote view of a user of the server: lists, creates and drops databases and
 * connects to them.</p>
 */
public interface _RmiUser extends Remote {
    public String getUserName() throws RemoteException;
    public ArrayList getAllDatabases() throws DException, RemoteException;
    /**
     * Has the same signature as _RmiServerSystem.getConnection but is reached through a user
     * object.
     */
    public _RmiConnection getConnection(String databaseName, Properties properties) throws DException, RemoteException;
    public _RmiDatabaseInformation getDatabaseInformation(String databaseName) throws DException, RemoteException;
    public ArrayList getAllSessions(String databaseName) throws DException, RemoteException;
    public void createDatabase(String databaseName) throws DException, RemoteException;
    public void refresh() throws RemoteException;
    public void dropDatabase(String databaseName) throws DException, RemoteException;
    public void setUserName(String userName) throws RemoteException;
    public void setPassword(String password) throws RemoteException;
}
