/*
 * Holds one remote statement stub given at construction and makes exactly one remote call per
 * method, keeping nothing between calls. A transport failure prints its stack trace and surfaces
 * unchecked, without the original exception attached as its cause.
 */
package com.daldalix.rmi;

import com.daldalix.database.general.QueryInfo;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._PreparedStatement;
import com.daldalix.rmi.interfaces._RmiPreparedStatement;
import com.daldalix.rmi.interfaces._RmiTableRetrieverOperation;

import java.rmi.RemoteException;

/**
 * Client-side _PreparedStatement that forwards to a remote _RmiPreparedStatement stub. A retriever
 * result is wrapped in RmiTableRetrieverOperation; a RemoteException becomes a RuntimeException
 * carrying its message.
 */
public class RmiPreparedStatement implements _PreparedStatement {
    _RmiPreparedStatement preparedStatement_interface;

    public RmiPreparedStatement(_RmiPreparedStatement preparedStatement_interface) {
        this.preparedStatement_interface = preparedStatement_interface;
    }

    public Object execute(Object[] parameters) throws DException {
        try {
            Object result = preparedStatement_interface.execute(parameters);
            // Only a remote retriever result is rewrapped, so the caller gets a local
            // _TableRetrieverOperation; any other result passes through unchanged.
            if (result instanceof _RmiTableRetrieverOperation) {
                result = new RmiTableRetrieverOperation((_RmiTableRetrieverOperation) result);
            }
            return result;
        } catch (RemoteException re) {
            re.printStackTrace();
            // Thrown unchecked even though execute declares DException, so a caller catching
            // DException does not see transport failures.
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * Asked remotely on every call; the count is not kept locally.
     */
    public int getParameterCount() {
        try {
            return preparedStatement_interface.getParameterCount();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public QueryInfo getQueryInfo() {
        try {
            return preparedStatement_interface.getQueryInfo();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }
}
