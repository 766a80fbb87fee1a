package in.co.draroria.db.rmi.server;

import in.co.draroria.db.rmi.interfaces.RmiDatabaseMetaDataInterface;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.DatabaseMetaData;

/**
 * Remote wrapper over the DatabaseMetaData of a JDBC connection. It is exported on construction.
 */
public class DaffodilDBDataBaseMetaDataServerSide extends UnicastRemoteObject implements RmiDatabaseMetaDataInterface {

	DatabaseMetaData daffodilDBDatabaseMetaData;

	public DaffodilDBDataBaseMetaDataServerSide(DatabaseMetaData daffodilDBDatabaseMetaData) throws RemoteException {
		this.daffodilDBDatabaseMetaData = daffodilDBDatabaseMetaData;
	}
}
