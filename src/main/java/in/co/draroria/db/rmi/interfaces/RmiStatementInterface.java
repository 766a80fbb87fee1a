/*
 * Declares the remote calls a client makes on one statement held by the server, one for each
 * java.sql.Statement method it covers. Every call crosses RMI, so each method may throw
 * RemoteException as well as SQLException. Counts, settings, warnings and batch results come back
 * by value. A query result or the owning connection comes back as another remote object that stays
 * on the server.
 */
package in.co.draroria.db.rmi.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * Remote counterpart of java.sql.Statement. Result sets and the connection come back as remote
 * interfaces.
 */
public interface RmiStatementInterface extends Remote {
	/**
	 * The result set stays on the server and the client reads it through further remote calls.
	 */
	public RmiResultSetInterface executeQuery(String sql) throws SQLException, RemoteException;
	public int executeUpdate(String sql) throws SQLException, RemoteException;
	public void close() throws SQLException, RemoteException;
	public int getMaxFieldSize() throws SQLException, RemoteException;
	public void setMaxFieldSize(int max) throws SQLException, RemoteException;
	public int getMaxRows() throws SQLException, RemoteException;
	public void setMaxRows(int max) throws SQLException, RemoteException;
	public void setEscapeProcessing(boolean enable) throws SQLException, RemoteException;
	public int getQueryTimeout() throws SQLException, RemoteException;
	public void setQueryTimeout(int seconds) throws SQLException, RemoteException;
	public void cancel() throws SQLException, RemoteException;
	public SQLWarning getWarnings() throws SQLException, RemoteException;
	public void clearWarnings() throws SQLException, RemoteException;
	public void setCursorName(String name) throws SQLException, RemoteException;
	/**
	 * Returns true when the first result is a result set, which getResultSet then returns; false
	 * means getUpdateCount holds the row count.
	 */
	public boolean execute(String sql) throws SQLException, RemoteException;
	public RmiResultSetInterface getResultSet() throws SQLException, RemoteException;
	public int getUpdateCount() throws SQLException, RemoteException;
	/**
	 * Moves to the next result of the last execute; as in JDBC, the statement's current result set
	 * is closed by this call.
	 */
	public boolean getMoreResults() throws SQLException, RemoteException;
	public void setFetchDirection(int direction) throws SQLException, RemoteException;
	public int getFetchDirection() throws SQLException, RemoteException;
	public void setFetchSize(int rows) throws SQLException, RemoteException;
	public int getFetchSize() throws SQLException, RemoteException;
	public int getResultSetConcurrency() throws SQLException, RemoteException;
	public int getResultSetType() throws SQLException, RemoteException;
	public void addBatch(String sql) throws SQLException, RemoteException;
	public void clearBatch() throws SQLException, RemoteException;
	/**
	 * Runs the statements queued by addBatch and returns one update count for each, in the order
	 * they were added.
	 */
	public int[] executeBatch() throws SQLException, RemoteException;
	public RmiConnectionInterface getConnection() throws SQLException, RemoteException;
}
