package com.daldalix.database.listenersystem;

import com.daldalix.database.resource.DException;

/**
 * Receives the events of the objects it listens to.
 */
public interface ListenerInterface {

  public void eventOccured(Event[] events) throws DException;
}
