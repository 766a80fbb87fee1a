package com.daldalix.database.serversystem;

import com.daldalix.database.resource.DException;

import javax.transaction.xa.Xid;

/**
 * One branch of an XA transaction: its Xid, the connection doing its work and its state.
 */
public class DxConnection {
  public Xid xid;
  public _Connection connection;
  public java.sql.Connection sqlConnection;
  public int clientCount;
  public boolean prepared;
  public boolean readOnly;
  public boolean timedOut;
  /**
   * Time in milliseconds after which the branch is rolled back.
   */
  public long timeout;

  public DxConnection(Xid xid) {
    this.xid = xid;
  }

  public void setConnection(_Connection connection) {
    this.connection = connection;
  }

  public boolean makePersistent() throws DException {
    return connection.makePersistent();
  }
}
