/*
 * Relays change events from remote table retrievers to local listeners. As an exported
 * UnicastRemoteObject it is passed to a retriever stub through addListener, and the server calls
 * eventOccured back on it. The objectSpecificListeners map, keyed by the retriever stub, supplies
 * the local listener and local wrapper for each callback. Registration and removal run on caller
 * threads while callbacks arrive on RMI threads, so each put, get and remove is synchronized on
 * the map.
 */
package com.daldalix.rmi;

import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.ListenerInterface;
import com.daldalix.database.listenersystem.RetrieverEvent;
import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.rmi.interfaces._RmiListenerInterface;
import com.daldalix.rmi.interfaces._RmiListenerManager;
import com.daldalix.rmi.interfaces._RmiTableRetrieverOperation;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;

public class RmiListenerManager extends UnicastRemoteObject implements _ListenerManager,_RmiListenerInterface{
    
    _RmiListenerManager rmiListenerManager_interface;
    /**
     * Maps a retriever stub to a two-element array: the local listener at index 0 and its
     * RmiTableRetrieverOperation wrapper at index 1.
     */
    HashMap objectSpecificListeners;
    
    /**
     * Throws RemoteException because the UnicastRemoteObject constructor exports this object for
     * callbacks.
     */
    public RmiListenerManager(_RmiListenerManager rmiListenerManager_interface) throws RemoteException{
        this.rmiListenerManager_interface = rmiListenerManager_interface;
        objectSpecificListeners = new HashMap(5);
    }
    
    public void notify(ArrayList listenerObjectsList) throws DException {
        throw new UnsupportedOperationException("Method notify() not Supported on RMI");        
    }
    
    public void addRetrievelListener(Object reference_To_Object, Object listenerInterfaceObject) throws DException {
        try{
            // The argument must be an RmiTableRetrieverOperation; any other type fails here with
            // ClassCastException.
            _RmiTableRetrieverOperation rmiTableRetrieverOperation_Interface = ((RmiTableRetrieverOperation)reference_To_Object).rmiTableRetrieverOperation_Interface;
            synchronized(objectSpecificListeners){
                // The entry is stored before addListener so that a callback arriving right after
                // registration already finds it.
                objectSpecificListeners.put(rmiTableRetrieverOperation_Interface,new Object[]{listenerInterfaceObject,reference_To_Object});
            }
            rmiTableRetrieverOperation_Interface.addListener(this);
        }catch(RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }
    
    public boolean hasAnyListener() {
        throw new UnsupportedOperationException("Method haAnyListener() not Supported on RMI");    
    }
    
    public void notifyListener(Event eventObject) throws Exception {
        throw new UnsupportedOperationException("Method notifyListener() not Supported on RMI");    
    }
    
    public void eventOccured(Event[] eventsOccured,Object referenceID) throws RemoteException,DException{
        Object[] listenerInterface;
        synchronized(objectSpecificListeners){
            listenerInterface = (Object[])objectSpecificListeners.get(referenceID);
        }
        // The event source is the local wrapper from index 1, not the stub, so the listener sees
        // the object it registered for; all events of one callback are bundled into a single
        // RetrieverEvent.
        RetrieverEvent retrieverEvent = new RetrieverEvent(eventsOccured,listenerInterface[1]);
        ((ListenerInterface)listenerInterface[0]).eventOccured(new Event[]{retrieverEvent});
    }

    public void removeRetrievelListener(Object reference_To_Object) throws DException {
        try{
            _RmiTableRetrieverOperation rmiTableRetrieverOperation_Interface = ((RmiTableRetrieverOperation)reference_To_Object).rmiTableRetrieverOperation_Interface;
            // The remote listener is removed before the map entry; if that call fails, the entry
            // stays and the thrown message carries no remote detail.
            rmiTableRetrieverOperation_Interface.removeListener();
            synchronized(objectSpecificListeners){
                objectSpecificListeners.remove(rmiTableRetrieverOperation_Interface);
            }
        }catch(RemoteException re){
            re.printStackTrace();
            throw new RuntimeException("Error in remove retriver Listener " );
        }
    }
    
}
