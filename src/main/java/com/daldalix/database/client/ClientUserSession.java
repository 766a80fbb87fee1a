package com.daldalix.database.client;

import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._Connection;

/**
 * A client's session on one database, over a connection of the server. Listeners are registered
 * with the listener manager of the client user.
 */
public class ClientUserSession implements _ClientUserSession {
  private String databaseName;
  private _Connection connection;
  private ClientUser clientUser;

  public ClientUserSession(String databaseName, _Connection connection, ClientUser clientUser) throws DException {
    this.databaseName = databaseName;
    this.connection = connection;
    this.clientUser = clientUser;
  }

  public _ListenerManager getListenerManager() throws DException {
    return clientUser.getListenerManager();
  }

  /**
   * The query compiled on the session's connection; the results of a select are kept in
   * RecordSetBuffers.
   */
  public _ClientStatement getClientStatement(String query) throws DException {
    return new ClientStatement(query, connection.getPreparedStatement(query), this);
  }
}
