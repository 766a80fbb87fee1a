package in.co.draroria.db.rmi.server;

import in.co.draroria.db.rmi.interfaces.RmiConnectionInterface;
import in.co.draroria.db.rmi.interfaces.RmiXAConnectionInterface;
import in.co.draroria.db.rmi.interfaces.RmiXAResourceInterface;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;

import javax.sql.XAConnection;

/**
 * Remote wrapper over an XA connection. It is exported on construction; each call for the
 * connection or the XA resource gives a new remote wrapper.
 */
public class XAConnectionServerSide extends UnicastRemoteObject implements RmiXAConnectionInterface {

	XAConnection xaConnection;

	public XAConnectionServerSide(XAConnection xaConnection) throws RemoteException {
		this.xaConnection = xaConnection;
	}

	public RmiConnectionInterface getConnection() throws SQLException, RemoteException {
		return new DaffodilDBConnectionServerSide(xaConnection.getConnection());
	}

	public RmiXAResourceInterface getXAResource() throws SQLException, RemoteException {
		return new XAResourceServerSide(xaConnection.getXAResource());
	}

	public void close() throws SQLException, RemoteException {
		xaConnection.close();
	}
}
