package in.co.draroria.db.jdbc;

import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem.DxConnection;
import com.daldalix.database.serversystem._ServerSystem;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.transaction.xa.Xid;

/**
 * Data source of one database of a server system. Its URL is the name of the database; its
 * connections are DaffodilDBConnections over connections of the server system.
 */
public class DaffodilDBDataSource extends DXADataSource {

  private String url;
  private String user;
  private String password;
  private _ServerSystem serverSystem;
  private PrintWriter logWriter;
  private int loginTimeout;

  public DaffodilDBDataSource() {
  }

  public void setURL(String url) {
    this.url = url;
  }

  public void setServerSystem(_ServerSystem serverSystem) {
    this.serverSystem = serverSystem;
  }

  public _ServerSystem getServer() {
    return serverSystem;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * The user, the password and, as dbName, the name of the database.
   */
  public Properties getConnectionProperties() throws SQLException {
    return connectionProperties(user, password);
  }

  private Properties connectionProperties(String user, String password) {
    Properties properties = new Properties();
    if (user != null) {
      properties.setProperty("user", user);
    }
    if (password != null) {
      properties.setProperty("password", password);
    }
    properties.setProperty("dbName", url);
    return properties;
  }

  public Connection getConnection() throws SQLException {
    return getConnection(user, password);
  }

  /**
   * A connection as the given user; the data source's own user and password stay as they are.
   */
  public Connection getConnection(String username, String password) throws SQLException {
    try {
      return new DaffodilDBConnection(url,
          serverSystem.getConnection(url, connectionProperties(username, password)));
    } catch (DException ex) {
      throw ex.getSqlException(null);
    }
  }

  /**
   * A connection over the server connection of the branch of the Xid, as start registered it.
   */
  public Connection getConnection1(Xid xid) throws SQLException {
    DxConnection dxConnection = getDxConnection(xid);
    if (dxConnection == null || dxConnection.connection == null) {
      throw new DException("DSE6008", new Object[] {xid}).getSqlException(null);
    }
    return new DaffodilDBConnection(url, dxConnection.connection);
  }

  public void setLogWriter(PrintWriter out) throws SQLException {
    logWriter = out;
  }

  public PrintWriter getLogWriter() throws SQLException {
    return logWriter;
  }

  public void setLoginTimeout(int seconds) throws SQLException {
    loginTimeout = seconds;
  }

  public int getLoginTimeout() throws SQLException {
    return loginTimeout;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return false;
  }
}
