package com.daldalix.database.serversystem;

import Debugger.D;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem.Session;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * Keeps one DxConnection per Xid in xidConnections. Every XA call looks the branch up there, so
 * removing an entry makes later calls for that Xid fail with XAER_NOTA.
 */
public class ServerDriver {
  public ServerDriver(_ServerSystem serverSystem) {
    this.serverSystem = serverSystem;
  }

  private void displyHashTable() {
    if (D.pushCheck("com.daldalix.database.serversystem.ServerDriver.displyHashTable")) D.push(this, new Object[]{null, null});
    try {
      Enumeration e = xidConnections.keys();
      while (e.hasMoreElements()) {
        Object key = e.nextElement();
        D.outP(" Key ", key, " Value ", xidConnections.get(key));
      }
    }
    finally {
      D.pop("com.daldalix.database.serversystem.ServerDriver.displyHashTable");
    }
  }

  /**
   * TMNOFLAGS opens a new branch with clientCount 1. TMJOIN and TMRESUME reuse an existing branch;
   * TMJOIN adds one client, TMRESUME keeps the count held since the suspend. Any other flag, or a
   * null xid, is XAER_INVAL.
   */
  public synchronized DxConnection start(Xid xid, int flags, Properties prop,
                             _Connection connection) throws XAException {
    if (D.pushCheck("com.daldalix.database.serversystem.ServerDriver.start")) D.push(this, new Object[]{"xid", xid, "flags",D.o(flags), "prop", prop});
    try
    {
    if (xid == null)
      throw new XAException(XAException.XAER_INVAL);
    D.outP("start called in SERVER DRIVER with xid ",
                      xid + "formatId >> ", D.o(xid.getFormatId()) +
                "flags >> ",
                D.o(flags));
    DxConnection _dxConn = null;
    if (xid == null)
      throw new XAException(XAException.XAER_INVAL);
    else if (flags == TMNOFLAGS) {
      //make sure xid hasn't been used already
      DxConnection oldConnection = getDXConnection(xid);
      if (oldConnection != null)
        throw new XAException(XAException.XAER_DUPID);
      if (xidConnections.contains(xid)) throw new XAException(
          XAException.XAER_DUPID);
      try {
        _dxConn = getNewDXConnection(xid, prop, connection);
      }
      catch (SQLException ex2) {
          throw new XAException(XAException.XAER_RMERR);
      }
    }
    else if (flags == TMJOIN || flags == TMRESUME) {
      _dxConn = getDXConnection(xid);
      D.outP("DxConnection :: ", _dxConn);
      // A join on a branch whose clientCount is already 0 returns the branch without incrementing
      // the count.
      if (_dxConn == null) throw new XAException(XAException.
          XAER_INVAL);
      else if (flags == TMJOIN && _dxConn.clientCount == 0) {
        D.outP("Returning null ", (Object) null);
        return _dxConn;
      }
      else if (flags == TMJOIN) {
        _dxConn.clientCount += 1;
      }
    }
    else {
      throw new XAException(XAException.XAER_INVAL);
    }
    return _dxConn;
    }
    finally {
        D.pop("com.daldalix.database.serversystem.ServerDriver.start");
    }
  }

  /**
   * Only TMSUCCESS or TMFAIL with a caller-supplied connection for the same xid decrements
   * clientCount. A connection found in the table is returned with its count unchanged. TMSUSPEND
   * with a connection changes nothing. TMFAIL rolls the branch back and closes its connection.
   */
  public synchronized DxConnection end(Xid xid, int flags, DxConnection _dxConn) throws
      XAException {
    if (D.pushCheck("com.daldalix.database.serversystem.ServerDriver.end")) D.push(this, new Object[]{"xid", xid, "flags",D.o(flags), "_dxConn", _dxConn});
    try
    {
      D.outP("SD end called with xid ", xid, "with flags ",
                        D.o(flags));
      if (xid == null) throw new XAException(XAException.XAER_INVAL);
      if (_dxConn == null && flags == TMSUSPEND)
        throw new XAException(XAException.XAER_NOTA);
      if (flags == TMSUCCESS || flags == TMFAIL) {
        //Transaction is either marked for rollback or it is successful.
        if (_dxConn == null) {
          _dxConn = getDXConnection(xid);
          if (_dxConn == null)
            throw new XAException(XAException.XAER_NOTA);
        }
        else if (_dxConn.xid != null && !_dxConn.xid.equals(xid))
          throw new XAException(XAException.XAER_NOTA);
        else
          _dxConn.clientCount--;
        // A failed branch can only be rolled back: its work is undone and its connection closed,
        // so that prepare and commit report XA_RBROLLBACK.
        if (flags == TMFAIL && _dxConn.connection != null) {
          try {
            _dxConn.connection.rollback();
            _dxConn.connection.close();
          }
          catch (DException ex) {
            throw new XAException(XAException.XAER_RMERR);
          }
          _dxConn.connection = null;
        }
      }
    }
    finally {
      D.pop("com.daldalix.database.serversystem.ServerDriver.end");
    }
    return _dxConn;
  }

  public DxConnection forget(Xid xid, DxConnection _dxConn) throws
      XAException {
    if (D.pushCheck("com.daldalix.database.serversystem.ServerDriver.forget")) D.push(this, new Object[]{"xid", xid, "_dxConn",  _dxConn});
    try
    {
      D.outP(" Forget called with xid >>>>> ", xid, _dxConn);
      if (xid == null)
        throw new XAException(XAException.XAER_INVAL);
      // The entry is removed from the table whatever it held. The result is null when the removed
      // entry is the caller's object, so a non-null return means the caller held a different one.
      if (_dxConn == setDxConnection(xid, null))
        _dxConn = null;
      return _dxConn;
    }
    finally {
      D.pop("com.daldalix.database.serversystem.ServerDriver.forget");
    }
  }

  /**
   * prepare is default implementation for prepare interface
   * @param xid
   * @return integer, XA_OK or XA_RDONLY, or -1 if preparing the connection failed
   * @throws XAException if the transaction is unknown, still has clients,
   * has timed out or has no connection
   */
  public int prepare(Xid xid) throws XAException {
	  if (D.pushCheck("com.daldalix.database.serversystem.ServerDriver.prepare")) D.push(this, new Object[]{"xid", xid});
	  try
	  {
		  if (xid == null)
		  {
			  throw new XAException(XAException.XAER_INVAL);
		  }
		  D.outP("prepare() called in SERVER DRIVER with xid ", xid,
                        " formtId >> ", D.o(xid.getFormatId()));
		  DxConnection dxConn = (DxConnection)xidConnections.get(xid);
		  if (dxConn == null)
		  {
			  throw new XAException(XAException.XAER_NOTA);
		  }
		  if (dxConn.clientCount > 0)
		  {
			  throw new XAException(XAException.XAER_PROTO);
		  }
		  if (dxConn.timedOut)
		  {
			  throw new XAException(XAException.XA_RBTIMEOUT);
		  }
		  if (dxConn.connection == null)
		  {
			  throw new XAException(XAException.XA_RBROLLBACK);
		  }
		  try
		  {
			  // prepared is set before the connection's prepare runs and is cleared again if that fails.
			  // The XAException built for a DException is an Exception, so the outer handler turns
			  // it into -1 too.
			  dxConn.prepared = true;
			  try
			  {
				  if (dxConn.connection.prepare())
				  {
					  return XA_OK;
				  }
				  // prepare() returned false: the transaction is treated as read only
				  dxConn.readOnly = true;
				  return XA_RDONLY;
			  } catch (DException ex)
			  {
				  throw new XAException(XAException.XA_RBROLLBACK);
			  }
		  } catch (Exception prepareException)
		  {
			  dxConn.prepared = false;
			  return -1;
		  }
	  }
	  finally
	  {
		  D.pop("com.daldalix.database.serversystem.ServerDriver.prepare");
	  }
  }

  public void commit(Xid xid)
      throws
      XAException {
    if (D.pushCheck("com.daldalix.database.serversystem.ServerDriver.commit")) D.push(this, new Object[]{"xid", xid});
    try
    {
      D.outP("SD Commit called with xid ", xid);
      DxConnection dxConn = (DxConnection) xidConnections.get(xid);
      if (dxConn == null) {
        throw new XAException(XAException.XAER_NOTA);
      }
      if (dxConn.connection == null)
        throw new XAException(XAException.XA_RBROLLBACK);
      // A read-only branch returns here, so a repeated commit does nothing.
      if (dxConn.readOnly == true)
        return;
      try {
        // Marked read-only before committing, so a later commit or rollback for this xid returns
        // early. The entry is never removed here.
        dxConn.readOnly = true;
        dxConn.connection.commit();
      }
      catch (DException ex) {
        try {
          dxConn.connection.close();
        }
        catch (com.daldalix.database.resource.DException ex1) {
          throw new XAException(ex1.getMessage());
        }
        // A failed commit closes the connection and clears it, so later commits report
        // XA_RBROLLBACK and rollbacks return early. If close itself fails, its message is thrown
        // instead and the connection is kept.
        dxConn.connection = null;
        throw new XAException(XAException.XA_HEURRB);
      }
    }
    finally {
      D.pop("com.daldalix.database.serversystem.ServerDriver.commit");
    }
  }

  /**
   * makes the work of the transaction persistent
   * @param xid
   * @throws XAException
   * @return int, 0 if the connection reported success, else -1
   */
  public int makePersistent(Xid xid) throws XAException {
    if (D.pushCheck("com.daldalix.database.serversystem.ServerDriver.makePersistent")) D.push(this, new Object[]{"xid", xid});
    try
    {
      DxConnection dxConn = (DxConnection) xidConnections.get(xid);
      if (dxConn == null)
        throw new XAException(XAException.XAER_NOTA);
      boolean returnResult = false;
      try {
        returnResult = dxConn.makePersistent();
      }
      catch (DException ex) {
          throw new XAException(ex.getMessage());
      }
      // 0 when the connection reported success, else -1.
      return (returnResult == true) ? 0 : -1;
    }
    finally {
      D.pop("com.daldalix.database.serversystem.ServerDriver.makePersistent");
    }
  }

  public synchronized void rollback(Xid xid)
      throws XAException {
    if (D.pushCheck("com.daldalix.database.serversystem.ServerDriver.rollback")) D.push(this, new Object[]{"xid", xid});
    try
    {
      D.outP("sd rollback called with xid ", xid);
      DxConnection dxConn = getDXConnection(xid);
      D.outP("DXConn returned ", dxConn);
      if (dxConn == null) {
                  // may be it has already rolledback
                  // or committed
        throw new XAException(XAException.XAER_NOTA);
              }
      //ignore the request if the transaction was read only
      if (dxConn.readOnly == true || dxConn.connection == null) {
        // Returning here skips the finally below, so the entry stays in the table.
        return;
      }
      try {
        dxConn.prepared = false;
        D.outP("rollback called ", dxConn.connection);
        dxConn.connection.rollback();
      }
      catch (DException ex) {
        try {
          dxConn.connection.close();
        }
        catch (com.daldalix.database.resource.DException ex1) {
          throw new XAException(ex1.getMessage());
        }
      }
      finally {
        // Runs even when rollback or close fails, so the xid is always dropped once a rollback is
        // attempted.
        forget(xid, dxConn);
      }
    }
    finally {
      D.pop("com.daldalix.database.serversystem.ServerDriver.rollback");
    }
  }

  /**
   * A null dxConn removes the mapping. The previous entry is returned either way, or null if there
   * was none.
   */
  public DxConnection setDxConnection(Xid xid, DxConnection dxConn) {
    if (D.pushCheck("com.daldalix.database.serversystem.ServerDriver.setDxConnection")) D.push(this, new Object[]{"xid", xid, "dxConn", dxConn});
    try
    {
      if (dxConn == null)
      {
        return (DxConnection)xidConnections.remove((Object) xid);
      }
      return (DxConnection)xidConnections.put(xid, dxConn);
    } finally
    {
      D.pop("com.daldalix.database.serversystem.ServerDriver.setDxConnection");
    }
  }

  /**
   * The branches of the database that are prepared and neither committed nor rolled back.
   */
  public synchronized Xid[] recover(String databaseName) throws XAException {
    if (D.pushCheck("com.daldalix.database.serversystem.ServerDriver.recover")) D.push(this, new Object[]{"databaseName", databaseName});
    try
    {
      Vector xids = new Vector();
      for (Enumeration e = xidConnections.elements(); e.hasMoreElements(); ) {
        DxConnection dxConn = (DxConnection) e.nextElement();
        if (dxConn.prepared && !dxConn.readOnly && dxConn.connection != null
            && databaseName.equals(dxConn.connection.getDatabase()))
          xids.add(dxConn.xid);
      }
      return (Xid[]) xids.toArray(new Xid[xids.size()]);
    }
    catch (DException ex) {
      throw new XAException(XAException.XAER_RMERR);
    }
    finally {
      D.pop("com.daldalix.database.serversystem.ServerDriver.recover");
    }
  }

  public DxConnection getNewDXConnection(Xid xid, Properties prop,
      _Connection connection) throws SQLException {
    if (D.pushCheck("com.daldalix.database.serversystem.ServerDriver.getNewDXConnection")) D.push(this, new Object[]{"xid", xid, "prop", prop});
    try
    {
    D.outP("SD getting New Connection with xid :: ", xid);
    DxConnection dxConn = new DxConnection(xid);
    dxConn.clientCount = 1;
    // The caller's Properties object is changed: it gains an "Xid" entry.
    prop.setProperty("Xid",xid.toString());
    try {
       // A supplied connection is used as given. Otherwise one is opened for the "dbName"
       // property.
       _Connection conn = connection != null ? connection :
          serverSystem.getConnection( (String)prop.get(
              "dbName"), prop);
       conn.setTransactionIsolation(Session.ReadCommitted);
       dxConn.setConnection(conn);
    }
    catch (DException dex) {
        throw new SQLException(dex.getMessage());
    }
    // Registered only after the connection is set up, so a failure leaves no entry. start turns
    // the SQLException into XAER_RMERR.
    xidConnections.put(xid, dxConn);
    D.setReturnValue(dxConn);
    return dxConn;
    }
    finally {
      D.pop("com.daldalix.database.serversystem.ServerDriver.getNewDXConnection");
    }
  }

  public DxConnection getDXConnection(Xid xid) {
    if (D.pushCheck("com.daldalix.database.serversystem.ServerDriver.getDXConnection")) D.push(this, new Object[]{"xid", xid});
    try
    {
    D.outP("SD getting OLD Connection with xid :: ", xid);
    return (DxConnection)xidConnections.get(xid);
    }
    finally {
      D.pop("com.daldalix.database.serversystem.ServerDriver.getDXConnection");
    }
  }

  //Contains - XID, Connections
  private Hashtable xidConnections = new Hashtable();
  _ServerSystem serverSystem;

  // suspend transaction associated with this xid
  public static final int TMSUSPEND = 0x02000000 ;

  /**
   * These values equal the javax.transaction.xa.XAResource constants, so flags from a transaction
   * manager compare directly.
   */
  public static final int TMNOFLAGS = 0;

  public static final int TMJOIN = 0x00200000;

  public static final int TMRESUME = 0x08000000;

  // operation failed, sometime after the start call returned with flag TMJOIN or TMRESUME
  public static final int TMFAIL = 0x20000000;

  // operation completed successfully, sometime after the start call returned with flag TMJOIN or TMRESUME
  public static final int TMSUCCESS = 0x04000000;

  // start a recovery scan
  public static final int TMSTARTRSCAN = 0x01000000;

  // end a recovery scan
  public static final int TMENDRSCAN = 0x00800000;

  // used when performing one-phase optimized commits
  public static final int TMONEPHASE = 0x40000000;

  public static final int XA_RDONLY = 0x00000003;
  /* The transaction work has been prepared
     normally.  */
  public static final int XA_OK = 0x00000000;
}
