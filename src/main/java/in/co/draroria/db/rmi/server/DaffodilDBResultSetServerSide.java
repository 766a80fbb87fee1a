/*
 * Exposes a server-side JDBC ResultSet to remote clients over Java RMI by wrapping it in an
 * exported remote object whose methods forward each call to the wrapped result set. Plain values
 * such as strings, numbers, dates and byte arrays go back to the caller as the delegate returns
 * them. Streams, readers, metadata, the owning statement, and Blob, Clob and Array values are each
 * wrapped in a new server-side remote object, so the client works on them through further remote
 * calls. Stream arguments the client sends for updates are turned back into a local InputStream or
 * Reader before they reach the driver. The getObject variants differ from the other getters: they
 * read a whole Clob or Blob into a String or byte array instead of handing out a remote handle.
 */
package in.co.draroria.db.rmi.server;

import in.co.draroria.db.rmi.RmiInputStream;
import in.co.draroria.db.rmi.RmiReader;
import in.co.draroria.db.rmi.interfaces.RmiArrayInterface;
import in.co.draroria.db.rmi.interfaces.RmiBlobInterface;
import in.co.draroria.db.rmi.interfaces.RmiClobInterface;
import in.co.draroria.db.rmi.interfaces.RmiInputStreamInterface;
import in.co.draroria.db.rmi.interfaces.RmiReaderInterface;
import in.co.draroria.db.rmi.interfaces.RmiResultSetInterface;
import in.co.draroria.db.rmi.interfaces.RmiResultSetMetaDataInterface;
import in.co.draroria.db.rmi.interfaces.RmiStatementInterface;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Because this extends UnicastRemoteObject, an instance can take remote calls as soon as it is
 * constructed, and clients hold a stub typed as RmiResultSetInterface rather than this class.
 */
public class DaffodilDBResultSetServerSide extends UnicastRemoteObject implements RmiResultSetInterface {
    /**
     * The single delegate that every method reads from or moves, set once in the constructor; it
     * has package access, so other classes in this package can reach the same cursor.
     */
    ResultSet daffodilDBResultSet;
    /**
     * super() exports the object through UnicastRemoteObject on an anonymous port and throws
     * RemoteException if that fails; the null check comes after it.
     */
    public DaffodilDBResultSetServerSide(ResultSet paramDaffodilDBResultSet) throws RemoteException {
        super();
        // Rejecting null here lets every forwarding method below call the delegate without its own
        // null test.
        if(paramDaffodilDBResultSet == null) {
            throw new IllegalArgumentException("daffodilDBResultSet Can't be null In DaffodilDBResultSetServerSide");
        }
        this.daffodilDBResultSet = paramDaffodilDBResultSet;
    }

    /**
     * Moves the shared cursor, which per JDBC starts before the first row; the getters below read
     * whatever row this or a positioning method left current, so a client must move the cursor
     * before its first getter call.
     */
    public boolean next() throws SQLException, RemoteException {
        return daffodilDBResultSet.next();
    }

    /**
     * Only the wrapped result set is closed here; stream, Blob, Clob, Array, metadata or statement
     * wrappers already handed out are separate remote objects that this call does not touch.
     */
    public void close() throws SQLException, RemoteException   {
        daffodilDBResultSet.close();
    }

    /**
     * Reports on the last column read from the wrapped result set, so it is meaningful only right
     * after one of the getters. A SQL NULL read through getInt comes back as 0, and only this call
     * tells it apart from a real zero.
     */
    public boolean wasNull() throws SQLException, RemoteException {
        return daffodilDBResultSet.wasNull();
    }

    /**
     * Index getters number columns from 1 as JDBC does; RMI sends the returned value to the client
     * as a copy, so a client changing a returned byte array or Date alters nothing on the server.
     */
    public String getString(int columnIndex) throws SQLException, RemoteException {
        return daffodilDBResultSet.getString(columnIndex);
    }

    public boolean getBoolean(int columnIndex) throws SQLException, RemoteException{
        return daffodilDBResultSet.getBoolean(columnIndex);
    }

    public byte getByte(int columnIndex) throws SQLException, RemoteException  {
        return daffodilDBResultSet.getByte(columnIndex);
    }

    public short getShort(int columnIndex) throws SQLException, RemoteException   {
        return daffodilDBResultSet.getShort(columnIndex);
    }

    public int getInt(int columnIndex) throws SQLException   , RemoteException{
        return daffodilDBResultSet.getInt(columnIndex);
    }

    public long getLong(int columnIndex) throws SQLException   , RemoteException{
        return daffodilDBResultSet.getLong(columnIndex);
    }

    public float getFloat(int columnIndex) throws SQLException   , RemoteException{
        return daffodilDBResultSet.getFloat(columnIndex);
    }

    public double getDouble(int columnIndex) throws SQLException   , RemoteException{
        return daffodilDBResultSet.getDouble(columnIndex);
    }

    public BigDecimal getBigDecimal(int columnIndex , int scale) throws SQLException, RemoteException {
        return daffodilDBResultSet.getBigDecimal(columnIndex , scale);
    }

    public byte[] getBytes(int columnIndex) throws SQLException , RemoteException  {
        return daffodilDBResultSet.getBytes(columnIndex);
    }

    public Date getDate(int columnIndex) throws SQLException , RemoteException   {
        return daffodilDBResultSet.getDate(columnIndex);
    }

    public Time getTime(int columnIndex) throws SQLException , RemoteException   {
        return daffodilDBResultSet.getTime(columnIndex);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException , RemoteException  {
        return daffodilDBResultSet.getTimestamp(columnIndex);
    }

    /**
     * Instead of sending the bytes, the column stream goes through remote(), which wraps it in a
     * server-side remote stream for the client to read through. Per JDBC the driver may invalidate
     * such a stream once another column is read or the cursor moves, so the client should finish
     * reading it first.
     */
    public RmiInputStreamInterface getAsciiStream(int columnIndex) throws SQLException , RemoteException {
        return remote(daffodilDBResultSet.getAsciiStream(columnIndex));
    }

    /**
     * getUnicodeStream is deprecated in JDBC; the annotation only silences that warning, and the
     * result takes the same remote() wrapping as the other streams.
     */
    @SuppressWarnings("deprecation")
    public RmiInputStreamInterface getUnicodeStream(int columnIndex) throws SQLException , RemoteException {
        return remote(daffodilDBResultSet.getUnicodeStream(columnIndex));
    }

    public RmiInputStreamInterface getBinaryStream(int columnIndex) throws SQLException  , RemoteException {
        return remote(daffodilDBResultSet.getBinaryStream(columnIndex));
    }

    /**
     * Label getters resolve the column by name in the driver; per JDBC, when several columns share
     * a label, the first matching column is used.
     */
    public String getString(String columnLabel) throws SQLException  , RemoteException{
        return daffodilDBResultSet.getString(columnLabel);
    }

    public boolean getBoolean(String columnLabel) throws SQLException   , RemoteException{
        return daffodilDBResultSet.getBoolean(columnLabel);
    }

    public byte getByte(String columnLabel) throws SQLException  , RemoteException {
        return daffodilDBResultSet.getByte(columnLabel);
    }

    public short getShort(String columnLabel) throws SQLException   , RemoteException{
        return daffodilDBResultSet.getShort(columnLabel);
    }

    public int getInt(String columnLabel) throws SQLException   , RemoteException{
        return daffodilDBResultSet.getInt(columnLabel);
    }

    public long getLong(String columnLabel) throws SQLException   , RemoteException{
        return daffodilDBResultSet.getLong(columnLabel);
    }

    public float getFloat(String columnLabel) throws SQLException   , RemoteException{
        return daffodilDBResultSet.getFloat(columnLabel);
    }

    public double getDouble(String columnLabel) throws SQLException  , RemoteException {
        return daffodilDBResultSet.getDouble(columnLabel);
    }

    @SuppressWarnings("deprecation")
    public BigDecimal getBigDecimal(String columnLabel , int scale) throws SQLException  , RemoteException {
        return daffodilDBResultSet.getBigDecimal(columnLabel , scale);
    }

    public byte[] getBytes(String columnLabel) throws SQLException   , RemoteException{
        return daffodilDBResultSet.getBytes(columnLabel);
    }

    public Date getDate(String columnLabel) throws SQLException  , RemoteException {
        return daffodilDBResultSet.getDate(columnLabel);
    }

    public Time getTime(String columnLabel) throws SQLException  , RemoteException {
        return daffodilDBResultSet.getTime(columnLabel);
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException  , RemoteException {
        return daffodilDBResultSet.getTimestamp(columnLabel);
    }

    public RmiInputStreamInterface getAsciiStream(String columnLabel) throws SQLException  , RemoteException {
        return remote(daffodilDBResultSet.getAsciiStream(columnLabel));
    }

    @SuppressWarnings("deprecation")
    public RmiInputStreamInterface  getUnicodeStream(String columnLabel) throws SQLException  , RemoteException {
        return remote(daffodilDBResultSet.getUnicodeStream(columnLabel));
    }

    public RmiInputStreamInterface  getBinaryStream(String columnLabel) throws SQLException  , RemoteException {
        return remote(daffodilDBResultSet.getBinaryStream(columnLabel));
    }

    /**
     * SQLWarning is an exception type, so RMI delivers it to the client as a serialized copy
     * rather than a remote handle.
     */
    public SQLWarning getWarnings() throws SQLException  , RemoteException {
        return daffodilDBResultSet.getWarnings();
    }

    public void clearWarnings() throws SQLException , RemoteException   {
        daffodilDBResultSet.clearWarnings();
    }

    public String getCursorName() throws SQLException , RemoteException {
        return daffodilDBResultSet.getCursorName();
    }

    /**
     * Each call builds a fresh DaffodilDBResultSetMetaDataServerSide, so two calls give the client
     * two distinct remote objects over the same metadata; null is passed through instead of being
     * wrapped.
     */
    public RmiResultSetMetaDataInterface getMetaData() throws SQLException  , RemoteException {
        ResultSetMetaData localDaffodilDBResultSetMetaData = daffodilDBResultSet.getMetaData();
        if(localDaffodilDBResultSetMetaData == null) {
            return null;
        }else {
            return new DaffodilDBResultSetMetaDataServerSide(localDaffodilDBResultSetMetaData);
        }
    }

    /**
     * Unlike getBlob and getClob, this turns a LOB value into its full contents through unwrapLob,
     * so the client gets a String or byte array rather than a remote handle; other values come
     * back as the driver returns them.
     */
    public Object getObject(int columnIndex) throws SQLException , RemoteException {
        return unwrapLob(daffodilDBResultSet.getObject(columnIndex));
    }

    public Object getObject(String columnLabel) throws SQLException  , RemoteException {
        return unwrapLob(daffodilDBResultSet.getObject(columnLabel));
    }

    /**
     * Gives the 1-based index for a label, which lets a client switch to the index getters above.
     */
    public int findColumn(String columnLabel) throws SQLException , RemoteException {
        return daffodilDBResultSet.findColumn(columnLabel);
    }

    /**
     * Character data takes the Reader overload of remote(), which yields a ReaderServerSide
     * instead of an InputStreamServerSide.
     */
    public RmiReaderInterface getCharacterStream(int columnIndex) throws SQLException , RemoteException {
        return remote(daffodilDBResultSet.getCharacterStream(columnIndex));
    }

    public RmiReaderInterface getCharacterStream(String columnLabel) throws SQLException   , RemoteException{
        return remote(daffodilDBResultSet.getCharacterStream(columnLabel));
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException   , RemoteException{
        return daffodilDBResultSet.getBigDecimal(columnIndex);
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException   , RemoteException{
        return daffodilDBResultSet.getBigDecimal(columnLabel);
    }

    /**
     * These position queries and the moves below act on the same cursor as next(). Per JDBC, a
     * TYPE_FORWARD_ONLY result set throws SQLException for backward or absolute moves, and that
     * declared exception reaches the client through RMI.
     */
    public boolean isBeforeFirst() throws SQLException   , RemoteException{
        return daffodilDBResultSet.isBeforeFirst();
    }

    public boolean isAfterLast() throws SQLException   , RemoteException{
        return daffodilDBResultSet.isAfterLast();
    }

    public boolean isFirst() throws SQLException   , RemoteException{
        return daffodilDBResultSet.isFirst();
    }

    public boolean isLast() throws SQLException   , RemoteException{
        return daffodilDBResultSet.isLast();
    }

    public void beforeFirst() throws SQLException  , RemoteException{
        daffodilDBResultSet.beforeFirst();
    }

    public void afterLast() throws SQLException  , RemoteException {
        daffodilDBResultSet.afterLast();
    }

    public boolean first() throws SQLException   , RemoteException{
        return daffodilDBResultSet.first();
    }

    public boolean last() throws SQLException   , RemoteException{
        return daffodilDBResultSet.last();
    }

    public int getRow() throws SQLException   , RemoteException{
        return daffodilDBResultSet.getRow();
    }

    /**
     * Per JDBC, a positive row counts from the start and a negative one from the end: on five
     * rows, absolute(-1) lands on row 5, and absolute(0) moves before the first row and returns
     * false.
     */
    public boolean absolute(int row) throws SQLException   , RemoteException{
        return daffodilDBResultSet.absolute(row);
    }

    /**
     * Moves relative to the current row: from row 3, relative(-2) reaches row 1 and relative(0)
     * leaves the cursor where it is.
     */
    public boolean relative(int rows) throws SQLException   , RemoteException{
        return daffodilDBResultSet.relative(rows);
    }

    public boolean previous() throws SQLException   , RemoteException{
        return daffodilDBResultSet.previous();
    }

    public void setFetchDirection(int direction) throws SQLException   , RemoteException{
        daffodilDBResultSet.setFetchDirection(direction);
    }

    public int getFetchDirection() throws SQLException   , RemoteException{
        return daffodilDBResultSet.getFetchDirection();
    }

    /**
     * A hint for the driver only; it does not batch anything across RMI, since each getter here
     * still returns one column value per remote call.
     */
    public void setFetchSize(int rows) throws SQLException   , RemoteException{
        daffodilDBResultSet.setFetchSize(rows);
    }

    public int getFetchSize() throws SQLException   , RemoteException{
        return daffodilDBResultSet.getFetchSize();
    }

    public int getType() throws SQLException   , RemoteException{
        return daffodilDBResultSet.getType();
    }

    public int getConcurrency() throws SQLException  , RemoteException {
        return daffodilDBResultSet.getConcurrency();
    }

    public boolean rowUpdated() throws SQLException   , RemoteException{
        return daffodilDBResultSet.rowUpdated();
    }

    public boolean rowInserted() throws SQLException   , RemoteException{
        return daffodilDBResultSet.rowInserted();
    }

    public boolean rowDeleted() throws SQLException   , RemoteException{
        return daffodilDBResultSet.rowDeleted();
    }

    /**
     * Each update method changes the current row, or the insert row, only in the wrapped result
     * set's buffer. The change reaches the database when the client later calls updateRow or
     * insertRow, and per JDBC moving the cursor first discards it.
     */
    public void updateNull(int columnIndex) throws SQLException  , RemoteException {
        daffodilDBResultSet.updateNull(columnIndex);
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateBoolean(columnIndex, x);
    }

    public void updateByte(int columnIndex, byte x) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateByte(columnIndex, x);
    }

    public void updateShort(int columnIndex, short x) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateShort(columnIndex, x);
    }

    public void updateInt(int columnIndex, int x) throws SQLException  , RemoteException {
        daffodilDBResultSet.updateInt(columnIndex, x);
    }

    public void updateLong(int columnIndex, long x) throws SQLException  , RemoteException {
        daffodilDBResultSet.updateLong(columnIndex, x);
    }

    public void updateFloat(int columnIndex, float x) throws SQLException  , RemoteException {
        daffodilDBResultSet.updateFloat(columnIndex, x);
    }

    public void updateDouble(int columnIndex, double x) throws SQLException  , RemoteException {
        daffodilDBResultSet.updateDouble(columnIndex, x);
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateBigDecimal(columnIndex, x);
    }

    public void updateString(int columnIndex, String x) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateString(columnIndex, x);
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException  , RemoteException {
        daffodilDBResultSet.updateBytes(columnIndex, x);
    }

    public void updateDate(int columnIndex, Date x) throws SQLException  , RemoteException {
        daffodilDBResultSet.updateDate(columnIndex, x);
    }

    public void updateTime(int columnIndex, Time x) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateTime(columnIndex, x);
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateTimestamp(columnIndex, x);
    }

    /**
     * The client's stream arrives as a remote handle, so it is wrapped in an RmiInputStream to
     * give the driver the plain InputStream it expects; length passes through unchanged and tells
     * the driver how many bytes to take.
     */
    public  void updateAsciiStream(int columnIndex, RmiInputStreamInterface asciiStream, int length) throws SQLException  , RemoteException {
        daffodilDBResultSet.updateAsciiStream(columnIndex, new RmiInputStream(asciiStream), length);
    }

    public void updateBinaryStream(int columnIndex, RmiInputStreamInterface x, int length) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateBinaryStream(columnIndex, new RmiInputStream(x), length);
    }

    /**
     * The same adaptation for character data: RmiReader presents the client's remote reader as a
     * java.io.Reader, and length counts characters here.
     */
    public void updateCharacterStream(int columnIndex, RmiReaderInterface x, int length) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateCharacterStream(columnIndex, new RmiReader(x), length);
    }

    /**
     * x has already crossed RMI by serialization, so only serializable values can be sent. Per
     * JDBC, scaleOrLength is the number of decimal digits for numeric types or the length for
     * stream and reader values.
     */
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateObject(columnIndex, x, scaleOrLength);
    }

    public void updateObject(int columnIndex, Object x) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateObject(columnIndex, x);
    }

    /**
     * Label forms mirror the index forms above, with the driver resolving the column by name.
     */
    public void updateNull(String columnLabel) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateNull(columnLabel);
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateBoolean(columnLabel, x);
    }

    public void updateByte(String columnLabel, byte x) throws SQLException  , RemoteException {
        daffodilDBResultSet.updateByte(columnLabel, x);
    }

    public void updateShort(String columnLabel, short x) throws SQLException  , RemoteException {
        daffodilDBResultSet.updateShort(columnLabel, x);
    }

    public void updateInt(String columnLabel, int x) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateInt(columnLabel, x);
    }

    public void updateLong(String columnLabel, long x) throws SQLException  , RemoteException {
        daffodilDBResultSet.updateLong(columnLabel, x);
    }

    public void updateFloat(String columnLabel, float x) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateFloat(columnLabel, x);
    }

    public void updateDouble(String columnLabel, double x) throws SQLException  , RemoteException {
        daffodilDBResultSet.updateDouble(columnLabel, x);
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateBigDecimal(columnLabel, x);
    }

    public void updateString(String columnLabel, String x) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateString(columnLabel, x);
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateBytes(columnLabel, x);
    }

    public void updateDate(String columnLabel, Date x) throws SQLException  , RemoteException {
        daffodilDBResultSet.updateDate(columnLabel, x);
    }

    public void updateTime(String columnLabel, Time x) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateTime(columnLabel, x);
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateTimestamp(columnLabel, x);
    }

    /**
     * As with the index form, the remote stream is adapted through RmiInputStream before the
     * driver reads it.
     */
    public void updateAsciiStream(String columnLabel, RmiInputStreamInterface x, int length) throws SQLException  , RemoteException {
        daffodilDBResultSet.updateAsciiStream(columnLabel, new RmiInputStream(x), length);
    }

    public void updateBinaryStream(String columnLabel, RmiInputStreamInterface x, int length) throws SQLException  , RemoteException {
        daffodilDBResultSet.updateBinaryStream(columnLabel, new RmiInputStream(x), length);
    }

    public void updateCharacterStream(String columnLabel, RmiReaderInterface reader,int length) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateCharacterStream(columnLabel, new RmiReader(reader), length);
    }

    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException  , RemoteException {
        daffodilDBResultSet.updateObject(columnLabel, x, scaleOrLength);
    }

    public void updateObject(String columnLabel, Object x) throws SQLException   , RemoteException{
        daffodilDBResultSet.updateObject(columnLabel, x);
    }

    /**
     * Valid only while the cursor is on the insert row entered through moveToInsertRow;
     * moveToCurrentRow then returns to the row that was current before.
     */
    public void insertRow() throws SQLException   , RemoteException{
        daffodilDBResultSet.insertRow();
    }

    public void updateRow() throws SQLException   , RemoteException{
        daffodilDBResultSet.updateRow();
    }

    public void deleteRow() throws SQLException  , RemoteException {
        daffodilDBResultSet.deleteRow();
    }

    public void refreshRow() throws SQLException  , RemoteException {
        daffodilDBResultSet.refreshRow();
    }

    /**
     * Drops pending update values for the current row; per JDBC it has no effect once updateRow
     * has already been called.
     */
    public void cancelRowUpdates() throws SQLException  , RemoteException {
        daffodilDBResultSet.cancelRowUpdates();
    }

    public void moveToInsertRow() throws SQLException   , RemoteException{
        daffodilDBResultSet.moveToInsertRow();
    }

    public void moveToCurrentRow() throws SQLException   , RemoteException{
        daffodilDBResultSet.moveToCurrentRow();
    }

    /**
     * A new DaffodilDBStatementServerSide is built on every call. Per JDBC, a result set produced
     * some other way, such as from database metadata, may have no statement, and then null is
     * returned unwrapped.
     */
    public RmiStatementInterface getStatement() throws SQLException  , RemoteException {
        Statement localDaffodilDBStatement = daffodilDBResultSet.getStatement();
        if(localDaffodilDBStatement == null) {
            return null;
        }else {
            return new DaffodilDBStatementServerSide(localDaffodilDBStatement);
        }
    }

    /**
     * The map arrives from the client as a serialized copy and is handed to the driver for
     * user-defined type mapping; the result still passes through unwrapLob.
     */
    public Object getObject(int columnIndex, Map map) throws SQLException  , RemoteException {
        return unwrapLob(daffodilDBResultSet.getObject(columnIndex, map));
    }

    /**
     * Unlike Blob, Clob and Array, a Ref gets no server-side wrapper, so RMI has to marshal the
     * driver's Ref object itself to the client.
     */
    public Ref getRef(int columnIndex) throws SQLException  , RemoteException {
        return daffodilDBResultSet.getRef(columnIndex);
    }

    /**
     * A non-null Blob is wrapped in a new DaffodilDBBlobServerSide, so the client works on it
     * through remote calls instead of receiving all its bytes at once as getObject would give
     * them.
     */
    public RmiBlobInterface getBlob(int columnIndex) throws SQLException  , RemoteException {
        Blob localDaffodilDBBlob = daffodilDBResultSet.getBlob(columnIndex);
        if(localDaffodilDBBlob == null) {
            return null;
        }else {
            return new DaffodilDBBlobServerSide(localDaffodilDBBlob);
        }
    }

    /**
     * Clob values get the same treatment through DaffodilDBClobServerSide, and a SQL NULL stays
     * null.
     */
    public RmiClobInterface getClob(int columnIndex) throws SQLException  , RemoteException {
        Clob localDaffodilDBClob = daffodilDBResultSet.getClob(columnIndex);
        if(localDaffodilDBClob == null) {
            return null;
        }else {
            return new DaffodilDBClobServerSide(localDaffodilDBClob);
        }        
    }

    /**
     * Array values are likewise exposed as a new remote DaffodilDBArrayServerSide per call.
     */
    public RmiArrayInterface getArray(int columnIndex) throws SQLException  , RemoteException {
        Array localDaffodilDBArray = daffodilDBResultSet.getArray(columnIndex);
        if(localDaffodilDBArray == null) {
            return null;
        }else {
            return new DaffodilDBArrayServerSide(localDaffodilDBArray);
        }
    }

    public Object getObject(String columnLabel, Map map) throws SQLException  , RemoteException {
        return unwrapLob(daffodilDBResultSet.getObject(columnLabel, map));
    }

    public Ref getRef(String columnLabel) throws SQLException  , RemoteException {
        return daffodilDBResultSet.getRef(columnLabel);
    }

    public RmiBlobInterface getBlob(String columnLabel) throws SQLException  , RemoteException {
        Blob localDaffodilDBBlob = daffodilDBResultSet.getBlob(columnLabel);
        if(localDaffodilDBBlob == null) {
            return null;
        }else {
            return new DaffodilDBBlobServerSide(localDaffodilDBBlob);
        }
    }

    public RmiClobInterface getClob(String columnLabel) throws SQLException  , RemoteException {
        Clob localDaffodilDBClob = daffodilDBResultSet.getClob(columnLabel);
        if(localDaffodilDBClob == null) {
            return null;
        }else {
            return new DaffodilDBClobServerSide(localDaffodilDBClob);
        }
    }

    public RmiArrayInterface getArray(String columnLabel) throws SQLException  , RemoteException {
        Array localDaffodilDBArray = daffodilDBResultSet.getArray(columnLabel);
        if(localDaffodilDBArray == null) {
            return null;
        }else {
            return new DaffodilDBArrayServerSide(localDaffodilDBArray);
        }
    }

    /**
     * The Calendar is a serialized copy from the client; per JDBC the driver uses its time zone to
     * build the value when the database stores none.
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException  , RemoteException {
        return daffodilDBResultSet.getDate(columnIndex , cal);
    }

    public Date getDate(String columnLabel, Calendar cal) throws SQLException  , RemoteException {
        return daffodilDBResultSet.getDate(columnLabel , cal);
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException  , RemoteException {
        return daffodilDBResultSet.getTime(columnIndex , cal);
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException  , RemoteException {
        return daffodilDBResultSet.getTime(columnLabel , cal);
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal)  throws SQLException  , RemoteException {
        return daffodilDBResultSet.getTimestamp(columnIndex , cal);
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal)  throws SQLException  , RemoteException {
        return daffodilDBResultSet.getTimestamp(columnLabel , cal);
    }

    /**
     * Turns LOB values into their full contents so that getObject returns something RMI can send
     * by value. JDBC LOB positions start at 1, so reading from position 1 for length() units
     * covers the whole value.
     */
    private Object unwrapLob(Object obj) throws RemoteException, SQLException {
        // A SQL NULL stays null rather than being tested against the LOB types.
        if (obj == null) {
            return obj;
        } else if (obj instanceof Clob) {
            Clob localClob = (Clob) obj;
            // The long length is narrowed to int because getSubString takes an int count; for a
            // Clob of length 12, getSubString(1, 12) returns all 12 characters as one String.
            return localClob.getSubString(1, (int) localClob.length());
        } else if (obj instanceof Blob) {
            Blob localBlob = (Blob) obj;
            // The same applies to a Blob: a 4-byte Blob gives getBytes(1, 4), which is the whole
            // value as a byte array.
            return localBlob.getBytes(1, (int) localBlob.length());
        } else {
            // Any other type, such as a String or a number, passes through unchanged; sending it
            // to the client then depends on it being serializable.
            return obj;
        }
    }

    /**
     * The stream served remotely, or null for a NULL value.
     */
    private static RmiInputStreamInterface remote(InputStream stream) throws RemoteException {
        // Each non-null stream gets its own InputStreamServerSide; a RemoteException from building
        // it propagates out of the calling getter.
        return stream == null ? null : new InputStreamServerSide(stream);
    }

    /**
     * The Reader counterpart used by getCharacterStream: a null reader for a SQL NULL stays null,
     * and any other reader is wrapped in a new ReaderServerSide.
     */
    private static RmiReaderInterface remote(Reader reader) throws RemoteException {
        return reader == null ? null : new ReaderServerSide(reader);
    }
}
