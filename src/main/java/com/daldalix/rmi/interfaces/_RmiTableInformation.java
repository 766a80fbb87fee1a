/*
 * Declares remote read access to the dictionary of one table: ArrayList listings of columns,
 * indexes, triggers and constraints, the matching information objects, and descriptive strings for
 * the table.
 */
package com.daldalix.rmi.interfaces;

import com.daldalix.database.datadictionarysystem.information._ColumnsInformation;
import com.daldalix.database.datadictionarysystem.information._ConstraintInformation;
import com.daldalix.database.datadictionarysystem.information._IndexInformation;
import com.daldalix.database.datadictionarysystem.information._TriggerInformation;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * <p>Title: _RmiTableInformation</p>
 *
 * <p>Description: Remote view of the dictionary of one table.</p>
 */
public interface _RmiTableInformation extends Remote {
    /**
     * Every method here declares only RemoteException.
     */
    public ArrayList getAllColumns() throws RemoteException;
    public ArrayList getAllIndexes() throws RemoteException;
    public ArrayList getAllTriggers() throws RemoteException;
    public ArrayList getAllConstraints() throws RemoteException;
    /**
     * These four getters take no argument, so they cannot select a single column, index, trigger
     * or constraint.
     */
    public _ColumnsInformation getColumnInformation() throws RemoteException;
    public _IndexInformation getIndexInformation() throws RemoteException;
    public _TriggerInformation getTriggerInformation() throws RemoteException;
    public _ConstraintInformation getConstraintInformation() throws RemoteException;
    public String getName() throws RemoteException;
    public String getCatalog() throws RemoteException;
    public String getSchema() throws RemoteException;
    public String getType() throws RemoteException;
    public String getRemarks() throws RemoteException;
}
