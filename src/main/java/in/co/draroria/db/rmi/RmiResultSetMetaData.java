/*
 * Presents a remote result-set description through the standard JDBC ResultSetMetaData type, so
 * client code can query column facts without knowing the answers come over RMI. Each column method
 * hands its index, unchanged, to the stub held from construction and returns the stub's answer. A
 * RemoteException is rethrown as an SQLException holding only its message, while an SQLException
 * raised on the remote side is not caught and passes straight through.
 */
package in.co.draroria.db.rmi;

import in.co.draroria.db.rmi.interfaces.RmiResultSetMetaDataInterface;

import java.rmi.RemoteException;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Client-side java.sql.ResultSetMetaData that forwards every call to a remote
 * RmiResultSetMetaDataInterface. A RemoteException becomes an SQLException carrying its message.
 */
public class RmiResultSetMetaData implements ResultSetMetaData {

	/**
	 * Stub that every call goes through; it is set once in the constructor and never reassigned.
	 * It is not null-checked, so a null here surfaces as a NullPointerException on the first call,
	 * which the catch blocks do not intercept.
	 */
	RmiResultSetMetaDataInterface metaData;

	public RmiResultSetMetaData(RmiResultSetMetaDataInterface metaData) {
		this.metaData = metaData;
	}

	/**
	 * Both wrapper methods throw instead of answering, so even isWrapperFor never returns false;
	 * callers probing for a vendor interface must catch SQLFeatureNotSupportedException.
	 */
	public <T> T unwrap(Class<T> type) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isWrapperFor(Class<?> type) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Only the message text is copied into the new SQLException; the RemoteException is not
	 * chained as its cause, so its stack trace does not reach callers. Every method below follows
	 * the same pattern.
	 */
	public String getCatalogName(int column) throws SQLException {
		try { return metaData.getCatalogName(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public String getColumnClassName(int column) throws SQLException {
		try { return metaData.getColumnClassName(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	/**
	 * The only call without a column argument. JDBC columns count from 1, so valid indexes for the
	 * other methods run from 1 to this value, and no bounds check happens on this side.
	 */
	public int getColumnCount() throws SQLException {
		try { return metaData.getColumnCount(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		try { return metaData.getColumnDisplaySize(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public String getColumnLabel(int column) throws SQLException {
		try { return metaData.getColumnLabel(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public String getColumnName(int column) throws SQLException {
		try { return metaData.getColumnName(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public int getColumnType(int column) throws SQLException {
		try { return metaData.getColumnType(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public String getColumnTypeName(int column) throws SQLException {
		try { return metaData.getColumnTypeName(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public int getPrecision(int column) throws SQLException {
		try { return metaData.getPrecision(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public int getScale(int column) throws SQLException {
		try { return metaData.getScale(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public String getSchemaName(int column) throws SQLException {
		try { return metaData.getSchemaName(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public String getTableName(int column) throws SQLException {
		try { return metaData.getTableName(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		try { return metaData.isAutoIncrement(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		try { return metaData.isCaseSensitive(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean isCurrency(int column) throws SQLException {
		try { return metaData.isCurrency(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		try { return metaData.isDefinitelyWritable(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	/**
	 * Returns the remote int code as is: one of the JDBC column-nullability constants, not a
	 * boolean.
	 */
	public int isNullable(int column) throws SQLException {
		try { return metaData.isNullable(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean isReadOnly(int column) throws SQLException {
		try { return metaData.isReadOnly(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean isSearchable(int column) throws SQLException {
		try { return metaData.isSearchable(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean isSigned(int column) throws SQLException {
		try { return metaData.isSigned(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean isWritable(int column) throws SQLException {
		try { return metaData.isWritable(column); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}
}
