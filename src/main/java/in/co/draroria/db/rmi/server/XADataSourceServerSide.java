/*
 * Gives remote clients XA connections from one DaffodilDBDataSource. Each getXAConnection call
 * opens a new XA connection on the data source and exports it in a new XAConnectionServerSide,
 * which the client ends through its close.
 */
package in.co.draroria.db.rmi.server;

import in.co.draroria.db.jdbc.DaffodilDBDataSource;
import in.co.draroria.db.rmi.interfaces.RmiXAConnectionInterface;
import in.co.draroria.db.rmi.interfaces.RmiXADataSourceInterface;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;

/**
 * Remote wrapper over the XA data source of a database. It is exported on construction.
 */
public class XADataSourceServerSide extends UnicastRemoteObject implements RmiXADataSourceInterface {

	DaffodilDBDataSource dataSource;

	public XADataSourceServerSide(DaffodilDBDataSource dataSource) throws RemoteException {
		this.dataSource = dataSource;
	}

	public RmiXAConnectionInterface getXAConnection() throws SQLException, RemoteException {
		return new XAConnectionServerSide(dataSource.getXAConnection());
	}

	public RmiXAConnectionInterface getXAConnection(String user, String password) throws SQLException, RemoteException {
		// The user and password are passed to the data source as given; this class does no
		// checking of its own.
		return new XAConnectionServerSide(dataSource.getXAConnection(user, password));
	}
}
