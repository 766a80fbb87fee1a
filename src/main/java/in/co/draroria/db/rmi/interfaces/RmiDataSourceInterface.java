/*
 * Serves remote connections, either from the no-argument call or for a username and password sent
 * as call arguments. It also exposes the login timeout and log writer settings of the source
 * behind it.
 */
package in.co.draroria.db.rmi.interfaces;

import java.io.PrintWriter;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;

public interface RmiDataSourceInterface extends Remote {
	RmiConnectionInterface getConnection() throws SQLException, RemoteException;
	RmiConnectionInterface getConnection(String username, String password) throws SQLException, RemoteException;
	PrintWriter getLogWriter() throws SQLException, RemoteException;
	int getLoginTimeout() throws SQLException, RemoteException;
	void setLogWriter(PrintWriter out) throws SQLException, RemoteException;
	void setLoginTimeout(int seconds) throws SQLException, RemoteException;
}
