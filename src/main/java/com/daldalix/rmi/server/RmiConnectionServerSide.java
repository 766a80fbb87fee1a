/*
 * Serves one server-system connection to RMI clients. Both execute paths call the connection. When
 * the result is a table retriever, they wrap it with the shared listener manager, stamp it with
 * the query, parameters and connection, and record it in a weak map. Any other result goes back to
 * the client by value. Prepared statements and child connections are wrapped in the same way and
 * receive the same listener manager. On finalization the recorded retrievers are unregistered from
 * that manager before the underlying connection is closed.
 */
package com.daldalix.rmi.server;

import com.daldalix.database.general._TableRetrieverOperation;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._Connection;
import com.daldalix.database.serversystem._PreparedStatement;
import com.daldalix.rmi.interfaces._RmiConnection;
import com.daldalix.rmi.interfaces._RmiListenerManager;
import com.daldalix.rmi.interfaces._RmiPreparedStatement;
import com.daldalix.rmi.interfaces._RmiTableRetrieverOperation;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.WeakHashMap;

/**
 *
 * <p>Title: RmiConnectionServerSide</p>
 *
 * <p>Description: This is the ServerSide class and underlying connection is to Connection
 *    class at Server System Layer</p>
 *
 */
public class RmiConnectionServerSide extends UnicastRemoteObject implements _RmiConnection {

    /**
     * Underlying connection that every method delegates to. Child connections and prepared
     * statements are derived from it.
     */
    _Connection connection_interface;
    /**
     * Shared with every retriever, prepared statement and child connection created here, so all
     * their listeners go through one manager.
     */
    _RmiListenerManager listenerManager;
    /**
     * Retrievers handed out so far, held as weak keys with null values. Only the key set is read,
     * and the map does not keep a retriever alive.
     */
    WeakHashMap tableRetrieversMap;

    public RmiConnectionServerSide(_Connection connection_interface, _RmiListenerManager listenerManager) throws
            RemoteException {
        this.connection_interface = connection_interface;
        this.listenerManager = listenerManager;
        tableRetrieversMap = new WeakHashMap();
    }

    /**
     * Any non-retriever result is returned unchanged and sent to the client by value, so it has to
     * be serializable.
     */
    public Object execute(String query, Object[] parameters) throws DException, RemoteException {
        Object o = connection_interface.execute(query, parameters);
        if (o instanceof _TableRetrieverOperation) {
            _RmiTableRetrieverOperation iter = new RmiTableRetrieverOperationServerSide( (_TableRetrieverOperation) o,
                    listenerManager);
            // Stores the query, parameters and connection on the retriever before the client can
            // reach it.
            iter.setQueryAndParameters(query, parameters);
            iter.setConnection(connection_interface);
            // Recording the retriever lets finalize unregister its listener later.
            tableRetrieversMap.put(iter, null);
            return iter;
        }

        return o;
    }

    public void rollback() throws DException, RemoteException {
        connection_interface.rollback();
    }

    public void commit() throws DException, RemoteException {
        connection_interface.commit();
    }

    /**
     * Logs this object, the session id and the session constant, and prints the caller's stack
     * before closing the underlying connection.
     */
    public void close() throws DException, RemoteException {
        System.out.println(" $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
        System.out.println("                           CLOSE OF RMICONNECTIONSERVERSIDE CALLED " + this + "  -- " +
                           connection_interface.getUserSession().getSession().getSessionId() + " --  " +
                           getSessionConstant());
        System.out.println(" $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
        Thread.dumpStack();
        connection_interface.close();
    }

    public Object getSessionConstant() throws DException, RemoteException {
        return connection_interface.getSessionConstant();
    }

    public Object[] executeBatch(String query) throws DException, RemoteException {
        return connection_interface.executeBatch(query);
    }

    /**
     * Wraps results the same way as execute. The holdability and read-only options go only to the
     * connection; the retriever stores just the query and parameters.
     */
    public Object executeQuery(String query, String holdabilityOption, String readOnlyOption, Object[] parameters) throws
            DException, RemoteException {
        Object o = connection_interface.executeQuery(query, holdabilityOption, readOnlyOption, parameters);
        if (o instanceof _TableRetrieverOperation) {
            _RmiTableRetrieverOperation iter = new RmiTableRetrieverOperationServerSide( (_TableRetrieverOperation) o,
                    listenerManager);
            iter.setQueryAndParameters(query, parameters);
            iter.setConnection(connection_interface);

            tableRetrieversMap.put(iter, null);

            return iter;
        }
        return o;
    }

    public _RmiPreparedStatement getPreparedStatement(String query) throws RemoteException, DException {
        _PreparedStatement _ps = connection_interface.getPreparedStatement(query);
        // The statement gets this connection's listener manager, query and connection, so any
        // retriever it produces carries them too.
        _RmiPreparedStatement preparedStatement = new RmiPreparedStatementServerSide(_ps, listenerManager);
        preparedStatement.setQuery(query);
        preparedStatement.setConnection(connection_interface);
        return preparedStatement;
    }

    public _RmiPreparedStatement getPreparedStatement(String query, String resultSetType, String concurrencyOption) throws
            DException, RemoteException {
        _PreparedStatement _ps = connection_interface.getPreparedStatement(query, resultSetType, concurrencyOption);
        _RmiPreparedStatement preparedStatement = new RmiPreparedStatementServerSide(_ps, listenerManager);
        preparedStatement.setQuery(query);
        preparedStatement.setConnection(connection_interface);

        return preparedStatement;
    }

    public boolean isDataModified() throws DException, RemoteException {
        return connection_interface.isDataModified();
    }

    /**
     * The child gets a fresh remote wrapper with its own retriever map, but shares the same
     * listener manager.
     */
    public _RmiConnection getChildConnection() throws DException, RemoteException {
        return new RmiConnectionServerSide(connection_interface.getChildConnection(), listenerManager);
    }

    /**
     * Runs at garbage collection. It takes a snapshot of the live keys, unregisters each
     * retriever's listener, then closes the connection. Any exception is printed because a
     * finalizer has no caller to report to.
     */
    public void finalize() {
        try {
            Object[] localTRO = tableRetrieversMap.keySet().toArray();
            if (localTRO != null) {
                for (int i = 0; i < localTRO.length; i++) {
                    if (localTRO[i] != null) {
                        listenerManager.removeRetrievelListener(localTRO[i]);
                    }
                }
            }
            connection_interface.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showAllLiveConnections() throws DException, RemoteException {
        connection_interface.showAllLiveConnections();
    }

    public void setAutoCommit(boolean autoCommit) throws DException, RemoteException {
        connection_interface.setAutoCommit(autoCommit);
    }
}
