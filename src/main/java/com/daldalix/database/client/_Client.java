package com.daldalix.database.client;

import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSystem;

/**
 * A client of one server system: gives the users of the server and the client's listener manager.
 */
public interface _Client {
  public void setHostName(String hostName) throws DException;
  public void setServerSystem(_ServerSystem serverSystem) throws DException;
  public _ClientUser getClientUser(String userName, String password) throws DException;
  public _ListenerManager getListenerManager() throws DException;
  public String getServerName();
  public int getPortNumber();
}
