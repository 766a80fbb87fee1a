package com.daldalix.database.serversystem;

import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;

import java.util.Properties;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * The running server: gives connections and users, the listener managers, its host and port, and
 * the branches of XA transactions.
 */
public interface _ServerSystem {
  public _Connection getConnection(String databaseName, Properties properties) throws DException;
  public _User getUser(String userName, String password) throws DException;
  /**
   * The listener manager handed to the remote and client layers.
   */
  public _ListenerManager getListenerManager() throws DException;
  /**
   * The listener manager the sessions register their tables with.
   */
  public _ListenerManager getListenerManagerInternal() throws DException;
  public String getHostName() throws DException;
  public int getPortNumber() throws DException;

  public DxConnection start(Xid xid, int flags, Properties properties, _Connection connection) throws XAException;
  public DxConnection end(Xid xid, int flags, DxConnection dxConnection) throws XAException;
  public DxConnection forget(Xid xid, DxConnection dxConnection) throws XAException;
  public void commit(Xid xid) throws XAException;
  public void rollback(Xid xid) throws XAException;
  public int prepare(Xid xid) throws XAException;
  public int makePersistent(Xid xid) throws XAException;
  public Xid[] recover(String databaseName) throws XAException;
}
