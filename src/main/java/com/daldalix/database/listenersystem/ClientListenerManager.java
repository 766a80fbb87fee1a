/*
 * Passes every _ListenerManager call unchanged to the manager given at construction, returning its
 * result and letting its exceptions through; it keeps no state of its own.
 */
package com.daldalix.database.listenersystem;

import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * The listener manager of an embedded client: it passes every call to the server's manager.
 */
public class ClientListenerManager implements _ListenerManager {

  /**
   * Every method uses it without a check, so a null given to the constructor fails only at the
   * first call.
   */
  private _ListenerManager serverSide;

  public ClientListenerManager(_ListenerManager serverSide) {
    this.serverSide = serverSide;
  }

  public void notify(ArrayList events) throws DException {
    serverSide.notify(events);
  }

  public void addRetrievelListener(Object retriever, Object listenerInterface) throws DException {
    serverSide.addRetrievelListener(retriever, listenerInterface);
  }

  public boolean hasAnyListener() {
    return serverSide.hasAnyListener();
  }

  public void notifyListener(Event event) throws Exception {
    serverSide.notifyListener(event);
  }

  public void removeRetrievelListener(Object retriever) throws DException {
    serverSide.removeRetrievelListener(retriever);
  }
}
