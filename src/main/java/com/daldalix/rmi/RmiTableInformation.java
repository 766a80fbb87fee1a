/*
 * Wraps a remote table-information stub so client code can read a table's name, catalog, schema,
 * type, remarks and its column, index, trigger and constraint details through the local
 * _TableInformation interface. Each getter makes one remote call and stores nothing, so repeated
 * calls cross the network again. Results come back exactly as the stub returns them; unlike
 * RmiPreparedStatement.execute, nothing is rewrapped.
 */
package com.daldalix.rmi;

import com.daldalix.database.datadictionarysystem.information._ColumnsInformation;
import com.daldalix.database.datadictionarysystem.information._ConstraintInformation;
import com.daldalix.database.datadictionarysystem.information._IndexInformation;
import com.daldalix.database.datadictionarysystem.information._TableInformation;
import com.daldalix.database.datadictionarysystem.information._TriggerInformation;
import com.daldalix.rmi.interfaces._RmiTableInformation;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Client-side _TableInformation that forwards each call to a remote _RmiTableInformation stub. A
 * RemoteException becomes a RuntimeException carrying its message.
 */
public class RmiTableInformation implements _TableInformation {
    /**
     * Set once by the constructor and never replaced; every method reads it without a null check,
     * so a null stub fails on the first call with a NullPointerException.
     */
    _RmiTableInformation tableInformation_interface;

    public RmiTableInformation(_RmiTableInformation tableInformation_interface) {
        this.tableInformation_interface = tableInformation_interface;
    }

    /**
     * The lists come from the stub untouched; their element types are whatever the remote side put
     * in them.
     */
    public ArrayList getAllColumns() {
        try {
            return tableInformation_interface.getAllColumns();
        } catch (RemoteException re) {
            // Printed to standard error before rethrowing, because the unchecked exception below
            // carries only the message, not the original stack trace or cause.
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public ArrayList getAllIndexes() {
        try {
            return tableInformation_interface.getAllIndexes();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public ArrayList getAllTriggers() {
        try {
            return tableInformation_interface.getAllTriggers();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public ArrayList getAllConstraints() {
        try {
            return tableInformation_interface.getAllConstraints();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * The information objects are handed on as returned, not wrapped the way RmiPreparedStatement
     * wraps a retriever, so calls on them get no RemoteException conversion from this class.
     */
    public _ColumnsInformation getColumnInformation() {
        try {
            return tableInformation_interface.getColumnInformation();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public _IndexInformation getIndexInformation() {
        try {
            return tableInformation_interface.getIndexInformation();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public _TriggerInformation getTriggerInformation() {
        try {
            return tableInformation_interface.getTriggerInformation();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public _ConstraintInformation getConstraintInformation() {
        try {
            return tableInformation_interface.getConstraintInformation();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * Like every getter here it declares no checked exception, which is why a RemoteException has
     * to be rethrown as a RuntimeException.
     */
    public String getName() {
        try {
            return tableInformation_interface.getName();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * Catalog and schema are fetched by separate remote calls, so reading both costs two round
     * trips.
     */
    public String getCatalog() {
        try {
            return tableInformation_interface.getCatalog();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public String getSchema() {
        try {
            return tableInformation_interface.getSchema();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public String getType() {
        try {
            return tableInformation_interface.getType();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * A null from the stub is passed on as is; no default text is substituted.
     */
    public String getRemarks() {
        try {
            return tableInformation_interface.getRemarks();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }
}
