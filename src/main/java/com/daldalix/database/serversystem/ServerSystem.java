package com.daldalix.database.serversystem;

import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;

import java.util.Properties;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * The engine of the server: built once at start, it gives connections and users of its databases
 * and keeps the branches of XA transactions in a ServerDriver.
 */
public class ServerSystem implements _ServerSystem {
  private ServerDriver serverDriver;
  private boolean verbose;

  public ServerSystem() throws DException {
    serverDriver = new ServerDriver(this);
  }

  public void setVerbose(boolean verbose) {
    this.verbose = verbose;
  }

  public _Connection getConnection(String databaseName, Properties properties) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _User getUser(String userName, String password) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _ListenerManager getListenerManager() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _ListenerManager getListenerManagerInternal() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public String getHostName() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public int getPortNumber() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public DxConnection start(Xid xid, int flags, Properties properties, _Connection connection) throws XAException {
    return serverDriver.start(xid, flags, properties, connection);
  }

  public DxConnection end(Xid xid, int flags, DxConnection dxConnection) throws XAException {
    return serverDriver.end(xid, flags, dxConnection);
  }

  public DxConnection forget(Xid xid, DxConnection dxConnection) throws XAException {
    return serverDriver.forget(xid, dxConnection);
  }

  public void commit(Xid xid) throws XAException {
    serverDriver.commit(xid);
  }

  public void rollback(Xid xid) throws XAException {
    serverDriver.rollback(xid);
  }

  public int prepare(Xid xid) throws XAException {
    return serverDriver.prepare(xid);
  }

  public int makePersistent(Xid xid) throws XAException {
    return serverDriver.makePersistent(xid);
  }
}
