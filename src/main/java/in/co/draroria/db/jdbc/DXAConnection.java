package in.co.draroria.db.jdbc;

import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem.DxConnection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Pooled and XA connection of a DXADataSource. It holds the JDBC connection given to it, or takes
 * one from the data source when first asked.
 */
public class DXAConnection implements XAConnection {

    private DXADataSource dataSource;
    private Connection connection;
    private Connection branch;
    private boolean closed;
    private Vector connectionEventListeners = new Vector();
    private Vector statementEventListeners = new Vector();

    public DXAConnection(DXADataSource dataSource, Connection connection) {
        this.dataSource = dataSource;
        this.connection = connection;
    }

    /**
     * A handle that acts on the connection of the branch while one is active, else on the
     * connection of this object. A closed XA connection hands out none (DSE6001).
     */
    public Connection getConnection() throws SQLException {
        if (closed) {
            throw new DException("DSE6001", new Object[] {"XAConnection"}).getSqlException(null);
        }
        if (connection == null) {
            connection = dataSource.newConnection();
        }
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] {Connection.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals("close") && method.getParameterTypes().length == 0) {
                        ConnectionEvent event = new ConnectionEvent(DXAConnection.this);
                        Object[] listeners = connectionEventListeners.toArray();
                        for (int i = 0; i < listeners.length; i++) {
                            ((ConnectionEventListener) listeners[i]).connectionClosed(event);
                        }
                        return null;
                    }
                    try {
                        return method.invoke(branch != null ? branch : connection, args);
                    } catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                }
            });
    }

    public void close() throws SQLException {
        closed = true;
        if (connection != null) {
            connection.close();
        }
    }

    /**
     * Each branch the resource starts runs on a server connection of its own, which the server
     * opens; from start to end, the handles of getConnection act on that connection, with
     * auto-commit off. A start while a branch is active on this connection is refused
     * (XAER_PROTO).
     */
    public XAResource getXAResource() throws SQLException {
        return new Resource();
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

    /**
     * The XA resource of the connection: its calls go through the data source to the server.
     */
    private class Resource implements XAResource {

        DXADataSource dataSource() {
            return dataSource;
        }

        public void start(Xid xid, int flags) throws XAException {
            if (branch != null) {
                throw new XAException(XAException.XAER_PROTO);
            }
            dataSource.setDxConnection(xid, dataSource.start(xid, flags));
            try {
                branch = dataSource.newConnection1(xid);
                branch.setAutoCommit(false);
            } catch (SQLException ex) {
                branch = null;
                try {
                    dataSource.end(xid, XAResource.TMFAIL, dataSource.getDxConnection(xid));
                    dataSource.rollback(xid);
                } catch (XAException ignored) {
                } finally {
                    close(dataSource.setDxConnection(xid, null));
                }
                throw new XAException(XAException.XAER_RMERR);
            }
        }

        public void end(Xid xid, int flags) throws XAException {
            branch = null;
            dataSource.end(xid, flags, dataSource.getDxConnection(xid));
        }

        public int prepare(Xid xid) throws XAException {
            return dataSource.prepare(xid);
        }

        public void commit(Xid xid, boolean onePhase) throws XAException {
            dataSource.commit(xid);
            close(dataSource.setDxConnection(xid, null));
        }

        public void rollback(Xid xid) throws XAException {
            dataSource.rollback(xid);
            close(dataSource.setDxConnection(xid, null));
        }

        /**
         * The branch has ended: its server connection is closed.
         */
        private void close(DxConnection dxConnection) throws XAException {
            try {
                if (dxConnection != null && dxConnection.connection != null) {
                    dxConnection.connection.close();
                }
            } catch (DException ex) {
                throw new XAException(XAException.XAER_RMERR);
            }
        }

        public void forget(Xid xid) throws XAException {
            dataSource.forget(xid, dataSource.setDxConnection(xid, null));
        }

        /**
         * The prepared branches of the database that the server holds, through whichever data
         * source they were started.
         */
        public Xid[] recover(int flag) throws XAException {
            try {
                return dataSource.getServer().recover(dataSource.getConnectionProperties().getProperty("dbName"));
            } catch (SQLException ex) {
                throw new XAException(XAException.XAER_RMERR);
            }
        }

        public boolean isSameRM(XAResource xaResource) throws XAException {
            return xaResource instanceof Resource && ((Resource) xaResource).dataSource() == dataSource;
        }

        public int getTransactionTimeout() throws XAException {
            return dataSource.getTransactionTimeout();
        }

        public boolean setTransactionTimeout(int seconds) throws XAException {
            dataSource.setTransactionTimeout(seconds);
            return true;
        }
    }
}
