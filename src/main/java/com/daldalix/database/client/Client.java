package com.daldalix.database.client;

import Debugger.D;

import com.daldalix.database.listenersystem.ClientListenerManager;
import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSystem;
import com.daldalix.database.serversystem._User;

/**
 * This class provides logical connectivity to server machine. Each client is
 * having reference of respective Server machine and users they create (those
 * users wrap users of the _ServerSystem).
 */


public class Client implements _Client {
  /**
   * These defaults are always replaced in the constructor by the server system's host name and
   * port.
   */
  String hostName = "local";
  int portNumber = -1;
  _ServerSystem serverSystem;
  _ListenerManager listenerManager;

  /**
   * constructs a Client for the given server system.
   * @param serverSystem
   * @throws DException
   */
  public Client(_ServerSystem serverSystem) throws DException {
    this.serverSystem = serverSystem;
    // Built once from the server system passed in here; setServerSystem does not rebuild it.
    this.listenerManager = new ClientListenerManager(serverSystem.getListenerManager());
    hostName = serverSystem.getHostName();
    portNumber = serverSystem.getPortNumber();
  }

  /**
   * set host name of the server on which client is running.
   * @param hostName
   */
  public void setHostName(String hostName) throws DException{
    if (D.pushCheck("com.daldalix.database.client.Client.setHostName")) {
      D.push(this, new Object[] {"hostName", hostName});
    }
    try {
      this.hostName = hostName;
    } finally {
      D.pop("com.daldalix.database.client.Client.setHostName");
    }
  }

  /**
   * Set ServerSystem with which Client is associated.
   * @param serverSystem
   */
  public void setServerSystem(_ServerSystem serverSystem) throws DException {
    if (D.pushCheck("com.daldalix.database.client.Client.setServerSystem")) {
      D.push(this, new Object[] {"serverSystem", serverSystem});
    }
    try {
      // Only the server reference changes; hostName, portNumber and listenerManager keep the
      // values taken from the server system given to the constructor.
      this.serverSystem = serverSystem;
    } finally {
      D.pop("com.daldalix.database.client.Client.setServerSystem");
    }
  }

  /**
   * Returns the Client User
   * @param userName
   * @param password
   * @return _ClientUser objec
   */
  public _ClientUser getClientUser(String userName, String password) throws DException{
    if (D.pushCheck("com.daldalix.database.client.Client.getClientUser")) {
      D.push(this, new Object[] {"userName", userName, "password", password});
    }
    try {
      // Each call asks the server system for the user and wraps it in a new ClientUser tied to
      // this client, so repeated calls return distinct wrappers.
      _User user = serverSystem.getUser(userName,password);
      return new ClientUser(this,user);
    } finally {
      D.pop("com.daldalix.database.client.Client.getClientUser");
    }
  }

  /**
   * this method returns the host name of the server on which client is running.
   * @return host name
   */
  public String toString() {
    // Returns the same value as getServerName, including any change made by setHostName.
    return hostName;
  }

  public _ListenerManager getListenerManager() throws DException{
    if (D.pushCheck("com.daldalix.database.client.Client.getListenerManager")) {
      D.push(this, new Object[] {null, null});
    }
    try {
      return listenerManager;
    } finally {
      D.pop("com.daldalix.database.client.Client.getListenerManager");
    }
  }

  public String getServerName(){
    if (D.pushCheck("com.daldalix.database.client.Client.getServerName")) {
      D.push(this, new Object[] {null, null});
    }
    try {
      return hostName;
    } finally {
      D.pop("com.daldalix.database.client.Client.getServerName");
    }
  }

  public int getPortNumber(){
    if (D.pushCheck("com.daldalix.database.client.Client.getPortNumber")) {
      D.push(this, new Object[] {null, null});
    }
    try {
      // Set only in the constructor; no method here changes it afterwards.
      return portNumber;
    } finally {
      D.pop("com.daldalix.database.client.Client.getPortNumber");
    }
  }

}
