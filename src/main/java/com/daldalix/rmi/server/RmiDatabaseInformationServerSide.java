/*
 * Lets RMI clients browse the data dictionary of one database by forwarding each request to a
 * database information object. List and named-object lookups return that object's own results,
 * which RMI copies to the client. Table information is instead wrapped in its own remote
 * server-side object. The two refresh methods pass straight through to the wrapped object.
 */
package com.daldalix.rmi.server;

import com.daldalix.database.datadictionarysystem.information._DatabaseInformation;
import com.daldalix.database.datadictionarysystem.information._ProcedureInformation;
import com.daldalix.database.datadictionarysystem.information._RoleInformation;
import com.daldalix.database.datadictionarysystem.information._ViewInformation;
import com.daldalix.database.serversystem._SessionInformation;
import com.daldalix.rmi.interfaces._RmiDatabaseInformation;
import com.daldalix.rmi.interfaces._RmiTableInformation;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;

/**
 * <p>Title:RmiDatabaseInformationServerSide </p>
 * This is the ServerSide class and underlying connection is to DatabaseInformation
 */
public class RmiDatabaseInformationServerSide extends UnicastRemoteObject implements _RmiDatabaseInformation {

    /**
     * Source of every answer. The constructor stores it even when it is null and only logs that
     * case.
     */
    _DatabaseInformation databaseInformation_interface;

    /**
     * Prints whether the wrapped object is null, then stores it either way.
     */
    public RmiDatabaseInformationServerSide(_DatabaseInformation databaseInformation_interface) throws RemoteException {
        if (databaseInformation_interface == null) {
            System.out.println("NULL INSIDE CONSTRUCTOR");
        }
        else {
            System.out.println("NOT NULL INSIDE CONSTRUCTOR");
        }
        this.databaseInformation_interface = databaseInformation_interface;
    }

    public ArrayList getAllTables() throws RemoteException {
        return databaseInformation_interface.getAllTables();
    }

    public ArrayList getAllRoles() throws RemoteException {
        return databaseInformation_interface.getAllRoles();
    }

    public ArrayList getAllProcedures() throws RemoteException {
        return databaseInformation_interface.getAllProcedures();
    }

    /**
     * Only this lookup catches failures. Any exception, including unchecked ones, is printed and
     * turned into a RemoteException that keeps only the message, so the client loses the original
     * type and stack.
     */
    public ArrayList getAllViews() throws RemoteException {
        try {
            return databaseInformation_interface.getAllViews();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage());
        }
    }

    public ArrayList getAllSessions() throws RemoteException {
        return databaseInformation_interface.getAllSessions();
    }

    /**
     * Table details are exported as a remote object rather than copied, so the client queries them
     * through further remote calls.
     */
    public _RmiTableInformation getTableInformation(String tableName) throws RemoteException {
        return new RmiTableInformationServerSide(databaseInformation_interface.getTableInformation(tableName));
    }

    /**
     * Role, view, session and procedure details are returned directly, so RMI serializes them to
     * the client.
     */
    public _RoleInformation getRoleInformation(String roleName) throws RemoteException {
        return databaseInformation_interface.getRoleInformation(roleName);
    }

    public _ViewInformation getViewInformation(String name) throws RemoteException {
        return databaseInformation_interface.getViewInformation(name);
    }

    public _SessionInformation getSessionInformation(Object sessionId) throws RemoteException {
        return databaseInformation_interface.getSessionInformation(sessionId);
    }

    public _ProcedureInformation getProcedureInformation(String procedureName) {
        if (databaseInformation_interface == null) {
            System.out.println("NULL");
        }
        return databaseInformation_interface.getProcedureInformation(procedureName);
    }

    public void refresh() throws RemoteException {
        databaseInformation_interface.refresh();
    }

    /**
     * The int is passed through unchanged, and the wrapped object decides its meaning.
     */
    public void refresh(int systemObjects) throws RemoteException {
        databaseInformation_interface.refresh(systemObjects);
    }

}
