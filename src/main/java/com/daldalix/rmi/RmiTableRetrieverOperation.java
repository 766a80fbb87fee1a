/*
 * Lets a client treat a retriever held on a server as a local _TableRetrieverOperation;
 * RmiPreparedStatement.execute builds one whenever a remote statement returns a retriever stub.
 * Reads, fetches and row changes each make one remote call, pass their arguments through unchanged
 * and return the stub's result as is. Only RemoteException is caught, so DException and its
 * subtypes from the stub reach the caller untouched, while transport failures arrive unchecked.
 * With key walking unavailable, remote rows are read through the fetch methods, getObjectAtKey and
 * getKey.
 */
package com.daldalix.rmi;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetrieverOperation;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.rmi.interfaces._RmiTableRetrieverOperation;

import java.rmi.RemoteException;
import java.util.Comparator;

/**
 * Client-side _TableRetrieverOperation that forwards each call to a remote
 * _RmiTableRetrieverOperation stub. A RemoteException becomes a RuntimeException carrying its
 * message. Key navigation, iterators and navigators have no remote counterpart and throw
 * UnsupportedOperationException.
 */
public class RmiTableRetrieverOperation implements _TableRetrieverOperation {
    /**
     * Given once at construction and never reassigned; there is no null check, so a null stub
     * fails on first use.
     */
    _RmiTableRetrieverOperation rmiTableRetrieverOperation_Interface;

    /**
     * Called from RmiPreparedStatement.execute with the stub it received; the wrapper adds no
     * state of its own.
     */
    public RmiTableRetrieverOperation(_RmiTableRetrieverOperation rmiTableRetrieverOperation_Interface) {
        this.rmiTableRetrieverOperation_Interface = rmiTableRetrieverOperation_Interface;
    }

    /**
     * The characteristics and record reader come back as the stub returns them; how fetched rows
     * are decoded on the client depends on those objects, not on this class.
     */
    public _ColumnCharacteristics getColumnCharacteristics() throws RetrievalException, DException {
        try {
            return rmiTableRetrieverOperation_Interface.getColumnCharacteristics();
        } catch (RemoteException re) {
            re.printStackTrace();
            // Unchecked although the method declares DException; catch RuntimeException to see a
            // lost connection.
            throw new RuntimeException(re.getMessage());
        }
    }

    public _RecordReader getRecordReader() throws RetrievalException, DException {
        try {
            return rmiTableRetrieverOperation_Interface.getRecordReader();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * Nothing is cached, so each call is a fresh round trip.
     */
    public int getRowCount() throws RetrievalException, DException {
        try {
            return rmiTableRetrieverOperation_Interface.getRowCount();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public _Order getOrder() throws RetrievalException, DException {
        try {
            return rmiTableRetrieverOperation_Interface.getOrder();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * The boolean goes to the stub as given, and the remote side decides which way it runs; offset
     * is passed on unchecked, so a negative or too large value is judged remotely.
     */
    public Object fetchRows(Object firstKey, UniqueParameterisedCondition condition, int offset, boolean isReverse) throws RetrievalException, DException {
        try {
            return rmiTableRetrieverOperation_Interface.fetchRows(firstKey, condition, offset, isReverse);
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * Differs from the overload above only in sending a second condition where that one sends a
     * key.
     */
    public Object fetchRows(UniqueParameterisedCondition firstKeyCondition, UniqueParameterisedCondition condition, int offset, boolean isReverse) throws RetrievalException, DException {
        try {
            return rmiTableRetrieverOperation_Interface.fetchRows(firstKeyCondition, condition, offset, isReverse);
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public Object fetchFromFirst(UniqueParameterisedCondition condition, int offset) throws RetrievalException, DException {
        try {
            return rmiTableRetrieverOperation_Interface.fetchFromFirst(condition, offset);
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public Object fetchFromLast(UniqueParameterisedCondition condition, int offset) throws RetrievalException, DException {
        try {
            return rmiTableRetrieverOperation_Interface.fetchFromLast(condition, offset);
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * All rows come back as one array in a single remote call, with no paging.
     */
    public Object[] fetchAllRows(boolean isReverse) throws RetrievalException, DException {
        try {
            return rmiTableRetrieverOperation_Interface.fetchAllRows(isReverse);
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * The plan text is the remote retriever's, not one describing this wrapper.
     */
    public String getExecutionPlan() throws RetrievalException, DException {
        try {
            return rmiTableRetrieverOperation_Interface.getExecutionPlan();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * With no key walking on the client, callers need a key obtained some other way, such as from
     * getKey.
     */
    public Object getObjectAtKey(Object key) throws RetrievalException, DException {
        try {
            return rmiTableRetrieverOperation_Interface.getObjectAtKey(key);
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public Object getKey(String keyName, Object[] columnValues) throws RetrievalException, DException {
        try {
            return rmiTableRetrieverOperation_Interface.getKey(keyName, columnValues);
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * Column indexes and values are sent as given; any check on their lengths happens remotely.
     */
    public Object insert(int[] columnIndexes, Object[] values) throws DatabaseException, DException {
        try {
            return rmiTableRetrieverOperation_Interface.insert(columnIndexes, values);
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * The indexes argument is typed Object and forwarded untouched, so its form is settled between
     * caller and server.
     */
    public Object update(PrimaryKey key, int[] columns, Object[] values, Object indexes) throws DatabaseException, DException {
        try {
            return rmiTableRetrieverOperation_Interface.update(key, columns, values, indexes);
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * Takes a PrimaryKey, whereas getObjectAtKey takes a plain Object key.
     */
    public Object delete(PrimaryKey key) throws DatabaseException, DException {
        try {
            return rmiTableRetrieverOperation_Interface.delete(key);
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * Single-row fetch by condition, one remote call like the others.
     */
    public Object fetchRow(UniqueParameterisedCondition condition) throws DException {
        try {
            return rmiTableRetrieverOperation_Interface.fetchRow(condition);
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * Client-side key ordering uses whatever Comparator the stub returns; this class adds none.
     */
    public Comparator getPrimaryKeyComparator() throws DException {
        try {
            return rmiTableRetrieverOperation_Interface.getPrimaryKeyComparator();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * Throws before any remote call, so TableIterator-based iteration, as
     * MemoryTableRetriever.getIterator offers, cannot run over this class.
     */
    public TableIterator getIterator() throws RetrievalException, DException {
        throw new UnsupportedOperationException("Method getIterator() not Supported on RMi");
    }

    /**
     * All four condition-driven key walks fail the same way; fetchFromFirst, fetchFromLast and
     * fetchRows accept a UniqueParameterisedCondition instead.
     */
    public Object getFirstKey(_BVE condition, _RunTimeVariables runTimeVariables) throws RetrievalException, DException {
        throw new UnsupportedOperationException("Method getFirstKey() not Supported on RMi");
    }

    public Object getLastKey(_BVE condition, _RunTimeVariables runTimeVariables) throws RetrievalException, DException {
        throw new UnsupportedOperationException("Method getLastKey() not Supported on RMi");
    }

    public Object getNextKey(Object key, _BVE condition, _RunTimeVariables runTimeVariables) throws RetrievalException, DException {
        throw new UnsupportedOperationException("Method getNextKey() not Supported on RMi");
    }

    public Object getPreviousKey(Object key, _BVE condition, _RunTimeVariables runTimeVariables) throws RetrievalException, DException {
        throw new UnsupportedOperationException("Method getPreviousKey() not Supported on RMi");
    }

    /**
     * No Navigator either, so SelectNavigator-style navigation is unavailable through this
     * wrapper.
     */
    public Navigator getNavigator() throws DException {
        throw new UnsupportedOperationException("Method getNavigator() not Supported on RMi");
    }
}
