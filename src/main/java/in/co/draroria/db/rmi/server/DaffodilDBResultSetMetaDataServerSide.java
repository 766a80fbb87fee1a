/*
 * Exposes a JDBC ResultSetMetaData over RMI by forwarding each per-column query to the wrapped
 * object. Column numbers pass through unchanged, so they keep JDBC's 1-based numbering, and the
 * driver decides what happens out of range. The only answer changed on the way is the column class
 * name, where BLOB and CLOB class names are reported as byte[] and String.
 */
package in.co.draroria.db.rmi.server;

import in.co.draroria.db.rmi.interfaces.RmiResultSetMetaDataInterface;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * An object that can be used to get information about the types and properties
 * of the columns in a ResultSet object.
 */
public class DaffodilDBResultSetMetaDataServerSide extends UnicastRemoteObject implements
		RmiResultSetMetaDataInterface {

	/**
	 * Set by the constructor, which rejects null, so the forwarding methods do no null checks of
	 * their own.
	 */
	ResultSetMetaData daffodilDBResultSetMetaData;

	public DaffodilDBResultSetMetaDataServerSide(
			ResultSetMetaData resultSetMetaData) throws RemoteException {
		// Failing here turns a null into an immediate IllegalArgumentException instead of a
		// NullPointerException inside some later remote call.
		if (resultSetMetaData == null) {
			throw new IllegalArgumentException(
					"daffodilDBResultSetMetaData Can't be null In DaffodilDBResultSetMetaDataServerSide");
		}
		daffodilDBResultSetMetaData = resultSetMetaData;
	}

	public String getCatalogName(int column) throws RemoteException, SQLException {
		return daffodilDBResultSetMetaData.getCatalogName(column);
	}

	/**
	 * The class of what getObject hands over RMI: the contents of a BLOB as byte[], of a CLOB as
	 * String (see DaffodilDBResultSetServerSide.unwrapLob).
	 */
	public String getColumnClassName(int column) throws RemoteException, SQLException {
		// Worked cases: a driver name of java.sql.Blob becomes "[B", which is the class name of
		// byte[]. java.sql.Clob becomes java.lang.String. Any other name, null included, is
		// returned as is, because equals is called on the constant names. Only exact names match,
		// so a subtype name such as java.sql.NClob is not mapped.
		String name = daffodilDBResultSetMetaData.getColumnClassName(column);
		return Blob.class.getName().equals(name) ? byte[].class.getName()
				: Clob.class.getName().equals(name) ? String.class.getName() : name;
	}

	public int getColumnCount() throws RemoteException, SQLException {
		// The stack trace is printed on the server before the same exception is rethrown. Precise
		// rethrow lets catch(Exception) compile, since the try can throw only SQLException or
		// unchecked exceptions.
		try {
			return daffodilDBResultSetMetaData.getColumnCount();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public int getColumnDisplaySize(int column) throws RemoteException, SQLException {
		return daffodilDBResultSetMetaData.getColumnDisplaySize(column);
	}

	public String getColumnLabel(int column) throws RemoteException, SQLException {
		return daffodilDBResultSetMetaData.getColumnLabel(column);
	}

	public String getColumnName(int column) throws RemoteException, SQLException {
		return daffodilDBResultSetMetaData.getColumnName(column);
	}

	/**
	 * The java.sql.Types code is the driver's own and is not remapped, so a column whose class
	 * name became byte[] above can still report Types.BLOB here.
	 */
	public int getColumnType(int column) throws RemoteException, SQLException {
		return daffodilDBResultSetMetaData.getColumnType(column);
	}

	public String getColumnTypeName(int column) throws  RemoteException, SQLException{
		return daffodilDBResultSetMetaData.getColumnTypeName(column);
	}

	public int getPrecision(int column) throws RemoteException, SQLException {
		return daffodilDBResultSetMetaData.getPrecision(column);
	}

	public int getScale(int column) throws RemoteException, SQLException {
		return daffodilDBResultSetMetaData.getScale(column);
	}

	public String getSchemaName(int column) throws RemoteException, SQLException{
		return daffodilDBResultSetMetaData.getSchemaName(column);
	}

	public String getTableName(int column) throws RemoteException, SQLException {
		return daffodilDBResultSetMetaData.getTableName(column);
	}

	public boolean isAutoIncrement(int column) throws RemoteException, SQLException {
		return daffodilDBResultSetMetaData.isAutoIncrement(column);
	}

	public boolean isCaseSensitive(int column) throws RemoteException, SQLException {
		return daffodilDBResultSetMetaData.isCaseSensitive(column);
	}

	public boolean isCurrency(int column) throws RemoteException, SQLException {
		return daffodilDBResultSetMetaData.isCurrency(column);
	}

	public boolean isDefinitelyWritable(int column) throws RemoteException, SQLException {
		return daffodilDBResultSetMetaData.isDefinitelyWritable(column);
	}

	/**
	 * An int, not a boolean: one of columnNoNulls, columnNullable or columnNullableUnknown.
	 */
	public int isNullable(int column) throws RemoteException, SQLException {
		return daffodilDBResultSetMetaData.isNullable(column);
	}

	public boolean isReadOnly(int column) throws RemoteException, SQLException {
		return daffodilDBResultSetMetaData.isReadOnly(column);
	}

	public boolean isSearchable(int column) throws RemoteException, SQLException {
		return daffodilDBResultSetMetaData.isSearchable(column);
	}

	public boolean isSigned(int column) throws RemoteException, SQLException {
		return daffodilDBResultSetMetaData.isSigned(column);
	}

	public boolean isWritable(int column) throws RemoteException, SQLException {
		return daffodilDBResultSetMetaData.isWritable(column);
	}

}
