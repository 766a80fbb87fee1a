/*
 * Declares the remote operations a server exposes for one result set's column descriptions,
 * mirroring ResultSetMetaData method for method except the two wrapper methods, which the client
 * wrapper handles locally. Each method declares RemoteException, as RMI requires of remote
 * interface methods, and SQLException, so a JDBC error on the server side reaches the client as an
 * SQLException.
 */
package in.co.draroria.db.rmi.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Remote counterpart of java.sql.ResultSetMetaData.
 */
public interface RmiResultSetMetaDataInterface extends Remote {
	/**
	 * Column indexes arrive exactly as the client passed them, 1-based per JDBC, so any range
	 * check has to happen in the implementation.
	 */
	public String getCatalogName(int column) throws RemoteException, SQLException;
	public String getColumnClassName(int column) throws RemoteException, SQLException;
	public int getColumnCount() throws RemoteException, SQLException;
	public int getColumnDisplaySize(int column) throws RemoteException, SQLException;
	public String getColumnLabel(int column) throws RemoteException, SQLException;
	public String getColumnName(int column) throws RemoteException, SQLException;
	/**
	 * Returns a java.sql.Types code, not a name; getColumnTypeName gives the database's own type
	 * name.
	 */
	public int getColumnType(int column) throws RemoteException, SQLException;
	public String getColumnTypeName(int column) throws RemoteException, SQLException;
	public int getPrecision(int column) throws RemoteException, SQLException;
	public int getScale(int column) throws RemoteException, SQLException;
	public String getSchemaName(int column) throws RemoteException, SQLException;
	public String getTableName(int column) throws RemoteException, SQLException;
	public boolean isAutoIncrement(int column) throws RemoteException, SQLException;
	public boolean isCaseSensitive(int column) throws RemoteException, SQLException;
	public boolean isCurrency(int column) throws RemoteException, SQLException;
	public boolean isDefinitelyWritable(int column) throws RemoteException, SQLException;
	public int isNullable(int column) throws RemoteException, SQLException;
	public boolean isReadOnly(int column) throws RemoteException, SQLException;
	public boolean isSearchable(int column) throws RemoteException, SQLException;
	public boolean isSigned(int column) throws RemoteException, SQLException;
	public boolean isWritable(int column) throws RemoteException, SQLException;
}
