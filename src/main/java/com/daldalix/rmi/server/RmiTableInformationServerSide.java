/*
 * Serves one table's metadata to remote clients by forwarding each call to the _TableInformation
 * object given to the constructor. The column, index, trigger and constraint lists and objects,
 * and the name, catalog, schema, type and remarks strings, all come straight from that object.
 * Only getAllColumns catches failures and turns them into a RemoteException. The others let any
 * exception from the wrapped object reach the caller as thrown.
 */
package com.daldalix.rmi.server;

import com.daldalix.database.datadictionarysystem.information._ColumnsInformation;
import com.daldalix.database.datadictionarysystem.information._ConstraintInformation;
import com.daldalix.database.datadictionarysystem.information._IndexInformation;
import com.daldalix.database.datadictionarysystem.information._TableInformation;
import com.daldalix.database.datadictionarysystem.information._TriggerInformation;
import com.daldalix.rmi.interfaces._RmiTableInformation;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;

public class RmiTableInformationServerSide extends UnicastRemoteObject implements _RmiTableInformation
{
  /**
   * Set once by the constructor and read by every remote method; nothing here replaces it.
   */
  _TableInformation table_information = null;

  public RmiTableInformationServerSide(_TableInformation _table_information) throws RemoteException
  {
    table_information = _table_information;
  }

  /**
   * Any exception from the lookup is printed and passed to the caller as a RemoteException. A null
   * table_information also ends here, because the call below then throws NullPointerException.
   */
  public ArrayList getAllColumns() throws RemoteException
  {
    try {
      if (table_information != null)
        System.out.println("NOT NULL ");
      if (table_information == null)
        System.out.println(" NULL ");
      System.out.println("getAllColumns()" + table_information);
      return table_information.getAllColumns();
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new RemoteException("getAllColumns() failed", e);
    }
  }


  /**
   * This method and all later ones call the wrapped object with no try block. A null
   * table_information therefore surfaces as a NullPointerException rather than the RemoteException
   * that getAllColumns produces.
   */
  public ArrayList getAllIndexes() throws RemoteException
  {
    return table_information.getAllIndexes();
  }

  public ArrayList getAllTriggers() throws RemoteException
  {
    return table_information.getAllTriggers();
  }

  public ArrayList getAllConstraints() throws RemoteException
  {
    return table_information.getAllConstraints();
  }

  public _ColumnsInformation getColumnInformation() throws RemoteException
  {
    return table_information.getColumnInformation();
  }

  public _IndexInformation getIndexInformation() throws RemoteException
  {
    return table_information.getIndexInformation();
  }

  public _TriggerInformation getTriggerInformation() throws RemoteException
  {
    return table_information.getTriggerInformation();
  }

  public _ConstraintInformation getConstraintInformation() throws RemoteException
  {
    return table_information.getConstraintInformation();
  }

  public String getName() throws RemoteException
  {
    return table_information.getName();
  }

  public String getCatalog() throws RemoteException
  {
    return table_information.getCatalog();
  }

  public String getSchema() throws RemoteException
  {
    return table_information.getSchema();
  }

  public String getType() throws RemoteException
  {
    return table_information.getType();
  }

  public String getRemarks() throws RemoteException
  {
    return table_information.getRemarks();
  }
}
