/*
 * Session on one database: gives its listener manager and compiles queries into client statements.
 */
package com.daldalix.database.client;

import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;

/**
 * A client's session on one database.
 */
public interface _ClientUserSession {
  public _ListenerManager getListenerManager() throws DException;
  public _ClientStatement getClientStatement(String query) throws DException;
}
