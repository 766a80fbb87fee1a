/*
 * Lets an RMI client use a JDBC Array that lives on the server: the exported object holds the
 * server's Array and forwards each call to it. Element data from the getArray methods is sent back
 * by value through serialization. The getResultSet methods instead return a remote
 * DaffodilDBResultSetServerSide, so the rows stay on the server and are read through further
 * remote calls.
 */
package in.co.draroria.db.rmi.server;

import in.co.draroria.db.rmi.interfaces.RmiArrayInterface;
import in.co.draroria.db.rmi.interfaces.RmiResultSetInterface;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class DaffodilDBArrayServerSide extends UnicastRemoteObject implements RmiArrayInterface{

	Array daffodilDBArray;
	
	/**
	 * The implicit UnicastRemoteObject constructor has already exported this object by the time
	 * the null check runs, so a null Array fails with IllegalArgumentException.
	 */
	public DaffodilDBArrayServerSide(Array daffodilDBArray) throws RemoteException {
		
		if(daffodilDBArray == null){
			throw new IllegalArgumentException("daffodilDBArray Can't Be Null In DaffodilDBArrayServerSide ");
		}
		this.daffodilDBArray = daffodilDBArray;
	}
	
	public String getBaseTypeName() throws SQLException, RemoteException{
		return daffodilDBArray.getBaseTypeName();
	}

	public int getBaseType() throws SQLException, RemoteException{
		return daffodilDBArray.getBaseType();
	}

	public Object getArray() throws SQLException, RemoteException{
		return daffodilDBArray.getArray();
	}

	public Object getArray(Map map) throws SQLException, RemoteException{
		return daffodilDBArray.getArray(map);
	}

	/**
	 * The index is one-based, as in JDBC: getArray(2, 3) yields the second, third and fourth
	 * elements. The returned Java array must be serializable for RMI to send it.
	 */
	public Object getArray(long index, int count) throws SQLException, RemoteException{
		return daffodilDBArray.getArray(index,count);
	}

	public Object getArray(long index, int count, Map map) throws SQLException, RemoteException{
		return daffodilDBArray.getArray(index,count,map);
	}

	public RmiResultSetInterface getResultSet() throws SQLException, RemoteException{
		
		// A null result set is returned as null instead of being wrapped, so the client sees the
		// same null that JDBC gave.
		ResultSet resultSet =  daffodilDBArray.getResultSet(); 
		return (resultSet == null) ? null : new DaffodilDBResultSetServerSide(resultSet);
	}

	public RmiResultSetInterface getResultSet(Map map) throws SQLException, RemoteException{
		
		ResultSet resultSet = daffodilDBArray.getResultSet(map);
		return (resultSet == null) ? null : new DaffodilDBResultSetServerSide(resultSet);
	}

	public RmiResultSetInterface getResultSet(long index, int count) throws SQLException, RemoteException{
		
		ResultSet resultSet = daffodilDBArray.getResultSet(index, count);
		return (resultSet == null) ? null : new DaffodilDBResultSetServerSide(resultSet);
	}

	public RmiResultSetInterface getResultSet(long index, int count, Map map) throws SQLException, RemoteException{
		
		ResultSet resultSet =  daffodilDBArray.getResultSet(index, count, map); 
		return (resultSet == null) ? null : new DaffodilDBResultSetServerSide(resultSet);
	}
}
