package in.co.draroria.db.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * Pooled and XA connection of a DXADataSource. It holds the JDBC connection given to it, or takes
 * one from the data source when first asked.
 */
public class DXAConnection implements XAConnection {

    private DXADataSource dataSource;
    private Connection connection;
    private Vector connectionEventListeners = new Vector();
    private Vector statementEventListeners = new Vector();

    public DXAConnection(DXADataSource dataSource, Connection connection) {
        this.dataSource = dataSource;
        this.connection = connection;
    }

    public Connection getConnection() throws SQLException {
        if (connection == null) {
            connection = dataSource.newConnection();
        }
        return connection;
    }

    public void close() throws SQLException {
        if (connection != null) {
            connection.close();
        }
    }

    public XAResource getXAResource() throws SQLException {
        throw new UnsupportedOperationException("pending");
    }

    public void addConnectionEventListener(ConnectionEventListener listener) {
        connectionEventListeners.add(listener);
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
        connectionEventListeners.remove(listener);
    }

    public void addStatementEventListener(StatementEventListener listener) {
        statementEventListeners.add(listener);
    }

    public void removeStatementEventListener(StatementEventListener listener) {
        statementEventListeners.remove(listener);
    }
}
