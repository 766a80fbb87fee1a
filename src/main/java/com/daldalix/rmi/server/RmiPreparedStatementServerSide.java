/*
 * Serves one prepared statement to RMI clients and turns table-retriever results into remote
 * retrievers wired to the shared listener manager. The creating connection calls setQuery and
 * setConnection right after construction, because execute copies both onto every retriever it
 * returns; until then they are null. Returned retrievers are kept as weak keys so finalize can
 * unregister their listeners.
 */
package com.daldalix.rmi.server;

import com.daldalix.database.general.QueryInfo;
import com.daldalix.database.general._TableRetrieverOperation;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._Connection;
import com.daldalix.database.serversystem._PreparedStatement;
import com.daldalix.rmi.interfaces._RmiListenerManager;
import com.daldalix.rmi.interfaces._RmiPreparedStatement;
import com.daldalix.rmi.interfaces._RmiTableRetrieverOperation;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.WeakHashMap;

/**
 *
 * <p>Title: RmiPreparedStatementServerSide</p>
 *
 * <p>Description: This is the ServerSide class and underlying connection is to
 * PreparedStatement class at Server System Layer</p>
 *
 */
public class RmiPreparedStatementServerSide extends UnicastRemoteObject implements _RmiPreparedStatement {

    _PreparedStatement preparedStatement;
    _RmiListenerManager listenerManager;
    String query;
    /**
     * Holds weak keys with null values. Only the key set is read, and entries disappear once a
     * retriever is otherwise unreachable.
     */
    WeakHashMap tableRetrieversMap;
    _Connection connection;

    public RmiPreparedStatementServerSide(_PreparedStatement preparedStatement, _RmiListenerManager listenerManager) throws
            RemoteException {
        this.preparedStatement = preparedStatement;
        this.listenerManager = listenerManager;
        tableRetrieversMap = new WeakHashMap();
    }

    /**
     * The parameters passed here and the stored query are recorded on the retriever. Results that
     * are not retrievers are returned by value.
     */
    public Object execute(Object[] parameters) throws RemoteException, DException {
        Object o = preparedStatement.execute(parameters);
        if (o instanceof _TableRetrieverOperation) {
            _RmiTableRetrieverOperation iter = new RmiTableRetrieverOperationServerSide( (_TableRetrieverOperation) o,
                    listenerManager);
            iter.setQueryAndParameters(query, parameters);
            iter.setConnection(connection);

            tableRetrieversMap.put(iter, null);
            return iter;
        }
        return o;
    }

    public int getParameterCount() throws RemoteException {
        return preparedStatement.getParameterCount();
    }

    public void setQuery(String query) throws RemoteException {
        this.query = query;
    }

    /**
     * Takes a snapshot of the live keys and unregisters each retriever's listener. Exceptions are
     * printed because no caller can catch them.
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
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setConnection(_Connection connection) throws RemoteException {
        this.connection = connection;
    }

    public QueryInfo getQueryInfo() throws RemoteException {
        return preparedStatement.getQueryInfo();
    }
}
