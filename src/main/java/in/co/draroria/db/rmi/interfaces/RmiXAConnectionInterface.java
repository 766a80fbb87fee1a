package in.co.draroria.db.rmi.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Remote counterpart of javax.sql.XAConnection. Its connection and its XA resource come back as
 * remote interfaces.
 */
public interface RmiXAConnectionInterface extends Remote {
	public RmiConnectionInterface getConnection() throws SQLException, RemoteException;
	public RmiXAResourceInterface getXAResource() throws SQLException, RemoteException;
	public void close() throws SQLException, RemoteException;
}
