/*
 * Remote form of a JDBC connection, covering transaction control, statement creation, metadata and
 * connection settings. Statements, callable statements and database metadata come back as remote
 * references, and the other remote JDBC objects are reached from these. Warnings, catalog names
 * and the type map come back as serialized values. It declares no savepoint or holdability
 * methods.
 */
package in.co.draroria.db.rmi.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Map;

public interface RmiConnectionInterface extends Remote {
	public void clearWarnings() throws RemoteException, SQLException;
	public void close() throws RemoteException, SQLException;
	public void commit() throws RemoteException, SQLException;
	public RmiStatementInterface createStatement() throws RemoteException, SQLException;
	public RmiStatementInterface createStatement(int resultSetType, int resultSetConcurrency) throws RemoteException, SQLException;
	public boolean getAutoCommit() throws RemoteException, SQLException;
	public String getCatalog() throws RemoteException, SQLException;
	public RmiDatabaseMetaDataInterface getMetaData() throws RemoteException, SQLException;
	public int getTransactionIsolation() throws RemoteException, SQLException;
	public SQLWarning getWarnings() throws RemoteException, SQLException;
	public boolean isClosed() throws RemoteException, SQLException;
	public boolean isReadOnly() throws RemoteException, SQLException;
	public String nativeSQL(String sql) throws RemoteException, SQLException;
	public RmiCallableStatementInterface prepareCall(String sql) throws RemoteException, SQLException;
	public RmiCallableStatementInterface prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws RemoteException, SQLException;
	public RmiPreparedStatementInterface prepareStatement(String sql) throws RemoteException, SQLException;
	public RmiPreparedStatementInterface prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws RemoteException, SQLException;
	public void rollback() throws RemoteException, SQLException;
	public void setAutoCommit(boolean autoCommit) throws RemoteException, SQLException;
	public void setCatalog(String catalog) throws RemoteException, SQLException;
	public void setReadOnly(boolean readOnly) throws RemoteException, SQLException;
	public void setTransactionIsolation(int level) throws RemoteException, SQLException;
	/**
	 * The map is serialized to the server, so later changes the caller makes to it are not seen
	 * there. Each Class value must resolve on the server when the map is unmarshalled.
	 */
	public void setTypeMap(Map<String,Class<?>> map) throws RemoteException, SQLException;
	/**
	 * Returns a serialized copy, not a live view. Editing the result changes nothing remotely
	 * until it is passed back through setTypeMap.
	 */
	public Map<String, Class<?>> getTypeMap() throws RemoteException, SQLException;
}
