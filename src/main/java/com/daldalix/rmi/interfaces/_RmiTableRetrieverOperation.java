/*
 * Declares remote access to the result of a query held on the server. It covers reading the
 * result's shape and order; fetching rows from a key condition, from either end, or all at once;
 * inserting, updating and deleting rows; and attaching a listener. The query, its parameters and
 * the connection are supplied through setters. Fetch results come back as Object, with their shape
 * left open.
 */
package com.daldalix.rmi.interfaces;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetrieverOperation;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._Connection;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._Order;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Comparator;

/**
 * <p>Title: _RmiTableRetrieverOperation</p>
 *
 * <p>Description: Remote view of the result of a query: fetches its rows, changes them, and
 * registers a listener for their changes.</p>
 */
public interface _RmiTableRetrieverOperation extends Remote {
    public _ColumnCharacteristics getColumnCharacteristics() throws RetrievalException, DException, RemoteException;
    public _RecordReader getRecordReader() throws RetrievalException, DException, RemoteException;
    public int getRowCount() throws RetrievalException, DException, RemoteException;
    public _Order getOrder() throws RetrievalException, DException, RemoteException;
    /**
     * The two fetchRows overloads take independant and dependant in opposite order. A literal null
     * as the first argument selects the second overload, because UniqueParameterisedCondition is
     * more specific than Object; cast the null to Object to reach this one.
     */
    public Object fetchRows(Object independant, UniqueParameterisedCondition dependant, int rows, boolean direction) throws RetrievalException, DException, RemoteException;
    public Object fetchRows(UniqueParameterisedCondition dependant, UniqueParameterisedCondition independant, int rows, boolean direction) throws RetrievalException, DException, RemoteException;
    public Object fetchFromFirst(UniqueParameterisedCondition startKey, int rows) throws RetrievalException, DException, RemoteException;
    public Object fetchFromLast(UniqueParameterisedCondition startKey, int rows) throws RetrievalException, DException, RemoteException;
    /**
     * Returns an array, whereas the other fetch methods return a single Object.
     */
    public Object[] fetchAllRows(boolean isForward) throws RetrievalException, DException, RemoteException;
    public String getExecutionPlan() throws RetrievalException, DException, RemoteException;
    public Object getKey(String string, Object[] values) throws RetrievalException, DException, RemoteException;
    public Object getObjectAtKey(Object key) throws RetrievalException, DException, RemoteException;
    /**
     * Unlike the other fetch methods, this one does not declare RetrievalException.
     */
    public Object fetchRow(UniqueParameterisedCondition startKey) throws DException, RemoteException;

    /**
     * The write methods declare DatabaseException in place of RetrievalException.
     */
    public Object insert(int[] columns, Object[] values) throws DatabaseException, DException, RemoteException;
    public Object update(PrimaryKey primaryKey, int[] columns, Object[] values, Object object) throws DatabaseException, DException, RemoteException;
    public Object delete(PrimaryKey primaryKey) throws DatabaseException, DException, RemoteException;

    public Comparator getPrimaryKeyComparator() throws DException, RemoteException;
    public String getId() throws DException, RemoteException;
    public _TableRetrieverOperation getTableRetrieverOperation() throws DException, RemoteException;
    /**
     * Takes an untyped Object, and removeListener takes no argument, so a removal does not name
     * the listener it drops.
     */
    public void addListener(Object listener) throws DException, RemoteException;
    public void removeListener() throws DException, RemoteException;
    /**
     * These two setters declare only RemoteException, so they report no database failure.
     */
    public void setQueryAndParameters(String query, Object[] parameters) throws RemoteException;
    public void setConnection(_Connection connection) throws RemoteException;
}
