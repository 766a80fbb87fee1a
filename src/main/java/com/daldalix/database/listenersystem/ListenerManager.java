package com.daldalix.database.listenersystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._BVE;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The server's listener manager. Retrievers register a listener per table (with the condition
 * and parameter values that restrict it); table events given to notify reach those listeners,
 * and the resulting retriever events reach the listener interfaces added for the retrievers.
 * An internal listener is a ListenerInterface given the table's events themselves.
 */
public class ListenerManager implements _ListenerManager {

  /**
   * One entry per table listener: {session id, listened name (see getListenedName), condition,
   * parameters, listener, retriever}; an internal listener has no retriever.
   */
  private ArrayList tableListeners = new ArrayList();

  /**
   * The listener interface added for each retriever.
   */
  private HashMap listenerInterfaces = new HashMap();

  public ListenerManager() {
  }

  public synchronized void addTableListener(Object sessionId, String tableName, _BVE condition,
                               Object[] parameters, RetrieverListener listener,
                               Object retriever) throws DException {
    tableListeners.add(new Object[] {sessionId, tableName, condition, parameters, listener,
        retriever});
  }

  /**
   * Without a listener there is nothing to tell, and nothing is kept.
   */
  public synchronized void addInternalListener(String tableName, _BVE condition, Object[] parameters,
                                  Object listener) throws DException {
    if (listener != null) {
      tableListeners.add(new Object[] {null, tableName, condition, parameters, listener, null});
    }
  }

  public void notify(ArrayList events) throws DException {
    notify(events, null);
  }

  /**
   * Tells the listeners kept under the name of each event's table in the database.
   */
  public void notify(ArrayList events, String database) throws DException {
    for (int i = 0; i < events.size(); i++) {
      if (events.get(i) instanceof Event) {
        dispatch((Event) events.get(i), database);
      }
    }
  }

  /**
   * The retriever's table listeners are registered by the retriever itself when it is a
   * RetrieverListener, the first time a listener interface is added for it.
   */
  public void addRetrievelListener(Object retriever, Object listenerInterface) throws DException {
    Object old;
    synchronized (this) {
      old = listenerInterfaces.put(retriever, listenerInterface);
    }
    if (old == null && retriever instanceof RetrieverListener) {
      ((RetrieverListener) retriever).addListener(this);
    }
  }

  public synchronized boolean hasAnyListener() {
    return !tableListeners.isEmpty();
  }

  public void notifyListener(Event event) throws Exception {
    dispatch(event, null);
  }

  /**
   * Drops the retriever's listener interface and the table listeners its remove information
   * names.
   */
  public void removeRetrievelListener(Object retriever) throws DException {
    Object old;
    synchronized (this) {
      old = listenerInterfaces.remove(retriever);
    }
    if (old == null || !(retriever instanceof RetrieverListener)) {
      return;
    }
    RemoveListenerInfo info = ((RetrieverListener) retriever).getRemoveInfo();
    if (info == null) {
      return;
    }
    synchronized (this) {
      for (Iterator iterator = tableListeners.iterator(); iterator.hasNext(); ) {
        if (Arrays.asList(info.selectListeners).contains(((Object[]) iterator.next())[4])) {
          iterator.remove();
        }
      }
    }
  }

  /**
   * Gives the event to the listeners of its table in the database: an internal listener gets it
   * as it is, a retriever's listener turns it into the retriever's events, which reach the
   * retriever's listener interface as one RetrieverEvent. A listener interface that fails with a
   * remote error (its client has gone) is dropped.
   */
  private void dispatch(Event event, String database) throws DException {
    String table = getListenedName(database, event.getTableName());
    Object[] entries;
    synchronized (this) {
      entries = tableListeners.toArray();
    }
    for (int i = 0; i < entries.length; i++) {
      Object[] entry = (Object[]) entries[i];
      if (!table.equalsIgnoreCase((String) entry[1])) {
        continue;
      }
      if (entry[5] == null) {
        ((ListenerInterface) entry[4]).eventOccured(new Event[] {event});
        continue;
      }
      RetrieverListener listener = (RetrieverListener) entry[4];
      Event[] events = event instanceof InsertEvent
          ? listener.getInsertedEvents((InsertEvent) event)
          : event instanceof UpdateEvent ? listener.getUpdatedEvents((UpdateEvent) event)
          : event instanceof DeleteEvent ? listener.getDeletedEvents((DeleteEvent) event) : null;
      ListenerInterface listenerInterface;
      synchronized (this) {
        listenerInterface = (ListenerInterface) listenerInterfaces.get(entry[5]);
      }
      if (events != null && events.length != 0 && listenerInterface != null) {
        try {
          listenerInterface.eventOccured(new Event[] {new RetrieverEvent(events, entry[5])});
        } catch (RuntimeException ex) {
          if (!(ex.getCause() instanceof RemoteException)) {
            throw ex;
          }
          removeRetrievelListener(entry[5]);
        }
      }
    }
  }

  /**
   * The name the listeners on a table of a database are kept under: the database, then the
   * table's catalog.schema.table name, for example "shop:users.users.emp"; without a database the
   * table's name alone.
   */
  public static String getListenedName(String database, String table) {
    return database == null ? table : database + ":" + table;
  }
}
