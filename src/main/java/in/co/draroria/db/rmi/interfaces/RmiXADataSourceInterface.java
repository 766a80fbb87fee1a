/*
 * Declares how a client gets XA connections from the server, either with the data source's own
 * settings or with a given user and password.
 */
package in.co.draroria.db.rmi.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Remote counterpart of javax.sql.XADataSource.
 */
public interface RmiXADataSourceInterface extends Remote {
	public RmiXAConnectionInterface getXAConnection() throws SQLException, RemoteException;
	public RmiXAConnectionInterface getXAConnection(String user, String password) throws SQLException, RemoteException;
}
