package in.co.draroria.db.jdbc;

import Debugger.D;

import com.daldalix.database.serversystem.DxConnection;
import com.daldalix.database.serversystem._Connection;
import com.daldalix.database.serversystem._ServerSystem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

// **********************************************************************
/**
This is a basic data source that hands out plain, pooled and XA connections.
Transaction work (start, end, prepare, commit, rollback, forget) is delegated
to the server returned by <code>getServer()</code>.
<p>
Its <code>run()</code> method periodically shrinks the pool of idle
connections and aborts transactions whose timeout has passed.
*/

public abstract class DXADataSource implements DataSource,
                               ConnectionPoolDataSource,
                               XADataSource,
                               Serializable,
                               Runnable
{
    /**
     * Field initializers do not run when a Serializable object is deserialized, so readObject
     * recreates these transient fields in a deserialized instance.
     */
    private transient Hashtable connectionsByXid=new Hashtable();
    /**
     * Used as a LIFO pool: newConnection reuses the most recently released connection, and the
     * timeout daemon closes connections from the same end.
     */
    private transient Stack idleConnections=new Stack();
    private transient Thread timeoutThread;

  /** Number of seconds after which a transaction is considered to have timed
   * out and is aborted */
  private int transactionTimeoutSeconds=DEFAULT_TX_TIMEOUT;

  /** Default transaction timeout, in seconds */
  public static final int DEFAULT_TX_TIMEOUT=10;
  protected _Connection cnn;
  int assigned=0;


  public DXADataSource() {
    // The daemon runs this object's run() at minimum priority; as a daemon thread it does not keep
    // the JVM alive.
    timeoutThread=new Thread(this,"XADataSource Timeout Daemon");
    timeoutThread.setPriority(Thread.MIN_PRIORITY);
    timeoutThread.setDaemon(true);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    connectionsByXid=new Hashtable();
    idleConnections=new Stack();
    timeoutThread=new Thread(this,"XADataSource Timeout Daemon");
    timeoutThread.setPriority(Thread.MIN_PRIORITY);
    timeoutThread.setDaemon(true);
  }

  public XAConnection getXAConnection() throws SQLException {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.getXAConnection"))
      D.push(this,new Object[]{null,null});
    try{
    return new DXAConnection(this,null);
  }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.getXAConnection");
  }
  }  

  public XAConnection getXAConnection(String user,String password) throws SQLException {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.getXAConnection"))
      D.push(this,new Object[]{"user",user,"password",password});
    try{
    // The credentials go to this data source's setUser and setPassword, not to the connection; the
    // connection is then built exactly as in the no-argument form.
    setUser(user);
    setPassword(password);

    return new DXAConnection(this,null);
  }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.getXAConnection");
  }

  }  

  public PooledConnection getPooledConnection() throws SQLException {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.getPooledConnection"))
      D.push(this,new Object[]{null,null});
    try{
    // A pooled connection wraps a connection from getConnection, never one from the idle pool.
    return new DXAConnection(this,getConnection());
  }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.getPooledConnection");
  }
  }   

  public PooledConnection getPooledConnection(String user,String password) throws SQLException {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.getPooledConnection"))
      D.push(this,new Object[]{"user",user,"password",password});
    try{
    return new DXAConnection(this,getConnection(user,password));
  }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.getPooledConnection");
  }
  }  


  /** Returns the transaction timeout, in seconds. */
  public int getTransactionTimeout() {
    return transactionTimeoutSeconds;
  }
        /**
         * Returns a JDBC connection for use in an XA transaction.
         * This method must be implemented by subclasses.
         *
         * @param xid the transaction the connection is used for
         * @exception SQLException
         */
        public abstract Connection getConnection1(Xid xid) throws SQLException;

  /** Sets the transaction timeout; values of zero or less restore the default. */
  public void setTransactionTimeout(int seconds) {
    // Zero or negative seconds fall back to DEFAULT_TX_TIMEOUT, which is 10.
    if (seconds<=0)
      transactionTimeoutSeconds=DEFAULT_TX_TIMEOUT;
    else
      transactionTimeoutSeconds=seconds;
    // Wakes the daemon so its next sleep uses the new period instead of finishing the old one.
    timeoutThread.interrupt();
  }

  /** Returns the DxConnection registered for a transaction id. */
  DxConnection getDxConnection(Xid xid) {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.getDxConnection"))
      D.push(this,new Object[]{"xid",xid});
    try{
    return (DxConnection)connectionsByXid.get(xid);
  }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.getDxConnection");
  }
  }

  /** Sets the DxConnection for a transaction id; null removes the entry. */
  DxConnection setDxConnection(Xid xid,DxConnection dxConn) {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.setDxConnection"))
      D.push(this,new Object[]{"xid",xid,"dxConn",dxConn});
    try{
    // Both branches return the entry that was held for xid before the call, or null if there was
    // none.
    return dxConn==null?(DxConnection)connectionsByXid.remove(xid)
      :(DxConnection)connectionsByXid.put(xid,dxConn);
  }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.setDxConnection");
  }
  }

  /** Release the connection back into the pool of idle connections. */
  void releaseConnection(Connection conn) {
    idleConnections.push(conn);
  }

  /** Obtains a connection for use with a specific transaction. */
  Connection newConnection1(Xid xid) throws SQLException {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.newConnection"))
      D.push(this,new Object[]{"xid",xid});
    try{
    return getConnection1(xid);
  }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.newConnection");
  }
  }

  /** Obtains a connection, reusing an idle one when available. */
  Connection newConnection() throws SQLException {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.newConnection1"))
      D.push(this,new Object[]{null,null});
    try{
    if(!idleConnections.empty()) {
      // An idle connection is reused when one exists; a new one is opened only when the pool is
      // empty.
      return (Connection)idleConnections.pop();
    }
    return getConnection();
  }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.newConnection1");
  }
  }

  /** Returns the ids of prepared transactions that still hold a connection. */
  Xid[] getTxRecover() {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.getTxRecover"))
      D.push(this,new Object[]{null,null});
    try{
    Vector xids=new Vector();
    for (Enumeration i=connectionsByXid.elements();i.hasMoreElements();) {
      DxConnection dxC=(DxConnection)i.nextElement();
      // Entries that no longer hold a connection, or are not yet prepared, are not reported.
      if (dxC.connection!=null && dxC.prepared)
        xids.add(dxC.xid);
    }
    // Returns an empty array, never null, when nothing qualifies.
    return (Xid[])xids.toArray(new Xid[xids.size()]);
  }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.getTxRecover");
  }
  }

  public int isolationLevel() {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.isolationLevel"))
      D.push(this,new Object[]{null,null});
    try{
    // 0 is the value of Connection.TRANSACTION_NONE.
    return Connection.TRANSACTION_NONE;
  }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.isolationLevel");
  }
  }

  public abstract _ServerSystem getServer();

  public abstract Properties getConnectionProperties() throws SQLException;

  public abstract void setUser(String user);

  public abstract void setPassword(String password);

  /** Starts a transaction branch on the server with the current connection properties. */

  public DxConnection start(Xid xid,int flags) throws XAException {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.start"))
      D.push(this,new Object[]{"xid",xid,"flags",D.o(flags)});
    try{
    Properties props;
    // Any failure reading the properties is rethrown as an XAException carrying only its message.
    try {props=getConnectionProperties();}
    catch (Exception e) {throw new XAException(e.getMessage());}
    DxConnection dxConn=null;
      dxConn=getServer().start(xid,flags
        ,props,cnn);
    D.setReturnValue(dxConn);
    return dxConn;
  }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.start");
  }
  }

  public DxConnection end(Xid xid,int flags, DxConnection dxConn) throws XAException {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.end"))
      D.push(this,new Object[]{"xid",xid,"flags",D.o(flags),"dxConn",dxConn});
    try{
      return getServer().end(xid, flags,dxConn);
    }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.end");
  }
  }


  public DxConnection forget(Xid xid,DxConnection dxConn) throws XAException {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.forget"))
      D.push(this,new Object[]{"xid",xid,"dxConn",dxConn});
    try{
      DxConnection forgetConnection = getServer().forget(xid,
          dxConn);
      return  forgetConnection;
    }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.forget");
  }

  }

  /** Commits the transaction branch with global transaction id Xid */

  public void commit(Xid xid) throws XAException {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.commit"))
      D.push(this,new Object[]{"xid",xid});
    try{
    getServer().commit(xid);
  }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.commit");
  }
  }

  /** Rolls back the transaction branch with global transaction id Xid */

  public void rollback(Xid xid) throws XAException {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.rollback"))
      D.push(this,new Object[]{"xid",xid});
    try{
    getServer().rollback(xid);
  }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.rollback");
  }
  }

  /**  Prepares the transaction branch for commit on the server
   * @param xid -a global transaction ID
   * @return the server's result of the prepare
  */

  public int prepare(Xid xid) throws XAException {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.prepare"))
      D.push(this,new Object[]{"xid",xid});
    try{
    return getServer().prepare(xid);
  }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.prepare");
  }
  }

  /**  Makes Xid's data and metadata persistent */

  public void makePersistence(Xid xid) throws XAException {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.makePersistence"))
      D.push(this,new Object[]{"xid",xid});
    try{
    getServer().makePersistent(xid);
  }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.makePersistence");
  }
  }

  /**  Recovery is not supported here; always returns null  */

  public Xid[] recover() throws XAException {
    if (D.pushCheck("in.co.draroria.db.jdbc.DXADataSource.recover"))
      D.push(this,new Object[]{null,null});
    try{
    return null;
  }finally{
    D.pop("in.co.draroria.db.jdbc.DXADataSource.recover");
  }
  }


  /**
   * Every transaction timeout period, shrinks the idle connection pool and
   * rolls back transactions that have timed out.
   */
  public void run() {
    for(;;) {

      // Reduce the idle connection pool by a tenth of its size plus one
      try {
        // The period follows the current timeout, 10 seconds by default. An interrupt from
        // setTransactionTimeout cuts the sleep short, and the pass runs at once.
        Thread.sleep(transactionTimeoutSeconds*1000);
      } catch(InterruptedException ignored) {
      }
      try {
        // The target drops a tenth of the pool, rounded down, plus one: 25 idle gives 25-2-1=22, 5
        // gives 4, and 1 gives 0. An empty pool gives -1 and is left alone, so a non-empty pool
        // loses at least one connection each pass.
        int reduceTo=idleConnections.size()-(idleConnections.size()/10)-1;
        if ((reduceTo>=0)&&(idleConnections.size()>reduceTo)) {
          if (getLogWriter()!=null)
            getLogWriter().println("DataSource "+toString()+
              ": Reducing internal connection pool size from "+
              idleConnections.size()+" to "+reduceTo);
          while(idleConnections.size()>reduceTo) {
            try {
              ((Connection) idleConnections.pop()).close();
            } catch(SQLException ignored) {
            }
          }
        }
      } catch(Exception ignored) {
      }

      // Check for transactions that have timed out
      long currentTime=System.currentTimeMillis();
      for (Enumeration i=connectionsByXid.elements();i.hasMoreElements();) {
        DxConnection dxConn=(DxConnection)i.nextElement();
        if (dxConn.connection==null)
          // Drop entries that no longer hold a connection
        {
          connectionsByXid.remove(dxConn.xid);
          // After a removal the walk restarts from the beginning so it sees the table as it now
          // is. Entries already passed are tested again, but each restart follows a removal, so
          // the loop ends.
          i=connectionsByXid.elements();
        } else if (dxConn.timeout<currentTime) {
          try {
            // The entry is locked and tested again, since its connection may have been cleared
            // between the unlocked test above and taking the lock. A cleared entry is left for a
            // later pass to drop.
            synchronized(dxConn) {
              if (dxConn.connection==null)
                continue;
              if (getLogWriter()!=null)
                getLogWriter().println("DataSource "+toString()+
                  ": Transaction timed out and being aborted: "+dxConn.xid);
              Connection conn=dxConn.sqlConnection;
              // The connection is cleared before the rollback so that a later pass drops this
              // entry through the branch above instead of aborting it again; timedOut records why
              // it was cleared.
              dxConn.connection=null;
              dxConn.timedOut=true;
              try {
                conn.rollback();
                // Only a connection that rolled back cleanly goes back to the idle pool; one whose
                // rollback failed is closed instead and not reused.
                releaseConnection(conn);
              } catch(SQLException e) {
                if (getLogWriter()!=null)
                  getLogWriter().println("DataSource "+toString()+
                    ": Error aborting timed out transaction: "+e);
                try {
                  conn.close();
                } catch(SQLException ignored) {
                }
              }
            }
          } catch(Exception e)
          {}
        }
      }
    }
  }

 public abstract void setLoginTimeout(int seconds) throws SQLException;

 public abstract void setLogWriter(PrintWriter out) throws SQLException;

 public abstract int getLoginTimeout() throws SQLException ;

 public abstract PrintWriter getLogWriter() throws SQLException ;
 public abstract Connection getConnection(String username, String password) throws SQLException;
 public abstract Connection getConnection() throws SQLException;

}
