package com.daldalix.rmi.interfaces;

import com.daldalix.database.resource.DException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <p>Title: _RmiListenerManager</p>
 *
 * <p>Description: Remote registry of the listeners of query results.</p>
 */
public interface _RmiListenerManager extends Remote {
    public void addRetrievelListener(Object tableRetrieverObject, Object rmiListener) throws DException, RemoteException;
    public void removeRetrievelListener(Object tableRetrieverObject) throws DException, RemoteException;
}
