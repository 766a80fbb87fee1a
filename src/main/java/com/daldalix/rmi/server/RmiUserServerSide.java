package com.daldalix.rmi.server;

import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._User;
import com.daldalix.rmi.interfaces._RmiConnection;
import com.daldalix.rmi.interfaces._RmiDatabaseInformation;
import com.daldalix.rmi.interfaces._RmiListenerManager;
import com.daldalix.rmi.interfaces._RmiUser;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Properties;

/**
 * <p>Title: RmiUserServerSide</p>
 *
 * Description: Implements the _RmiUser at the server side. All method invocation in
 * this class are directly delegated to the _User object received at the time of
 * creation of this object.</p>
 *
 */

public class RmiUserServerSide extends UnicastRemoteObject implements _RmiUser{
  _User user_interface;
  _RmiListenerManager listenerManager;

  /**
   * Remote wrapper around one _User. It forwards calls and builds new remote wrappers for
   * connections and database information.
   */
  public RmiUserServerSide(_User _user,_RmiListenerManager listenerManager) throws java.rmi.RemoteException {
    user_interface = _user;
    this.listenerManager = listenerManager;
  }


  public String getUserName() throws RemoteException
  {
    return user_interface.getUserName();
  }

  public ArrayList getAllDatabases() throws DException, RemoteException
  {
    return user_interface.getAllDatabases();
  }

  /**
   * Each call builds a new server-side wrapper around a new connection, so repeated calls give
   * distinct remote objects.
   */
  public _RmiConnection getConnection(String s, Properties properties) throws DException, RemoteException
  {
    // the listener manager is passed on to the connection
    return new RmiConnectionServerSide(user_interface.getConnection(s,properties),listenerManager);
  }

  /**
   * Unlike getConnection, no listener manager is handed to this wrapper.
   */
  public _RmiDatabaseInformation getDatabaseInformation(String s) throws DException, RemoteException
  {
     return new RmiDatabaseInformationServerSide(user_interface.getDatabaseInformation(s));
  }


  public ArrayList getAllSessions(String s) throws DException, RemoteException
  {
    return user_interface.getAllSessions(s);
  }

  /**
   * The CreateDatabase
   *
   * @param s String
   * @throws DException
   * @throws RemoteException
   */
  public void createDatabase(String s) throws DException, RemoteException
  {
    user_interface.createDatabase(s);
  }

/**
   * The refresh
   *
   *
   * @throws RemoteException
   */
  public void refresh()  throws RemoteException
  {
    // Delegates to _User.refersh, exactly as that method is named.
    user_interface.refersh();
  }

  /**
   * The DropDatabase
   *
   * @param s String
   * @throws DException
   * @throws RemoteException
   */
  public void dropDatabase(String s) throws java.rmi.RemoteException, DException
  {
    user_interface.dropDatabase(s);
  }

  /**
   * The SetUserName
   *
   * @param s String
   * @throws RemoteException
   */
  public void setUserName(String s)   throws RemoteException
  {
    // The value goes straight to the wrapped _User; nothing here checks it.
    user_interface.setUserName(s);
  }

  /**
   * The setPassword
   *
   * @param s String
   * @throws RemoteException
   */
  public void setPassword(String s) throws RemoteException
  {
    // The password arrives as a plain String argument of the remote call and is forwarded as is.
    user_interface.setPassword(s);
  }
}
