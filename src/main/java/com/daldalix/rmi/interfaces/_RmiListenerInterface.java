package com.daldalix.rmi.interfaces;

import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.resource.DException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <p>Title: _RmiListenerInterface</p>
 *
 * <p>Description: Remote callback that receives the events of a query result.</p>
 */
public interface _RmiListenerInterface extends Remote {
    public void eventOccured(Event[] events, Object referenceID) throws DException, RemoteException;
}
