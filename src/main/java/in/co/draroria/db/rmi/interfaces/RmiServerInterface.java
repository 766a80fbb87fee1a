package in.co.draroria.db.rmi.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Entry point of the server for JDBC over RMI: gives connections and data sources of a database.
 */
public interface RmiServerInterface extends Remote {
	public RmiConnectionInterface getJDBCConnection(String databaseName, Properties properties) throws RemoteException, SQLException;
	public RmiXADataSourceInterface getDataSource(String dataSourceName) throws RemoteException;
	public RmiDataSourceInterface getSimpleDataSource(String dataSourceName) throws RemoteException;
}
