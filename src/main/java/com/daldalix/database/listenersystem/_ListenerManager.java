package com.daldalix.database.listenersystem;

import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * Keeps the listeners on retrievers and passes table events to them.
 */
public interface _ListenerManager {

  public void notify(ArrayList events) throws DException;

  public void addRetrievelListener(Object retriever, Object listenerInterface) throws DException;

  public boolean hasAnyListener();

  public void notifyListener(Event event) throws Exception;

  public void removeRetrievelListener(Object retriever) throws DException;
}
