package com.daldalix.database.listenersystem;

import com.daldalix.database.resource.DException;

/**
 * A retriever's listener on its tables: it turns table events into the events of the
 * retriever's rows, and registers itself with a listener manager.
 */
public interface RetrieverListener {

  public Event[] getInsertedEvents(InsertEvent insertEvent) throws DException;

  public Event[] getDeletedEvents(DeleteEvent deleteEvent) throws DException;

  public Event[] getUpdatedEvents(UpdateEvent updateEvent) throws DException;

  public void addListener(ListenerManager listenerManager) throws DException;

  public RemoveListenerInfo getRemoveInfo() throws DException;
}
