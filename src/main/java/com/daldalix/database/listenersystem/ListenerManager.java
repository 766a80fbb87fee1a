package com.daldalix.database.listenersystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._BVE;

import java.util.ArrayList;

/**
 * The server's listener manager. Retrievers register a listener per table (with the condition
 * and parameter values that restrict it); table events given to notify reach those listeners,
 * and the resulting retriever events reach the listener interfaces added for the retrievers.
 */
public class ListenerManager implements _ListenerManager {

  public ListenerManager() {
  }

  public void addTableListener(Object sessionId, String tableName, _BVE condition,
                               Object[] parameters, RetrieverListener listener,
                               Object retriever) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void addInternalListener(String tableName, _BVE condition, Object[] parameters,
                                  Object listener) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void notify(ArrayList events) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void addRetrievelListener(Object retriever, Object listenerInterface) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public boolean hasAnyListener() {
    throw new UnsupportedOperationException("pending");
  }

  public void notifyListener(Event event) throws Exception {
    throw new UnsupportedOperationException("pending");
  }

  public void removeRetrievelListener(Object retriever) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
