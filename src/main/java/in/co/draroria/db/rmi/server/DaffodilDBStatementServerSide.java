/*
 * Serves one JDBC Statement to remote clients, with every call going straight to the wrapped
 * statement and nothing kept in between. Values and SQLWarnings go back by value. A ResultSet or
 * Connection is put in a newly exported wrapper on each call. Two calls therefore give two
 * distinct remote objects over the same JDBC object, while a null from the driver reaches the
 * client as null.
 */
package in.co.draroria.db.rmi.server;

import in.co.draroria.db.rmi.interfaces.RmiConnectionInterface;
import in.co.draroria.db.rmi.interfaces.RmiResultSetInterface;
import in.co.draroria.db.rmi.interfaces.RmiStatementInterface;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Remote wrapper over a JDBC Statement. It is exported on construction and forwards each call;
 * result sets and the connection go back as further remote wrappers.
 */
public class DaffodilDBStatementServerSide extends UnicastRemoteObject implements RmiStatementInterface {

	/**
	 * The statement every call goes to. It is set once by the constructor and is never null
	 * afterwards.
	 */
	Statement daffodilDBStatement;

	public DaffodilDBStatementServerSide(Statement daffodilDBStatement) throws RemoteException {
		// A null statement is refused here, so no method needs its own check; the client sees an
		// IllegalArgumentException, not an SQLException.
		if (daffodilDBStatement == null) {
			throw new IllegalArgumentException("daffodilDBStatement Can't be null In DaffodilDBStatementServerSide");
		}
		this.daffodilDBStatement = daffodilDBStatement;
	}

	public RmiResultSetInterface executeQuery(String sql) throws SQLException, RemoteException {
		ResultSet resultSet = daffodilDBStatement.executeQuery(sql);
		// A null result stays null rather than becoming a wrapper around nothing; otherwise each
		// call exports a fresh DaffodilDBResultSetServerSide.
		return (resultSet == null) ? null : new DaffodilDBResultSetServerSide(resultSet);
	}

	public int executeUpdate(String sql) throws SQLException, RemoteException {
		return daffodilDBStatement.executeUpdate(sql);
	}

	public void close() throws SQLException, RemoteException {
		// Closes only the wrapped statement; per JDBC, its open result set is closed with it.
		daffodilDBStatement.close();
	}

	public int getMaxFieldSize() throws SQLException, RemoteException {
		return daffodilDBStatement.getMaxFieldSize();
	}

	public void setMaxFieldSize(int max) throws SQLException, RemoteException {
		daffodilDBStatement.setMaxFieldSize(max);
	}

	public int getMaxRows() throws SQLException, RemoteException {
		return daffodilDBStatement.getMaxRows();
	}

	public void setMaxRows(int max) throws SQLException, RemoteException {
		daffodilDBStatement.setMaxRows(max);
	}

	public void setEscapeProcessing(boolean enable) throws SQLException, RemoteException {
		daffodilDBStatement.setEscapeProcessing(enable);
	}

	public int getQueryTimeout() throws SQLException, RemoteException {
		return daffodilDBStatement.getQueryTimeout();
	}

	public void setQueryTimeout(int seconds) throws SQLException, RemoteException {
		daffodilDBStatement.setQueryTimeout(seconds);
	}

	public void cancel() throws SQLException, RemoteException {
		// RMI may run calls on this object on separate threads, so cancel can arrive while
		// executeQuery or execute is still running on the same statement.
		daffodilDBStatement.cancel();
	}

	public SQLWarning getWarnings() throws SQLException, RemoteException {
		// The warning chain reaches the client as a serialized copy, so clearing the copy there
		// has no effect here; clearWarnings has to be called remotely.
		return daffodilDBStatement.getWarnings();
	}

	public void clearWarnings() throws SQLException, RemoteException {
		daffodilDBStatement.clearWarnings();
	}

	public void setCursorName(String name) throws SQLException, RemoteException {
		daffodilDBStatement.setCursorName(name);
	}

	public boolean execute(String sql) throws SQLException, RemoteException {
		// Pair with getResultSet or getUpdateCount to read what the statement produced.
		return daffodilDBStatement.execute(sql);
	}

	public RmiResultSetInterface getResultSet() throws SQLException, RemoteException {
		ResultSet resultSet =  daffodilDBStatement.getResultSet();
		// Follows the same null rule as executeQuery: no current result set gives null, and
		// otherwise a new remote wrapper is made.
		return (resultSet == null) ? null : new DaffodilDBResultSetServerSide(resultSet);
	}

	public int getUpdateCount() throws SQLException, RemoteException {
		return daffodilDBStatement.getUpdateCount();
	}

	public boolean getMoreResults() throws SQLException, RemoteException {
		return daffodilDBStatement.getMoreResults();
	}

	public void setFetchDirection(int direction) throws SQLException, RemoteException {
		daffodilDBStatement.setFetchDirection(direction);
	}

	public int getFetchDirection() throws SQLException, RemoteException {
		return daffodilDBStatement.getFetchDirection();
	}

	public void setFetchSize(int rows) throws SQLException, RemoteException {
		daffodilDBStatement.setFetchSize(rows);
	}

	public int getFetchSize() throws SQLException, RemoteException {
		return daffodilDBStatement.getFetchSize();
	}

	public int getResultSetConcurrency() throws SQLException, RemoteException {
		return daffodilDBStatement.getResultSetConcurrency();
	}

	public int getResultSetType() throws SQLException, RemoteException {
		return daffodilDBStatement.getResultSetType();
	}

	public void addBatch(String sql) throws SQLException, RemoteException {
		daffodilDBStatement.addBatch(sql);
	}

	public void clearBatch() throws SQLException, RemoteException {
		daffodilDBStatement.clearBatch();
	}

	public int[] executeBatch() throws SQLException, RemoteException {
		// The int array goes back by value, one update count for each statement queued by
		// addBatch.
		return daffodilDBStatement.executeBatch();
	}

	public RmiConnectionInterface getConnection() throws SQLException, RemoteException {
		Connection connection = daffodilDBStatement.getConnection();
		// Each call wraps the driver's connection in a new DaffodilDBConnectionServerSide, so
		// repeated calls give distinct remote objects.
		return (connection == null) ? null : new DaffodilDBConnectionServerSide(connection);
	}
}
