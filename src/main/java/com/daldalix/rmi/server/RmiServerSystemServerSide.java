/*
 * Entry point that RMI clients reach first. It hands out remote connections, users, JDBC
 * connections and data sources backed by one server system. Every native connection and user
 * shares a single listener manager, created lazily on the first request. JDBC connections resolve
 * the database folder under a home directory taken from a system property, and names that lead
 * outside it are refused. The host name is fixed when this object is built, while the port is only
 * what setPortNumber last stored.
 */
package com.daldalix.rmi.server;

import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._Connection;
import com.daldalix.database.serversystem._ServerSystem;
import com.daldalix.rmi.interfaces._RmiConnection;
import com.daldalix.rmi.interfaces._RmiListenerManager;
import com.daldalix.rmi.interfaces._RmiServerSystem;
import com.daldalix.rmi.interfaces._RmiUser;

import in.co.draroria.db.jdbc.DaffodilDBConnection;
import in.co.draroria.db.jdbc.DaffodilDBDataSource;
import in.co.draroria.db.rmi.interfaces.RmiConnectionInterface;
import in.co.draroria.db.rmi.interfaces.RmiDataSourceInterface;
import in.co.draroria.db.rmi.interfaces.RmiServerInterface;
import in.co.draroria.db.rmi.interfaces.RmiXADataSourceInterface;
import in.co.draroria.db.rmi.server.DaffodilDBConnectionServerSide;
import in.co.draroria.db.rmi.server.DaffodilDBDataSourceServerSide;
import in.co.draroria.db.rmi.server.XADataSourceServerSide;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.Properties;

/**
 *
 * <p>Title: RmiServerSystemServerSide </p>
 *
 * <p>Description: This is the ServerSide class and underlying connection is to
 * ServerSystem class at Server System Layer</p>
 *
 */
public class RmiServerSystemServerSide extends UnicastRemoteObject implements _RmiServerSystem, RmiServerInterface {

    _ServerSystem serverSystemInterface;
	 _RmiListenerManager listenerManager;
	 	private String hostName;
	 	/**
	 	 * Zero until setPortNumber is called. It is only reported back and plays no part in
	 	 * exporting this object.
	 	 */
	 	private int portNumber;

    public RmiServerSystemServerSide(_ServerSystem serverSystemInterface) throws RemoteException,UnknownHostException {
        this.serverSystemInterface = serverSystemInterface;
        // The local host name is looked up once here. A failed lookup aborts construction with
        // UnknownHostException.
        InetAddress inetAddress = InetAddress.getLocalHost();
        hostName = inetAddress.getHostName();
    }

    public _RmiConnection getConnection(String databaseName, Properties properties) throws DException, RemoteException {
        return new RmiConnectionServerSide(serverSystemInterface.getConnection(databaseName, properties),getListenerManager() );
    }

    public _RmiUser getUser(String username, String password) throws DException, RemoteException {
        return new RmiUserServerSide(serverSystemInterface.getUser(username, password),getListenerManager());
    }
    /**
     * Synchronized so concurrent first calls create only one manager. Later calls return the same
     * instance.
     */
    public synchronized _RmiListenerManager getListenerManager() throws DException, RemoteException {
		if( listenerManager == null){
			listenerManager = new RmiListenerManagerServerSide( serverSystemInterface.getListenerManager());
		}
		return listenerManager;
   	}

		public RmiConnectionInterface getJDBCConnection(String databaseName,Properties properties)
				throws RemoteException, SQLException {
			String connectionMode = System.getProperty("connectionMode");
			// When the property is unset, the home defaults to a fixed folder. The database folder
			// is the child of the home named after the database.
			String databaseHome = System.getProperty("daffodilDB_home", "/DaffodilDaffodilDB");
			String databasePath = databaseHome+File.separator+databaseName;
			// Runs before the path is used, so a name such as ../other throws before any
			// connection is requested.
			checkInsideHome(databaseHome, databasePath, databaseName);
			// The caller's properties object is modified in place to carry the resolved path.
			properties.put("path",databasePath);
			    _Connection connection = null;
			    try {
			        connection = serverSystemInterface.getConnection(databaseName, properties);
			    }
			    catch (DException ex1) {
			        // Only the message survives the conversion to SQLException.
			        throw new SQLException(ex1.getMessage());
			    }
						DaffodilDBConnection jdbcConnection = new DaffodilDBConnection(
						databaseName, connection);
			
			return new DaffodilDBConnectionServerSide(jdbcConnection);
		}
		/**
		 * Builds a fresh data source for the given URL on this server system and exports it as an
		 * XA remote data source. The simple variant further down differs only in its wrapper.
		 */
		public RmiXADataSourceInterface getDataSource(String dataSourceName) throws RemoteException
			{
			try 
			{
				System.out.println("getting DaffodilDBDataSourceServerSide ***** ");
				DaffodilDBDataSource sql = new DaffodilDBDataSource();
				sql.setURL(dataSourceName);
				sql.setServerSystem(serverSystemInterface);
				return new XADataSourceServerSide(sql);
			} catch (RemoteException ex1) {
				ex1.printStackTrace();
				throw ex1;
			}
		}
		/**
		 * Compares canonical paths, which resolve . and .. segments. With home /db, the name
		 * ../etc gives /db/../etc, which resolves to /etc and fails the /db/ prefix test. The name
		 * . resolves to /db itself and is also rejected. Appending a separator to base stops a
		 * sibling such as /dbx from counting as inside /db.
		 */
		private static void checkInsideHome(String databaseHome, String databasePath, String databaseName)
				throws SQLException {
			try {
				String base = new File(databaseHome + File.separator).getCanonicalPath();
				String target = new File(databasePath).getCanonicalPath();
				String prefix = base.endsWith(File.separator) ? base : base + File.separator;
				// The length test rejects a target equal to the prefix, which can happen when the
				// home is a root whose canonical form already ends in a separator.
				if (!target.startsWith(prefix) || target.length() == prefix.length()) {
					throw new SQLException("Invalid database name: " + databaseName);
				}
			} catch (IOException ex) {
				throw new SQLException(ex.getMessage());
			}
		}
		public void setPortNumber( int portNumber){
			this.portNumber = portNumber;
		}
		public String getHostName() throws RemoteException{
			return hostName;
		}
		public int getPortNumber() throws RemoteException{
			return portNumber;
		}
		/**
		 * Prints a message, then stops the whole JVM with status 0 only when exitvm is true.
		 * Otherwise nothing else happens.
		 */
		public void shutDown( boolean exitvm) throws RemoteException{
			System.out.println( "Server shutdown properly " );
			if( exitvm){
 				System.exit( 0);
 			}
		}
		public RmiDataSourceInterface getSimpleDataSource(String dataSourceName) throws RemoteException
			{
			try {
				DaffodilDBDataSource sql = new DaffodilDBDataSource();
				sql.setURL(dataSourceName);
				sql.setServerSystem(serverSystemInterface);
				return new DaffodilDBDataSourceServerSide(sql);
				
			} catch (RemoteException ex1) {
				ex1.printStackTrace();
				throw ex1;
			}
		}
}
