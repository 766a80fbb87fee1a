/*
 * Bridges retriever events from the server's listener manager to remote client listeners. A local
 * retriever wrapper is registered by mapping its underlying retriever to the client listener and
 * the wrapper; this object then subscribes itself to the server manager for that retriever. A stub
 * instead forwards the request to the retriever itself. When the server manager fires events, each
 * retriever event is routed through that map to the client listener. Removal drops the mapping and
 * unsubscribes.
 */
package com.daldalix.rmi.server;

import com.daldalix.database.general._TableRetrieverOperation;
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
import java.util.HashMap;

/**
 * Forwards retriever events from the server listener manager to the registered remote listeners.
 */
public class RmiListenerManagerServerSide extends UnicastRemoteObject implements _RmiListenerManager, ListenerInterface {
    _ListenerManager listenerManager;
    /**
     * Maps each underlying retriever to a pair of client listener and retriever wrapper. Every
     * access is guarded by synchronizing on the map itself.
     */
    HashMap objectSpecificListeners;
    public RmiListenerManagerServerSide( _ListenerManager listenerManager) throws RemoteException {
        this.listenerManager = listenerManager;
        objectSpecificListeners = new HashMap( 5 );
    }
    public void addRetrievelListener( Object tableRetrieverObject, Object rmiListener) throws RemoteException,DException {
        if( !(tableRetrieverObject instanceof RmiTableRetrieverOperationServerSide)){
            // a remote caller passes the retriever's stub, which registers itself here
            ((_RmiTableRetrieverOperation)tableRetrieverObject).addListener( rmiListener);
            return;
        }
        _TableRetrieverOperation con = ((RmiTableRetrieverOperationServerSide)tableRetrieverObject).getTableRetrieverOperation();
        synchronized( objectSpecificListeners){
            // A second registration for the same retriever replaces the earlier pair.
            objectSpecificListeners.put( con, new Object[]{rmiListener,tableRetrieverObject });
        }
        // The server manager calls back this object, not the client listener.
        listenerManager.addRetrievelListener( con, this);
    }

    /**
     * Events that are not retriever events are ignored. For a retriever event, the nested events
     * go to the client listener with the wrapper as the source. A RemoteException from the client
     * is rethrown unchecked because this method may only declare DException, and that stops
     * delivery of the rest of the batch.
     */
    public void eventOccured( Event[] events) throws DException {
        try{
            for( int i = 0; i < events.length; i++){
                Event event = events[ i ];
                if( event instanceof RetrieverEvent){
                    Event[] realEvents = ((RetrieverEvent)event).getEvents();
                    Object object = ((RetrieverEvent)event).getObject();
                    Object[] objects;
                    // Only the lookup holds the lock. The remote callback runs outside it, so a
                    // slow client does not block registrations.
                    synchronized( objectSpecificListeners){
                        objects = (Object[])objectSpecificListeners.get( object);
                    }
                    ((_RmiListenerInterface)objects[0]).eventOccured( realEvents, objects[ 1]);
                }
            }
        }catch( RemoteException re){
            re.printStackTrace();
            throw new RuntimeException( re.getMessage(), re);
        }
    }
    public void removeRetrievelListener( Object tableRetrieverObject) throws RemoteException,DException {
        if( !(tableRetrieverObject instanceof RmiTableRetrieverOperationServerSide)){
            ((_RmiTableRetrieverOperation)tableRetrieverObject).removeListener();
            return;
        }
        _TableRetrieverOperation con = ((RmiTableRetrieverOperationServerSide)tableRetrieverObject).getTableRetrieverOperation();
        boolean removed;
        synchronized( objectSpecificListeners){
            removed = objectSpecificListeners.remove( con) != null;
        }
        // Unsubscribing only when a mapping was actually removed makes a repeated removal a no-op.
        if( removed){
            listenerManager.removeRetrievelListener( con);
        }
    }
}
