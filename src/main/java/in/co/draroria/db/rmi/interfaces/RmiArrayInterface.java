/*
 * Declares java.sql.Array's reading methods as a remote interface, but each getResultSet form
 * returns RmiResultSetInterface instead of java.sql.ResultSet. Every method declares both
 * SQLException and RemoteException, so callers handle network failure alongside database errors.
 * Objects returned by getArray travel by serialization.
 */
package in.co.draroria.db.rmi.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Map;

public interface RmiArrayInterface extends Remote {
	String getBaseTypeName() throws SQLException, RemoteException;
	int getBaseType() throws SQLException, RemoteException;
	Object getArray() throws SQLException, RemoteException;
	Object getArray(Map<String,Class<?>> map) throws SQLException, RemoteException;
	Object getArray(long index, int count) throws SQLException, RemoteException;
	Object getArray(long index, int count, Map<String,Class<?>> map) throws SQLException, RemoteException;
	RmiResultSetInterface getResultSet() throws SQLException, RemoteException;
	RmiResultSetInterface getResultSet(Map<String,Class<?>> map) throws SQLException, RemoteException;
	RmiResultSetInterface getResultSet(long index, int count) throws SQLException, RemoteException;
	RmiResultSetInterface getResultSet(long index, int count, Map<String,Class<?>> map) throws SQLException, RemoteException;
}
