/*
 * Client-side adapter that answers _DatabaseInformation queries by forwarding each one to a remote
 * _RmiDatabaseInformation stub. List results and role, view, session and procedure information are
 * returned as received from the stub; only table information is wrapped, in RmiTableInformation. A
 * RemoteException is printed and rethrown as a RuntimeException with its message, so none of these
 * methods declares a checked exception.
 */
package com.daldalix.rmi;

import com.daldalix.database.datadictionarysystem.information._DatabaseInformation;
import com.daldalix.database.datadictionarysystem.information._ProcedureInformation;
import com.daldalix.database.datadictionarysystem.information._RoleInformation;
import com.daldalix.database.datadictionarysystem.information._TableInformation;
import com.daldalix.database.datadictionarysystem.information._ViewInformation;
import com.daldalix.database.serversystem._SessionInformation;
import com.daldalix.rmi.interfaces._RmiDatabaseInformation;

import java.rmi.RemoteException;
import java.util.ArrayList;

public class RmiDatabaseInformation implements _DatabaseInformation{
    /**
     * Remote stub behind every method, set once by the constructor. No results are cached here, so
     * each call is a fresh remote request.
     */
    _RmiDatabaseInformation databaseInformation_interface;
    public RmiDatabaseInformation(_RmiDatabaseInformation databaseInformation_interface) {
        this.databaseInformation_interface = databaseInformation_interface;
    }

    /**
     * Returns the list exactly as the remote call delivers it; getAllRoles, getAllProcedures,
     * getAllViews and getAllSessions follow the same pattern.
     */
    public ArrayList getAllTables() {
      try{
          return databaseInformation_interface.getAllTables();
      }catch(RemoteException re){
          re.printStackTrace();
          throw new RuntimeException(re.getMessage());

      }
    }

    public ArrayList getAllRoles(){
        try{
            return databaseInformation_interface.getAllRoles();
        }catch(RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public ArrayList getAllProcedures(){
        try{
            return databaseInformation_interface.getAllProcedures();
         }catch(RemoteException re){
            re.printStackTrace() ;
            throw new RuntimeException(re.getMessage());
        }
    }

    public ArrayList getAllViews(){
        try{
            return databaseInformation_interface.getAllViews();
        }catch(RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public ArrayList getAllSessions(){
        try{
            return databaseInformation_interface.getAllSessions();
        }catch(RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public _TableInformation getTableInformation(String tableInfoName) {
        try{
            // Only table information is wrapped, so later calls on the returned _TableInformation
            // go through RmiTableInformation; role, view, session and procedure information
            // objects are handed back unwrapped.
            return new RmiTableInformation(databaseInformation_interface.getTableInformation(tableInfoName));
        }catch(RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public _RoleInformation getRoleInformation(String roleInfoName) {
        try{
            return databaseInformation_interface.getRoleInformation(roleInfoName);
        }catch(RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public _ViewInformation getViewInformation(String viewInfoName) {
        try{
            return databaseInformation_interface.getViewInformation(viewInfoName);
        }catch(RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * The session key is an Object rather than a name string and is passed to the server
     * unchanged.
     */
    public _SessionInformation getSessionInformation(Object sessionInfoName) {
        try{
            return databaseInformation_interface.getSessionInformation(sessionInfoName);
        }catch(RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public _ProcedureInformation getProcedureInformation(String procedureInfoName) {
        try{
            // Without braces the if governs only the next println; the two prints after it run on
            // every call. If the stub is null, the marker is printed and the remote call then
            // throws NullPointerException, which the RemoteException handler does not catch.
            if(databaseInformation_interface == null)
            System.out.println("NULLLLLLLLLLL");
            System.out.println("PROCEDURE NAME" + procedureInfoName);
            System.out.println(databaseInformation_interface);
            return databaseInformation_interface.getProcedureInformation(procedureInfoName);
        }catch(RemoteException re){
            System.out.println("RemoteException");
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public void refresh() {
        try{
            databaseInformation_interface.refresh() ;
        }catch (RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage()) ;
        }
    }

    /**
     * Forwards the refresh type unchanged; the value is not checked here.
     */
    public void refresh(int refreshType) {
        try{
            databaseInformation_interface.refresh(refreshType);
        }catch (RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }
}
