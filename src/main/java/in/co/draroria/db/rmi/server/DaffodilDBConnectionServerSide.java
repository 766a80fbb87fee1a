package in.co.draroria.db.rmi.server;

import in.co.draroria.db.rmi.interfaces.RmiCallableStatementInterface;
import in.co.draroria.db.rmi.interfaces.RmiConnectionInterface;
import in.co.draroria.db.rmi.interfaces.RmiDatabaseMetaDataInterface;
import in.co.draroria.db.rmi.interfaces.RmiPreparedStatementInterface;
import in.co.draroria.db.rmi.interfaces.RmiStatementInterface;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Map;

/**
 * A connection (session) with a specific database. SQL statements are executed
 * and results are returned within the context of a connection.
 * 
 * A Connection object's database is able to provide information describing its
 * tables, its supported SQL grammar, its stored procedures, the capabilities of
 * this connection, and so on. This information is obtained with the
 * getMetaData method.
 */
public class DaffodilDBConnectionServerSide extends UnicastRemoteObject
		implements RmiConnectionInterface {

	/**
	 * Every call on this remote object is forwarded to this one JDBC connection. All statements,
	 * metadata and transaction state created through it therefore share a single database session.
	 * The constructor never leaves it null.
	 */
	Connection daffodilDBConnection;

	public DaffodilDBConnectionServerSide(Connection connection)
			throws RemoteException {
		// Rejecting null here lets every later method call the connection without a test. The
		// exception is unchecked, and DaffodilDBDataSourceServerSide.getConnection converts only
		// RemoteException, so a data source that returns null surfaces as IllegalArgumentException
		// to that caller.
		if (connection == null) {
			throw new IllegalArgumentException(
					"daffodilDBConnection Can't be null In DaffodilDBConnectionServerSide");
		}
		daffodilDBConnection = connection;
	}

	/**
	 * Clears all warnings reported for this Connection object. After a call to
	 * this method, the method getWarnings returns null until a new warning is
	 * reported for this Connection object.
	 * 
	 * @throws RemoteException
	 * @throws SQLException
	 */
	public void clearWarnings() throws RemoteException, SQLException {
		daffodilDBConnection.clearWarnings();
	}

	/**
	 * Releases this Connection object's database and JDBC resources immediately
	 * instead of waiting for them to be automatically released.
	 * 
	 * Calling the method close on a Connection object that is already closed is
	 * a no-op.
	 * 
	 * It is strongly recommended that an application explicitly commits or
	 * rolls back an active transaction prior to calling the close method. If
	 * the close method is called and there is an active transaction, the
	 * results are implementation-defined
	 * 
	 * @throws RemoteException
	 * @throws SQLException
	 */
	public void close() throws RemoteException, SQLException {
		// This closes the single connection that every wrapper around it shares. That includes
		// wrappers made by DaffodilDBPreparedStatementServerSide.getConnection, since JDBC defines
		// a statement's connection as the one that produced it. Statements created from it become
		// unusable as well.
		daffodilDBConnection.close();
	}

	/**
	 * Makes all changes made since the previous commit/rollback permanent and
	 * releases any database locks currently held by this Connection object.
	 * This method should be used only when auto-commit mode has been disabled.
	 * 
	 * @throws RemoteException
	 * @throws SQLException
	 */
	public void commit() throws RemoteException, SQLException {
		// The commit ends the transaction for all statements created from this connection, not
		// only the one the caller used last.
		daffodilDBConnection.commit();
	}

	/**
	 * Creates a Statement object for sending SQL statements to the database. SQL
	 * statements without parameters are normally executed using Statement
	 * objects. If the same SQL statement is executed many times, it may be more
	 * efficient to use a PreparedStatement object. Result sets created using the
	 * returned Statement object will by default be type TYPE_FORWARD_ONLY and
	 * have a concurrency level of CONCUR_READ_ONLY.
	 * 
	 * @return a new default Statement object
	 * @throws SQLException
	 * @throws RemoteException
	 */
	public RmiStatementInterface createStatement() throws RemoteException,
			SQLException {
		// The driver's Statement is wrapped in an exported remote object, so the client receives a
		// stub and its calls run here against the live statement. The JDBC object itself is never
		// sent. Each call yields a new remote object. A null from the driver is returned as null
		// rather than wrapped.
		Statement stmt = daffodilDBConnection.createStatement();
		return (stmt == null ? null : new DaffodilDBStatementServerSide(stmt));
	}

	/**
	 * Creates a Statement object for sending SQL statements to the database.
	 * SQL statements without parameters are normally executed using Statement
	 * objects. If the same SQL statement is executed many times, it may be more
	 * efficient to use a PreparedStatement object.
	 * 
	 * This method is the same as the createStatement method above, but it allows
	 * the default result set type and concurrency to be overridden.
	 * 
	 * @param resultSetType -
	 *            a result set type; one of ResultSet.TYPE_FORWARD_ONLY,
	 *            ResultSet.TYPE_SCROLL_INSENSITIVE or
	 *            ResultSet.TYPE_SCROLL_SENSITIVE
	 * @param resultSetConcurrency -
	 *            a concurrency type; one of ResultSet.CONCUR_READ_ONLY or
	 *            ResultSet.CONCUR_UPDATABLE
	 * @return a new Statement object
	 * @throws RemoteException
	 * @throws SQLException
	 */
	public RmiStatementInterface createStatement(int resultSetType,
			int resultSetConcurrency) throws RemoteException, SQLException {
		// The wrapping is the same as in the no-argument form. Type and concurrency go to the
		// driver unchecked, so any validation of the pair, or downgrading it, is the driver's.
		Statement stmt = daffodilDBConnection.createStatement(resultSetType,
				resultSetConcurrency);
		return (stmt == null ? null : new DaffodilDBStatementServerSide(stmt));
	}

	/**
	 * Gets the current auto-commit state.
	 * 
	 * @return the current state of the connection's auto-commit mode
	 * @throws RemoteException
	 * @throws SQLException
	 * @see #setAutoCommit(boolean)
	 */
	public boolean getAutoCommit() throws RemoteException, SQLException {
		return daffodilDBConnection.getAutoCommit();
	}

	/**
	 * Retrieves this Connection object's current catalog name.
	 * 
	 * @return the current catalog name or null if there is none
	 * @throws RemoteException
	 * @throws SQLException
	 * @see #setCatalog
	 */
	public String getCatalog() throws RemoteException, SQLException {
		return daffodilDBConnection.getCatalog();
	}

	/**
	 * Retrieves a DatabaseMetaData object that contains metadata about the
	 * database to which this Connection object represents a connection. The
	 * metadata includes information about the database's tables, its
	 * supported SQL grammar, its stored procedures, the capabilities of this
	 * connection, and so on.
	 * 
	 * @return a DatabaseMetaData object for this Connection object
	 * @throws RemoteException
	 * @throws SQLException
	 */
	public RmiDatabaseMetaDataInterface getMetaData()
			throws RemoteException, SQLException {
		// Each call wraps the driver's metadata in a fresh remote object, so two calls give the
		// client two distinct stubs even if the driver returns the same instance. Null is passed
		// through unwrapped.
		DatabaseMetaData dbMetaData = daffodilDBConnection.getMetaData();
		return (dbMetaData == null ? null
				: new DaffodilDBDataBaseMetaDataServerSide(dbMetaData));
	}

	/**
	 * Retrieves this Connection object's current transaction isolation level.
	 * 
	 * @return the current transaction isolation level, which will be one of the
	 *         following constants: Connection.TRANSACTION_READ_UNCOMMITTED,
	 *         Connection.TRANSACTION_READ_COMMITTED,
	 *         Connection.TRANSACTION_REPEATABLE_READ,
	 *         Connection.TRANSACTION_SERIALIZABLE, or Connection.TRANSACTION_NONE.
	 * @throws RemoteException
	 * @throws SQLException
	 */
	public int getTransactionIsolation() throws RemoteException, SQLException {
		return daffodilDBConnection.getTransactionIsolation();
	}

	/**
	 * Retrieves the first warning reported by calls on this Connection object.
	 * The warning chain is automatically cleared each time a statement is
	 * executed. This method should be called immediately after executing a
	 * statement to make sure the warnings are retrieved correctly.
	 * 
	 * Note: If you are processing a ResultSet object, any warnings associated
	 * with reads on that ResultSet object will be chained on it rather than on
	 * the Connection object that produced the ResultSet object.
	 * 
	 * @return the first SQLWarning or null
	 * @throws RemoteException
	 * @throws SQLException
	 */
	public SQLWarning getWarnings() throws RemoteException, SQLException {
		// SQLWarning is a Throwable and therefore serializable, so RMI sends the whole chain to
		// the client by value. The client holds a snapshot: warnings added to the connection later
		// do not appear on it, and clearWarnings is needed to clear the chain here.
		return daffodilDBConnection.getWarnings();
	}

	/**
	 * Retrieves whether this Connection object has been closed. A connection is
	 * closed if the method close has been called on it or if certain fatal
	 * errors have occurred. This method is guaranteed to return true only when
	 * it is called after the method Connection.close has been called. This
	 * method generally cannot be called to determine whether a connection to a
	 * database is valid or invalid. A typical client can determine that a
	 * connection is invalid by catching any exceptions that might be thrown
	 * when an operation is attempted.
	 * 
	 * @return true if this Connection object is closed; false if it is still
	 *         open
	 * @throws RemoteException
	 * @throws SQLException
	 */
	public boolean isClosed() throws RemoteException, SQLException {
		return daffodilDBConnection.isClosed();
	}

	/**
	 * Retrieves whether this Connection object is in read-only mode.
	 * 
	 * @return true if this Connection object is read-only; false otherwise
	 * @throws RemoteException
	 * @throws SQLException
	 */
	public boolean isReadOnly() throws RemoteException, SQLException {
		return daffodilDBConnection.isReadOnly();
	}

	/**
	 * Converts the given SQL statement into the system's native SQL grammar. A
	 * driver may convert the JDBC sql grammar into its system's native SQL
	 * grammar prior to sending it. This method returns the native form of the
	 * statement that the driver would have sent.
	 * 
	 * @param sql -
	 *            an SQL statement that may contain one or more '?' parameter
	 *            placeholders
	 * @return the native form of this statement
	 * @throws SQLException
	 * @throws RemoteException
	 */
	public String nativeSQL(String sql) throws RemoteException, SQLException {
		return daffodilDBConnection.nativeSQL(sql);
	}

	/**
	 * Creates a CallableStatement object for calling database stored
	 * procedures. The CallableStatement object provides methods for setting up
	 * its IN and OUT parameters, and methods for executing the call to a stored
	 * procedure. Note: This method is optimized for handling stored procedure
	 * call statements. Some drivers may send the call statement to the database
	 * when the method prepareCall is done; others may wait until the
	 * CallableStatement object is executed. This has no direct effect on users;
	 * however, it does affect which method throws certain SQLExceptions
	 * Result sets created using the returned CallableStatement object will by
	 * default be type TYPE_FORWARD_ONLY and have a concurrency level of
	 * CONCUR_READ_ONLY.
	 * 
	 * @param sql -
	 *            an SQL statement that may contain one or more '?' parameter
	 *            placeholders. Typically this statement is specified using JDBC
	 *            call escape syntax.
	 * @return a new default CallableStatement object containing the pre-compiled
	 *         SQL statement
	 * @throws SQLException
	 * @throws RemoteException
	 */
	public RmiCallableStatementInterface prepareCall(String sql)
			throws RemoteException, SQLException {
		// Callable statements get their own wrapper type so that OUT-parameter calls reach the
		// driver's CallableStatement. A null from the driver reaches the client as null.
		CallableStatement callableStatement = daffodilDBConnection
				.prepareCall(sql);
		return (callableStatement == null ? null
				: new DaffodilDBCallableStatementServerSide(callableStatement));
	}

	/**
	 * Creates a CallableStatement object that will generate ResultSet objects
	 * with the given type and concurrency. This method is the same as the
	 * prepareCall method above, but it allows the default result set type and
	 * concurrency to be overridden.
	 * 
	 * @param sql -
	 *            an SQL statement that may contain one or more '?' parameter
	 *            placeholders. Typically this statement is specified using JDBC
	 *            call escape syntax.
	 * @param resultSetType a result set type
	 * @param resultSetConcurrency a concurrency type
	 * @return a new CallableStatement object containing the pre-compiled SQL
	 *         statement that will produce ResultSet objects with the given type
	 *         and concurrency
	 * @throws RemoteException
	 * @throws SQLException
	 */
	public RmiCallableStatementInterface prepareCall(String sql,
			int resultSetType, int resultSetConcurrency)
			throws RemoteException, SQLException {
		// The wrapping matches the one-argument form. Type and concurrency are passed straight to
		// the driver.
		CallableStatement callableStatement = daffodilDBConnection.prepareCall(
				sql, resultSetType, resultSetConcurrency);
		return (callableStatement == null ? null
				: new DaffodilDBCallableStatementServerSide(callableStatement));
	}

	/**
	 * Creates a PreparedStatement object for sending parameterized SQL
	 * statements to the database. A SQL statement with or without IN parameters
	 * can be pre-compiled and stored in a PreparedStatement object. This object
	 * can then be used to efficiently execute this statement multiple times.
	 * 
	 * Note: This method is optimized for handling parametric SQL statements
	 * that benefit from precompilation. If the driver supports precompilation,
	 * the method prepareStatement will send the statement to the database for
	 * precompilation. Some drivers may not support precompilation. In this case,
	 * the statement may not be sent to the database until the
	 * PreparedStatement object is executed. This has no direct effect on users;
	 * however, it does affect which methods throw certain SQLExceptions.
	 * 
	 * @param sql -
	 *            an SQL statement that may contain one or more '?' IN parameter
	 *            placeholders
	 * @return a new PreparedStatement object containing the pre-compiled SQL
	 *         statement
	 * @throws RemoteException
	 * @throws SQLException
	 */
	public RmiPreparedStatementInterface prepareStatement(String sql)
			throws RemoteException, SQLException {
		// The DaffodilDBPreparedStatementServerSide constructor throws IllegalArgumentException on
		// null. This test therefore turns a null from the driver into a null result instead of a
		// failed remote call.
		PreparedStatement preparedStatement = daffodilDBConnection
				.prepareStatement(sql);
		return (preparedStatement == null ? null
				: new DaffodilDBPreparedStatementServerSide(preparedStatement));
	}

	/**
	 * Creates a PreparedStatement object that will generate ResultSet objects
	 * with the given type and concurrency. This method is the same as the
	 * prepareStatement method above, but it allows the default result set type
	 * and concurrency to be overridden.
	 * 
	 * @param sql -
	 *            an SQL statement that may contain one or more '?' IN parameter
	 *            placeholders
	 * @param resultSetType a result set type; one of
	 *            ResultSet.TYPE_FORWARD_ONLY,
	 *            ResultSet.TYPE_SCROLL_INSENSITIVE, or
	 *            ResultSet.TYPE_SCROLL_SENSITIVE
	 * @param resultSetConcurrency a concurrency type; one of
	 *            ResultSet.CONCUR_READ_ONLY or ResultSet.CONCUR_UPDATABLE
	 * @return a new PreparedStatement object containing the pre-compiled SQL
	 *         statement that will produce ResultSet objects with the given type
	 *         and concurrency
	 * @throws RemoteException
	 * @throws SQLException
	 */
	public RmiPreparedStatementInterface prepareStatement(String sql,
			int resultSetType, int resultSetConcurrency)
			throws RemoteException, SQLException {
		// As in the one-argument form, null is returned rather than wrapped because the wrapper
		// constructor rejects null.
		PreparedStatement preparedStatement = daffodilDBConnection
				.prepareStatement(sql, resultSetType, resultSetConcurrency);
		return (preparedStatement == null ? null
				: new DaffodilDBPreparedStatementServerSide(preparedStatement));
	}

	/**
	 * Undoes all changes made in the current transaction and releases any
	 * database locks currently held by this Connection object. This method
	 * should be used only when auto-commit mode has been disabled.
	 * 
	 * @throws RemoteException
	 * @throws SQLException
	 */
	public void rollback() throws RemoteException, SQLException {
		// The rollback undoes work from every statement made on this connection since the last
		// commit or rollback.
		daffodilDBConnection.rollback();
	}

	/**
	 * Sets this connection's auto-commit mode to the given state. If a
	 * connection is in auto-commit mode, then all its SQL statements will be
	 * executed and committed as individual transactions. Otherwise, its SQL
	 * statements are grouped into transactions that are terminated by a call to
	 * either the method commit or the method rollback.
	 * 
	 * By default, new connections are in auto-commit mode.
	 * 
	 * @param autoCommit - true to enable auto-commit mode; false to disable it
	 * @throws RemoteException
	 * @throws SQLException
	 * @see #getAutoCommit
	 */
	public void setAutoCommit(boolean autoCommit) throws RemoteException,
			SQLException {
		// The mode applies to all statements sharing this connection. JDBC specifies that changing
		// the mode in the middle of a transaction commits that transaction.
		daffodilDBConnection.setAutoCommit(autoCommit);
	}

	/**
	 * Sets the given catalog name in order to select a subspace of this
	 * Connection object's database in which to work.
	 * 
	 * If the driver does not support catalogs, it will silently ignore this
	 * request.
	 * 
	 * @param catalog
	 * @throws RemoteException
	 * @throws SQLException
	 * @see #getCatalog
	 */
	public void setCatalog(String catalog) throws RemoteException, SQLException {
		daffodilDBConnection.setCatalog(catalog);
	}

	/**
	 * Puts this connection in read-only mode as a hint to the driver to enable
	 * database optimizations.
	 * 
	 * Note: This method cannot be called during a transaction.
	 * 
	 * @throws RemoteException
	 * @throws SQLException
	 * @see #isReadOnly
	 */
	public void setReadOnly(boolean readOnly) throws RemoteException,
			SQLException {
		// The flag is only passed to the driver. Nothing in this class enforces it, so writes are
		// refused only if the driver refuses them.
		daffodilDBConnection.setReadOnly(readOnly);
	}

	/**
	 * Attempts to change the transaction isolation level for this Connection
	 * object to the one given.
	 * 
	 * Note: If this method is called during a transaction, the result is
	 * implementation-defined.
	 * 
	 * @param level - one of the following Connection constants:
	 *            Connection.TRANSACTION_READ_UNCOMMITTED,
	 *            Connection.TRANSACTION_READ_COMMITTED,
	 *            Connection.TRANSACTION_REPEATABLE_READ, or
	 *            Connection.TRANSACTION_SERIALIZABLE.
	 * @throws RemoteException
	 * @throws SQLException
	 * @see #getTransactionIsolation
	 */
	public void setTransactionIsolation(int level) throws RemoteException,
			SQLException {
		// The level is not checked here. An unknown or unsupported level is handled, or rejected,
		// by the driver.
		daffodilDBConnection.setTransactionIsolation(level);
	}

	/**
	 * Installs the given type map as the type map for this Connection object.
	 * The type map will be used for the custom mapping of SQL structured types
	 * and distinct types.
	 * 
	 * @param map -
	 *            the java.util.Map object to install as the replacement for this
	 *            Connection object's default type map
	 * @throws RemoteException
	 * @throws SQLException
	 */
	public void setTypeMap(Map map) throws RemoteException,
			SQLException {
		// The map arrives as an RMI-deserialized copy, so its keys and values must be serializable
		// on the client. Changes the client makes to its own map after the call are not seen here.
		daffodilDBConnection.setTypeMap(map);
	}

	/*
	 * Retrieves the Map object associated with this Connection object.
	 */
	public Map getTypeMap() throws RemoteException,
			SQLException {
		// The returned Map is marshalled by value. The client gets a copy, and editing that copy
		// has no effect on the connection; setTypeMap must be called to change the mapping. If any
		// entry is not serializable, the call fails while marshalling the result.
		return daffodilDBConnection.getTypeMap();
	}
}
