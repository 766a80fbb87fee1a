package com.daldalix.database.serversystem;

import com.daldalix.database.constraintsystem.ConstraintSystem;
import com.daldalix.database.datadictionarysystem.DataDictionarySystem;
import com.daldalix.database.datasystem.DataSystem;
import com.daldalix.database.general.MemoryManager;
import com.daldalix.database.listenersystem.ListenerManager;
import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem.ServerSessionSystem;
import com.daldalix.database.sessionsystem.Session;
import com.daldalix.database.sessionsystem.SystemFieldsCharacteristics;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * The engine of the server: built once at start, it gives connections and users of its databases
 * and keeps the branches of XA transactions in a ServerDriver.
 */
public class ServerSystem implements _ServerSystem {
  /**
   * The user of a connection that names none, and the user of the system connections, who holds
   * every privilege.
   */
  public static final String DEFAULT_USER = "users";
  public static final String SYSTEM_USER = "_SYSTEM";

  private ServerDriver serverDriver;
  private boolean verbose;
  private ServerSessionSystem serverSessionSystem;
  private ListenerManager listenerManager;

  /**
   * Builds the engine: the memory manager, started, the dictionaries, the data system, the
   * constraint systems of the deferred and of the immediate constraints, the listener manager and
   * the session system; then parses the conditions on the system columns once.
   */
  public ServerSystem() throws DException {
    MemoryManager memoryManager = new MemoryManager();
    memoryManager.start();
    DataDictionarySystem dataDictionarySystem = new DataDictionarySystem(memoryManager);
    listenerManager = new ListenerManager();
    serverSessionSystem = new ServerSessionSystem(this, dataDictionarySystem,
        new DataSystem(memoryManager), new ConstraintSystem(dataDictionarySystem, true),
        new ConstraintSystem(dataDictionarySystem, false));
    new SystemFieldsCharacteristics();
    serverDriver = new ServerDriver(this);
  }

  public void setVerbose(boolean verbose) {
    this.verbose = verbose;
  }

  /**
   * Connects the user of the properties ("user", empty for the default user) to the database
   * under daffodilDB_home, which is created when it is missing and "create" is true. A name that
   * leads out of the home is refused. The connection reads what is committed.
   */
  public _Connection getConnection(String databaseName, Properties properties) throws DException {
    String home = System.getProperty("daffodilDB_home", "/DaffodilDaffodilDB");
    File database = new File(home, databaseName);
    try {
      String base = new File(home).getCanonicalPath() + File.separator;
      String path = database.getCanonicalPath();
      if (!path.startsWith(base) || path.length() == base.length()) {
        throw new DException("DSE5002", new Object[] {databaseName});
      }
      properties.setProperty("path", path);
    }
    catch (IOException ex) {
      throw new DException("DSE5002", new Object[] {databaseName});
    }
    if (!database.exists() && !"true".equalsIgnoreCase(properties.getProperty("create"))) {
      throw new DException("DSE5001", new Object[] {databaseName});
    }
    String user = properties.getProperty("user");
    if (user == null || user.trim().length() == 0) {
      user = DEFAULT_USER;
    }
    ServerSession connection = new ServerSession(databaseName, serverSessionSystem.getUserSession(
        user, properties.getProperty("password"), properties, databaseName), this);
    connection.setTransactionIsolation(Session.ReadCommitted);
    return connection;
  }

  /**
   * A connection of the system user to an open database. It does not commit by itself: the
   * statement that changes the dictionary through it commits it, or rolls it back on failure.
   */
  _Connection getSystemConnection(String databaseName) throws DException {
    Properties properties = new Properties();
    properties.setProperty("user", SYSTEM_USER);
    _Connection connection = getConnection(databaseName, properties);
    connection.setAutoCommit(false);
    return connection;
  }

  void dropDatabase(String databaseName) throws DException {
    serverSessionSystem.deleteDatabase(databaseName);
  }

  public _User getUser(String userName, String password) throws DException {
    return new User(this, userName, password);
  }

  public _ListenerManager getListenerManager() throws DException {
    return listenerManager;
  }

  public _ListenerManager getListenerManagerInternal() throws DException {
    return listenerManager;
  }

  public String getHostName() throws DException {
    try {
      return InetAddress.getLocalHost().getHostName();
    }
    catch (UnknownHostException ex) {
      throw new DException("DSE5003", new Object[] {ex.getMessage()});
    }
  }

  public int getPortNumber() throws DException {
    return Integer.parseInt(System.getProperty("DaffodilDBPort", "3456").trim());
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

  public Xid[] recover(String databaseName) throws XAException {
    return serverDriver.recover(databaseName);
  }
}
