/*
 * A client-side result set backed by one remote handle. Its only state is that handle and the
 * statement, both fixed by the constructor, so nothing is cached. Cursor position, the current
 * row, pending updates and the wasNull flag all live behind the remote handle, and each forwarded
 * call is one remote round trip. The static helpers convert in both directions: remote LOB, array,
 * stream and metadata handles become local wrappers, and local streams passed to updates become
 * server-side objects, with null kept as null. Unsupported areas are the N variants, RowId,
 * SQLXML, URL, typed getObject, Blob, Clob, Array and Ref updates, and stream updates with a long
 * length or none.
 */
package in.co.draroria.db.rmi;

import in.co.draroria.db.rmi.interfaces.RmiArrayInterface;
import in.co.draroria.db.rmi.interfaces.RmiBlobInterface;
import in.co.draroria.db.rmi.interfaces.RmiClobInterface;
import in.co.draroria.db.rmi.interfaces.RmiInputStreamInterface;
import in.co.draroria.db.rmi.interfaces.RmiReaderInterface;
import in.co.draroria.db.rmi.interfaces.RmiResultSetInterface;
import in.co.draroria.db.rmi.interfaces.RmiResultSetMetaDataInterface;
import in.co.draroria.db.rmi.server.InputStreamServerSide;
import in.co.draroria.db.rmi.server.ReaderServerSide;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Client-side java.sql.ResultSet that forwards every call to a remote RmiResultSetInterface. A
 * RemoteException becomes an SQLException carrying its message. Streams, Blob, Clob and Array come
 * back wrapped; streams sent for updates are exported from this side. Calls with no remote
 * counterpart throw SQLFeatureNotSupportedException.
 */
public class RmiResultSet implements ResultSet {

	/**
	 * Set once in the constructor; every forwarded call goes through it, and no method replaces
	 * it.
	 */
	RmiResultSetInterface resultSet;
	/**
	 * Returned by getStatement without a remote call; it may be null.
	 */
	Statement statement;

	/**
	 * statement is the one getStatement returns; it may be null.
	 */
	public RmiResultSet(RmiResultSetInterface resultSet, Statement statement) {
		// The constructor makes no remote call, so a broken link shows only at the first forwarded
		// method.
		this.resultSet = resultSet;
		this.statement = statement;
	}

	/**
	 * A null remote stream, as for a SQL NULL column, stays null instead of becoming a wrapper
	 * around nothing; each call makes a new wrapper.
	 */
	private static InputStream inputStream(RmiInputStreamInterface x) {
		return x == null ? null : new RmiInputStream(x);
	}

	private static Reader reader(RmiReaderInterface x) {
		return x == null ? null : new RmiReader(x);
	}

	/**
	 * The Blob, Clob and Array helpers follow the same null rule, so getBlob on a NULL column
	 * returns null.
	 */
	private static Blob blob(RmiBlobInterface x) {
		return x == null ? null : new RmiBlob(x);
	}

	private static Clob clob(RmiClobInterface x) {
		return x == null ? null : new RmiClob(x);
	}

	private static Array array(RmiArrayInterface x) {
		return x == null ? null : new RmiArray(x);
	}

	/**
	 * Metadata is wrapped again on each getMetaData call; nothing is kept between calls.
	 */
	private static ResultSetMetaData metaData(RmiResultSetMetaDataInterface x) {
		return x == null ? null : new RmiResultSetMetaData(x);
	}

	/**
	 * Exports the caller's stream as an InputStreamServerSide for the remote update to read. Its
	 * constructor may throw RemoteException, which the update methods turn into SQLException.
	 */
	private static RmiInputStreamInterface inputStreamServerSide(InputStream x) throws RemoteException {
		return x == null ? null : new InputStreamServerSide(x);
	}

	/**
	 * The same export for a Reader, used by updateCharacterStream.
	 */
	private static RmiReaderInterface readerServerSide(Reader x) throws RemoteException {
		return x == null ? null : new ReaderServerSide(x);
	}

	/**
	 * Typed getObject is not forwarded; use getObject without a class, or the typed getters.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * unwrap and isWrapperFor both throw, so callers cannot reach the remote handle through the
	 * JDBC wrapper calls.
	 */
	public <T> T unwrap(Class<T> type) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean absolute(int columnIndex) throws SQLException {
		// The int is forwarded unchanged as the target of the remote absolute move; zero and
		// negative values are handled by the remote side.
		try { return resultSet.absolute(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean first() throws SQLException {
		// The cursor lives remotely, so the boolean is the remote answer and no row is fetched
		// here.
		try { return resultSet.first(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		// A primitive getter cannot return null; whether the column was NULL must be asked through
		// wasNull right after this call.
		try { return resultSet.getBoolean(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		try { return resultSet.getBoolean(columnLabel); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean isAfterLast() throws SQLException {
		// Position tests are round trips too; nothing about the cursor is tracked locally.
		try { return resultSet.isAfterLast(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean isBeforeFirst() throws SQLException {
		try { return resultSet.isBeforeFirst(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean isClosed() throws SQLException {
		// close is forwarded but the closed state cannot be queried through this class.
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isFirst() throws SQLException {
		try { return resultSet.isFirst(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean isLast() throws SQLException {
		try { return resultSet.isLast(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean isWrapperFor(Class<?> type) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean last() throws SQLException {
		try { return resultSet.last(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean next() throws SQLException {
		// Each step of a row loop costs one remote call; no rows are prefetched here.
		try { return resultSet.next(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean previous() throws SQLException {
		try { return resultSet.previous(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean relative(int columnIndex) throws SQLException {
		// The int is a row offset passed unchanged to the remote relative move.
		try { return resultSet.relative(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean rowDeleted() throws SQLException {
		// rowDeleted, rowInserted and rowUpdated report what the remote side has detected for the
		// current row.
		try { return resultSet.rowDeleted(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean rowInserted() throws SQLException {
		try { return resultSet.rowInserted(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean rowUpdated() throws SQLException {
		try { return resultSet.rowUpdated(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public boolean wasNull() throws SQLException {
		// Refers to the last getter handled by the remote result set, so it must follow the getter
		// with no other getter in between.
		try { return resultSet.wasNull(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		// The array is whatever the remote call delivers; null for a NULL column comes back as
		// null.
		try { return resultSet.getBytes(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		try { return resultSet.getBytes(columnLabel); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public byte getByte(int columnIndex) throws SQLException {
		try { return resultSet.getByte(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public byte getByte(String columnLabel) throws SQLException {
		try { return resultSet.getByte(columnLabel); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public double getDouble(int columnIndex) throws SQLException {
		// getDouble and getFloat, like the other primitive getters, only relay the remote value.
		try { return resultSet.getDouble(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public double getDouble(String columnLabel) throws SQLException {
		try { return resultSet.getDouble(columnLabel); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public float getFloat(int columnIndex) throws SQLException {
		try { return resultSet.getFloat(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public float getFloat(String columnLabel) throws SQLException {
		try { return resultSet.getFloat(columnLabel); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public int findColumn(String columnLabel) throws SQLException {
		// The label is resolved remotely; an unknown label fails there and comes back as
		// SQLException.
		try { return resultSet.findColumn(columnLabel); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public int getConcurrency() throws SQLException {
		// Concurrency, fetch direction and fetch size are remote values; setFetchDirection and
		// setFetchSize below change them remotely.
		try { return resultSet.getConcurrency(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public int getFetchDirection() throws SQLException {
		try { return resultSet.getFetchDirection(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public int getFetchSize() throws SQLException {
		try { return resultSet.getFetchSize(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public int getHoldability() throws SQLException {
		// Holdability is not forwarded, although the other result-set properties are.
		throw new SQLFeatureNotSupportedException();
	}

	public int getInt(int columnIndex) throws SQLException {
		try { return resultSet.getInt(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public int getInt(String columnLabel) throws SQLException {
		try { return resultSet.getInt(columnLabel); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public int getRow() throws SQLException {
		// Row numbers are counted by the remote cursor.
		try { return resultSet.getRow(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public int getType() throws SQLException {
		try { return resultSet.getType(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		// The remote stream is wrapped in RmiInputStream, so every later read is a remote call and
		// the stream depends on the remote link staying up.
		try { return inputStream(resultSet.getAsciiStream(columnIndex)); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		try { return inputStream(resultSet.getAsciiStream(columnLabel)); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		try { return inputStream(resultSet.getBinaryStream(columnIndex)); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		try { return inputStream(resultSet.getBinaryStream(columnLabel)); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		// The deprecated Unicode stream uses the same wrapper as the ASCII and binary streams.
		try { return inputStream(resultSet.getUnicodeStream(columnIndex)); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		try { return inputStream(resultSet.getUnicodeStream(columnLabel)); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		// Character data is wrapped in RmiReader, which reads remotely in chunks through getChars.
		try { return reader(resultSet.getCharacterStream(columnIndex)); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException {
		try { return reader(resultSet.getCharacterStream(columnLabel)); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		// NCHAR access is not forwarded; getCharacterStream and getString are the forwarded
		// routes.
		throw new SQLFeatureNotSupportedException();
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		// The type map is sent as an argument of the remote call; the value returned is not
		// wrapped.
		try { return resultSet.getObject(columnIndex, map); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Object getObject(int columnIndex) throws SQLException {
		// Unlike getBlob, getClob and getArray, the result is passed through without any helper,
		// so no local wrapper is added.
		try { return resultSet.getObject(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		try { return resultSet.getObject(columnLabel, map); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Object getObject(String columnLabel) throws SQLException {
		try { return resultSet.getObject(columnLabel); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public String getCursorName() throws SQLException {
		// Positioned updates go through the update methods here, not through this name.
		try { return resultSet.getCursorName(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public String getNString(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getNString(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getString(int columnIndex) throws SQLException {
		// getString returns the remote text, or null for a NULL column.
		try { return resultSet.getString(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public String getString(String columnLabel) throws SQLException {
		try { return resultSet.getString(columnLabel); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		// The scale is applied remotely; this side only relays the BigDecimal.
		try { return resultSet.getBigDecimal(columnIndex, scale); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		try { return resultSet.getBigDecimal(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		try { return resultSet.getBigDecimal(columnLabel, scale); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		try { return resultSet.getBigDecimal(columnLabel); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public URL getURL(int columnIndex) throws SQLException {
		// URL columns are not forwarded.
		throw new SQLFeatureNotSupportedException();
	}

	public URL getURL(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Array getArray(int columnIndex) throws SQLException {
		// The remote array handle is wrapped in RmiArray, or null for a NULL column.
		try { return array(resultSet.getArray(columnIndex)); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Array getArray(String columnLabel) throws SQLException {
		try { return array(resultSet.getArray(columnLabel)); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		// The remote Blob is wrapped in RmiBlob, and its later calls go to the remote side.
		try { return blob(resultSet.getBlob(columnIndex)); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Blob getBlob(String columnLabel) throws SQLException {
		try { return blob(resultSet.getBlob(columnLabel)); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Clob getClob(int columnIndex) throws SQLException {
		// The remote Clob is wrapped in RmiClob in the same way.
		try { return clob(resultSet.getClob(columnIndex)); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Clob getClob(String columnLabel) throws SQLException {
		try { return clob(resultSet.getClob(columnLabel)); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		// The Calendar is sent with the call and used on the remote side.
		try { return resultSet.getDate(columnIndex, cal); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Date getDate(int columnIndex) throws SQLException {
		try { return resultSet.getDate(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		try { return resultSet.getDate(columnLabel, cal); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Date getDate(String columnLabel) throws SQLException {
		try { return resultSet.getDate(columnLabel); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		// NCLOB access is not forwarded; getClob is.
		throw new SQLFeatureNotSupportedException();
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Ref getRef(int columnIndex) throws SQLException {
		// The Ref from the remote call is returned as it is, with no local wrapper.
		try { return resultSet.getRef(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Ref getRef(String columnLabel) throws SQLException {
		try { return resultSet.getRef(columnLabel); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		// Every call fetches a new remote metadata handle and wraps it.
		try { return metaData(resultSet.getMetaData()); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		// RowId is not forwarded in either direction.
		throw new SQLFeatureNotSupportedException();
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public SQLWarning getWarnings() throws SQLException {
		// The SQLWarning chain comes from the remote side as the call returns it.
		try { return resultSet.getWarnings(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		// SQLXML is not forwarded.
		throw new SQLFeatureNotSupportedException();
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Statement getStatement() throws SQLException {
		// Local answer with no round trip; it is the statement given to the constructor.
		return statement;
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		// Timestamp and Time getters follow the Date pattern: with a Calendar it goes to the
		// remote side, and without one the remote side picks the zone.
		try { return resultSet.getTimestamp(columnIndex, cal); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		try { return resultSet.getTimestamp(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		try { return resultSet.getTimestamp(columnLabel, cal); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		try { return resultSet.getTimestamp(columnLabel); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		try { return resultSet.getTime(columnIndex, cal); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Time getTime(int columnIndex) throws SQLException {
		try { return resultSet.getTime(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		try { return resultSet.getTime(columnLabel, cal); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public Time getTime(String columnLabel) throws SQLException {
		try { return resultSet.getTime(columnLabel); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public long getLong(int columnIndex) throws SQLException {
		// getLong and getShort relay primitives; check NULL with wasNull.
		try { return resultSet.getLong(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public long getLong(String columnLabel) throws SQLException {
		try { return resultSet.getLong(columnLabel); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public short getShort(int columnIndex) throws SQLException {
		try { return resultSet.getShort(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public short getShort(String columnLabel) throws SQLException {
		try { return resultSet.getShort(columnLabel); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void afterLast() throws SQLException {
		// Cursor moves without a return value still need a round trip, and a failure arrives as
		// SQLException.
		try { resultSet.afterLast(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void beforeFirst() throws SQLException {
		try { resultSet.beforeFirst(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void cancelRowUpdates() throws SQLException {
		// Drops pending updates of the current row on the remote side.
		try { resultSet.cancelRowUpdates(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void clearWarnings() throws SQLException {
		// Clears the warnings kept remotely; nothing is cleared on this side.
		try { resultSet.clearWarnings(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void close() throws SQLException {
		// Closes the remote result set only; the handle stays set, so later calls still go to the
		// remote side, which decides how to answer.
		try { resultSet.close(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void deleteRow() throws SQLException {
		// Deletes the current remote row; rowDeleted reports the effect.
		try { resultSet.deleteRow(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void insertRow() throws SQLException {
		// Follows moveToInsertRow and the update calls for the new row's columns; that order is
		// checked remotely.
		try { resultSet.insertRow(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void moveToCurrentRow() throws SQLException {
		// moveToCurrentRow and moveToInsertRow switch between the insert row and the cursor row on
		// the remote side.
		try { resultSet.moveToCurrentRow(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void moveToInsertRow() throws SQLException {
		try { resultSet.moveToInsertRow(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void refreshRow() throws SQLException {
		// Rereads the current row on the remote side; no local copy is refreshed.
		try { resultSet.refreshRow(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void setFetchDirection(int columnIndex) throws SQLException {
		// The int goes unchanged to the remote setFetchDirection; no value check happens on this
		// side.
		try { resultSet.setFetchDirection(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void setFetchSize(int columnIndex) throws SQLException {
		// The fetch size is stored remotely, and getFetchSize reads it back from there.
		try { resultSet.setFetchSize(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		// Array updates are not forwarded.
		throw new SQLFeatureNotSupportedException();
	}

	public void updateArray(String columnLabel, Array x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		// The local stream is exported, not copied up front, so the remote side reads it through
		// the exported object; a null stream is sent as null.
		try { resultSet.updateAsciiStream(columnIndex, inputStreamServerSide(x), length); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		// Only the int-length stream updates are forwarded; the long-length forms throw.
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		// Stream updates without a length are not forwarded.
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		try { resultSet.updateAsciiStream(columnLabel, inputStreamServerSide(x), length); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		// BigDecimal and the other value updates travel as plain arguments of the remote call.
		try { resultSet.updateBigDecimal(columnIndex, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		try { resultSet.updateBigDecimal(columnLabel, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		// Binary streams are exported the same way as ASCII streams, with the int length passed
		// through.
		try { resultSet.updateBinaryStream(columnIndex, inputStreamServerSide(x), length); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		try { resultSet.updateBinaryStream(columnLabel, inputStreamServerSide(x), length); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
		// None of the updateBlob forms is forwarded; updateBinaryStream with an int length or
		// updateBytes is the forwarded route.
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(String columnLabel, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		// Like the other column updates, this stays pending on the remote side until updateRow or
		// insertRow.
		try { resultSet.updateBoolean(columnIndex, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		try { resultSet.updateBoolean(columnLabel, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		// The array is sent with the call; null is sent as null.
		try { resultSet.updateBytes(columnIndex, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		try { resultSet.updateBytes(columnLabel, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		try { resultSet.updateByte(columnIndex, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		try { resultSet.updateByte(columnLabel, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		// The Reader is exported as a ReaderServerSide and read through it on the remote side.
		try { resultSet.updateCharacterStream(columnIndex, readerServerSide(x), length); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException {
		try { resultSet.updateCharacterStream(columnLabel, readerServerSide(x), length); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
		// None of the updateClob forms is forwarded; updateCharacterStream with an int length and
		// updateString are the forwarded routes.
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(int columnIndex, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(String columnLabel, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(String columnLabel, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		// Date, Time and Timestamp values are sent as arguments.
		try { resultSet.updateDate(columnIndex, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {
		try { resultSet.updateDate(columnLabel, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		// updateDouble, updateFloat, updateInt and updateLong each forward the primitive
		// unchanged.
		try { resultSet.updateDouble(columnIndex, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		try { resultSet.updateDouble(columnLabel, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		try { resultSet.updateFloat(columnIndex, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		try { resultSet.updateFloat(columnLabel, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		try { resultSet.updateInt(columnIndex, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		try { resultSet.updateInt(columnLabel, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		try { resultSet.updateLong(columnIndex, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		try { resultSet.updateLong(columnLabel, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		// No NCHAR, NCLOB or NString update is forwarded.
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(int columnIndex, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(int columnIndex, NClob x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(String columnLabel, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(String columnLabel, NClob x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNString(int columnIndex, String x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNString(String columnLabel, String x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNull(int columnIndex) throws SQLException {
		// Marks the column NULL on the remote side.
		try { resultSet.updateNull(columnIndex); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateNull(String columnLabel) throws SQLException {
		try { resultSet.updateNull(columnLabel); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		// The scale or length is passed through unchanged for the remote side to apply.
		try { resultSet.updateObject(columnIndex, x, scaleOrLength); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		// Only the stream-update methods export local streams; here x goes as a plain argument of
		// the remote call.
		try { resultSet.updateObject(columnIndex, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		try { resultSet.updateObject(columnLabel, x, scaleOrLength); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		try { resultSet.updateObject(columnLabel, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		// Ref and RowId updates are not forwarded.
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRow() throws SQLException {
		// Writes the pending column updates of the current row on the remote side.
		try { resultSet.updateRow(); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
		// SQLXML updates are not forwarded.
		throw new SQLFeatureNotSupportedException();
	}

	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		// updateShort forwards the primitive, like the other primitive updates.
		try { resultSet.updateShort(columnIndex, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		try { resultSet.updateShort(columnLabel, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		// The text, or null, is sent as it is.
		try { resultSet.updateString(columnIndex, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		try { resultSet.updateString(columnLabel, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		// updateTimestamp and updateTime, at the end of the class, are plain forwarded updates
		// like updateDate.
		try { resultSet.updateTimestamp(columnIndex, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		try { resultSet.updateTimestamp(columnLabel, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		try { resultSet.updateTime(columnIndex, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}

	public void updateTime(String columnLabel, Time x) throws SQLException {
		try { resultSet.updateTime(columnLabel, x); } catch (RemoteException e) { throw new SQLException(e.getMessage()); }
	}
}
