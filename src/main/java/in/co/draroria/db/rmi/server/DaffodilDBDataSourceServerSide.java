/*
 * Exposes a javax.sql.DataSource over RMI. Each connection request goes to the wrapped data
 * source, and the JDBC connection it returns is wrapped in a DaffodilDBConnectionServerSide remote
 * object. Log-writer and login-timeout calls pass straight through.
 */
package in.co.draroria.db.rmi.server;

import in.co.draroria.db.rmi.interfaces.RmiConnectionInterface;
import in.co.draroria.db.rmi.interfaces.RmiDataSourceInterface;

import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;

import javax.sql.DataSource;

public class DaffodilDBDataSourceServerSide extends UnicastRemoteObject implements RmiDataSourceInterface {
	
	DataSource dataSource;
	
	public DaffodilDBDataSourceServerSide(DataSource dataSource)throws RemoteException	{
		this.dataSource = dataSource;
	}

	public RmiConnectionInterface getConnection() throws SQLException {
		try {
			// A null connection makes the wrapper's constructor throw IllegalArgumentException,
			// not SQLException. A RemoteException from exporting the wrapper is rethrown as a
			// SQLException that carries only its message.
			return new DaffodilDBConnectionServerSide(dataSource.getConnection());
		} catch (RemoteException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public RmiConnectionInterface getConnection(String username, String password)
			throws SQLException {
		try {
			// Same wrapping and exception conversion as the no-argument form, with the credentials
			// handed unchanged to the data source.
			return new DaffodilDBConnectionServerSide(dataSource.getConnection(username, password));
		} catch (RemoteException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public PrintWriter getLogWriter() throws SQLException ,RemoteException{
		return dataSource.getLogWriter();
	}

	public int getLoginTimeout() throws SQLException,RemoteException {
		return dataSource.getLoginTimeout();
	}

	public void setLogWriter(PrintWriter out ) throws SQLException,RemoteException {
		dataSource.setLogWriter(out);
	}

	public void setLoginTimeout(int seconds)
			throws SQLException ,RemoteException{
		dataSource.setLoginTimeout(seconds);
	}

}
