/*
 * Moves a cursor over rows that a RecordSetBuffer gives by key, tracking the current key and row
 * number and loading the current row's record only when a getter first needs it. Every getter
 * reads through getObject, which sets wasNull, and then converts the value, by way of its text
 * when its Java type does not fit. Column changes are gathered by name in two parallel lists that
 * any move of the cursor clears, and updateRow, insertRow and deleteRow hand them to the buffer.
 * The type, concurrency, holdability, fetch settings and row limit come from the creating
 * statement.
 */
package in.co.draroria.db.jdbc;

import com.daldalix.database.client.DataOperation;
import com.daldalix.database.client.DataOperationListener;
import com.daldalix.database.client.RecordSetBuffer;
import com.daldalix.database.client._Record;
import com.daldalix.database.cluster.LobValueBase;
import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.P;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Result set of the embedded driver over the retriever of a query. The rows are held in a
 * RecordSetBuffer, which fetches them as the cursor reaches them. Changes of the current row and
 * the insert row are kept until updateRow or insertRow sends them through the buffer to the
 * retriever.
 */
public class DaffodilDBResultSet implements ResultSet {

    /**
     * Gives the type, concurrency, holdability and connection on each call; getStatement returns
     * it.
     */
    private DaffodilDBStatement statement;
    private RecordSetBuffer buffer;
    /**
     * Key of the current row in the buffer; null before the first row and after the last.
     */
    private Object key;
    /**
     * Number of the current row: 0 before the first row, the number of rows plus one after the
     * last.
     */
    private int row;
    /**
     * Loaded lazily by record() and dropped by move, so a row is read from the buffer at most once
     * per visit unless refreshRow drops it.
     */
    private _Record record;
    /**
     * Set by every getObject call.
     */
    private boolean wasNull;
    /**
     * Set by close and never reset.
     */
    private boolean closed;
    /**
     * True between moveToInsertRow and moveToCurrentRow; updateRow needs it false and insertRow
     * needs it true.
     */
    private boolean onInsertRow;
    /**
     * Column names, with the pending value of each at the same index in updateValues.
     */
    private ArrayList updateColumns = new ArrayList();
    private ArrayList updateValues = new ArrayList();
    /**
     * Taken from the statement and returned as stored; setFetchDirection changes only this field.
     */
    private int fetchDirection;
    private int fetchSize;
    /**
     * The most rows the result gives, the statement's maxRows; 0 for no limit.
     */
    private int maxRows;
    /**
     * Set while an updatable result listens to the changes of its rows.
     */
    private DataOperationListener listener;

    DaffodilDBResultSet(DaffodilDBStatement statement, Object retriever) throws DException, SQLException {
        this.statement = statement;
        // The buffer gets its rows from the retriever passed in.
        buffer = new RecordSetBuffer(true);
        buffer.setRetriever(retriever);
        if (statement.getResultSetConcurrency() == CONCUR_UPDATABLE) {
            // The buffer takes the rows its own changes leave from the events of the table.
            buffer.setListenerManager(statement.connection.getServerConnection().getListenerManager());
            // The listener does nothing with its events; the reference is kept so that close can
            // remove it from the buffer.
            buffer.addDataOperationListener(listener = new DataOperationListener() {
                public void operationPerformed(DataOperation operation) {
                }
            });
        }
        // The statement's settings are copied once here, so later changes to the statement do not
        // reach this result.
        fetchDirection = statement.fetchDirection;
        maxRows = statement.getMaxRows();
        // Goes through setFetchSize so that a positive size also reaches the buffer.
        setFetchSize(statement.fetchSize);
    }

    private void checkOpen() throws SQLException {
        // Reached through checkColumn, next, previous, beforeFirst and moveToInsertRow.
        if (closed) {
            throw new DException("DSE6001", new Object[] {"ResultSet"}).getSqlException(null);
        }
    }

    private void checkColumn(int columnIndex) throws SQLException, DException {
        checkOpen();
        // Bounds come from the buffer's column count, 1-based: with 4 columns, 1 to 4 pass.
        // Callers turn the DException into an SQLException.
        if (columnIndex < 1 || columnIndex > buffer.getColumnCharacteristics().getColumnCount()) {
            throw new DException("DSE6002", new Object[] {new Integer(columnIndex)});
        }
    }

    /**
     * Refuses an operation that the type or concurrency of the result or its cursor does not allow.
     */
    private static void check(boolean allowed) throws SQLException {
        if (!allowed) {
            throw new DException("DSE6005", null).getSqlException(null);
        }
    }

    /**
     * Each move drops the loaded record and any pending column changes, so a change not sent by
     * updateRow or insertRow is lost on any move.
     */
    private void move(Object key, int row) {
        this.key = key;
        this.row = row;
        record = null;
        updateColumns.clear();
        updateValues.clear();
    }

    private _Record record() throws SQLException {
        // No key means the cursor is before the first row, after the last or past maxRows, so
        // there is no row to read or change.
        if (key == null) {
            throw new DException("DSE6005", null).getSqlException(null);
        }
        if (record == null) {
            // The record object comes from the buffer and is filled with the row for the current
            // key.
            record = buffer.getRecord();
            buffer.loadRecordForKey(record, key);
        }
        return record;
    }

    public boolean next() throws SQLException {
        checkOpen();
        // After the last row, where the row number is above 0 and there is no key, the cursor
        // stays put and next keeps returning false.
        if (key == null && row > 0) {
            return false;
        }
        // Row 0 starts at the top key, and reaching maxRows gives no key even if the buffer has
        // more rows. With maxRows 2 the calls go to rows 1 and 2, then to row 3 with no key, and
        // the next call returns false. With maxRows 0 the limit test never matches, because row is
        // at least 1 by then.
        move(row == 0 ? buffer.getTopKey() : row == maxRows ? null : buffer.getNextKey(key), row + 1);
        return key != null;
    }

    public boolean previous() throws SQLException {
        checkOpen();
        // Forward-only results refuse every backward or absolute move through check.
        check(getType() != TYPE_FORWARD_ONLY);
        if (row == 0) {
            return false;
        }
        // Past a limit the cursor goes back to the limit row itself: with maxRows 2 and row 3,
        // absolute(2) replays from the start to row 2.
        if (key == null && maxRows > 0 && row > maxRows) {
            return absolute(maxRows);
        }
        // From after the last row the bottom key is taken, so with 5 rows and no limit, row 6
        // becomes row 5; otherwise the buffer is asked for the previous key and the row number
        // drops by one.
        move(key == null ? buffer.getBottomKey() : buffer.getPreviousKey(key), row - 1);
        return key != null;
    }

    public void beforeFirst() throws SQLException {
        checkOpen();
        check(getType() != TYPE_FORWARD_ONLY);
        move(null, 0);
    }

    /**
     * Walks to the end, so that the number of rows is known.
     */
    public void afterLast() throws SQLException {
        // Walks forward from wherever the cursor is, fetching each remaining row through next;
        // with maxRows set, the walk stops one past the limit.
        check(getType() != TYPE_FORWARD_ONLY);
        while (next()) {
        }
    }

    public boolean first() throws SQLException {
        beforeFirst();
        return next();
    }

    public boolean last() throws SQLException {
        afterLast();
        // previous from after the last row lands on the bottom key, or on the maxRows row when the
        // limit cut the result.
        return previous();
    }

    public boolean absolute(int row) throws SQLException {
        // A negative row counts back from after the last row: absolute(-1) gives the last row and
        // absolute(-2) the one before it. Row 0 leaves the cursor before the first row and returns
        // false.
        if (row < 0) {
            afterLast();
        } else {
            beforeFirst();
        }
        return relative(row);
    }

    public boolean relative(int rows) throws SQLException {
        check(getType() != TYPE_FORWARD_ONLY);
        // The loops stop early once next or previous fails, so relative(10) from before the first
        // row of a 3-row result ends after the last row and returns false.
        for (; rows > 0 && next(); rows--) {
        }
        for (; rows < 0 && previous(); rows++) {
        }
        return key != null;
    }

    public boolean isBeforeFirst() throws SQLException {
        // An empty result is never before its first row, because its top key is null.
        return row == 0 && buffer.getTopKey() != null;
    }

    public boolean isAfterLast() throws SQLException {
        // On an empty result next leaves the row number at 1 with no key, so this stays false;
        // with one row, passing it gives row 2 and true.
        return key == null && row > 1;
    }

    public boolean isFirst() throws SQLException {
        return key != null && row == 1;
    }

    public boolean isLast() throws SQLException {
        // The last row is either the limit row or a row with no next key; the second test asks the
        // buffer on each call.
        return key != null && (row == maxRows || buffer.getNextKey(key) == null);
    }

    public int getRow() throws SQLException {
        // Off the rows, before the first as well as after the last, the number is 0.
        return key == null ? 0 : row;
    }

    public void close() throws SQLException {
        // The closed flag keeps the listener from being removed twice; the buffer itself is not
        // closed here.
        if (listener != null && !closed) {
            buffer.removeDataOperationListener(listener);
        }
        // After this, getters, next, previous, beforeFirst and moveToInsertRow refuse with
        // DSE6001.
        closed = true;
    }

    public boolean isClosed() throws SQLException {
        return closed;
    }

    public boolean wasNull() throws SQLException {
        return wasNull;
    }

    public int findColumn(String columnLabel) throws SQLException {
        try {
            // Names are matched without regard to case, and the index returned is 1-based.
            int index = P.indexOfIgnoreCase(buffer.getColumnCharacteristics().getColumnNames(), columnLabel);
            if (index == -1) {
                throw new DException("DSE6006", new Object[] {columnLabel});
            }
            return index + 1;
        } catch (DException ex) {
            throw ex.getSqlException(null);
        }
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        // Built from the buffer's own column details, while the prepared statement's getMetaData
        // parses its text again.
        return new DaffodilDBResultSetMetaData(buffer.getColumnCharacteristics(), statement.connection.getServerConnection());
    }

    public Statement getStatement() throws SQLException {
        return statement;
    }

    public int getType() throws SQLException {
        return statement.getResultSetType();
    }

    public int getConcurrency() throws SQLException {
        return statement.getResultSetConcurrency();
    }

    public int getHoldability() throws SQLException {
        return statement.getResultSetHoldability();
    }

    public void setFetchDirection(int direction) throws SQLException {
        fetchDirection = direction;
    }

    public int getFetchDirection() throws SQLException {
        return fetchDirection;
    }

    /**
     * A size above 0 is the number of rows the buffer fetches at a time.
     */
    public void setFetchSize(int rows) throws SQLException {
        // The value is kept as given; 0 or a negative size leaves the buffer's fetch size as it
        // was.
        fetchSize = rows;
        if (rows > 0) {
            buffer.setFetchSize(rows);
        }
    }

    public int getFetchSize() throws SQLException {
        return fetchSize;
    }

    public SQLWarning getWarnings() throws SQLException {
        // No warnings are kept, so this is always null and clearWarnings does nothing.
        return null;
    }

    public void clearWarnings() throws SQLException {
    }

    public String getCursorName() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Object getObject(int columnIndex) throws SQLException {
        try {
            // The column and the open state are checked before record() loads the row, and
            // record() refuses when there is no current row.
            checkColumn(columnIndex);
            Object value = record().getColumnValue(columnIndex - 1);
            // Every getter reads through here, so wasNull always reflects the last column read.
            wasNull = value == null;
            return value;
        } catch (DException ex) {
            throw ex.getSqlException(null);
        }
    }

    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        // The type map is not used.
        return getObject(columnIndex);
    }

    /**
     * The text of the value converted to the Java value of the SQL type, as Utilities converts it.
     */
    private Object convert(Object value, int sqlType) throws SQLException {
        try {
            // The value's text is parsed, so a value of any type converts when its text fits the
            // SQL type; a failure of any kind becomes DSE6007.
            return Utilities.convertObject(value.toString(), sqlType);
        } catch (Exception ex) {
            throw new DException("DSE6007", new Object[] {value, new Integer(sqlType)}).getSqlException(null);
        }
    }

    /**
     * The value as a number; 0 for NULL.
     */
    private Number getNumber(int columnIndex) throws SQLException {
        Object value = getObject(columnIndex);
        // A number passes through as it is, and the narrowing getters then take its byteValue,
        // intValue and so on: a Double of 12.5 gives 12 from getInt, and an Integer of 300 gives
        // 44 from getByte. Other values are converted through DECIMAL. NULL gives 0, and only
        // wasNull tells it apart from a stored 0.
        return value == null ? new Integer(0) : (Number) (value instanceof Number ? value : convert(value, Types.DECIMAL));
    }

    private java.util.Date getMoment(int columnIndex, int sqlType) throws SQLException {
        Object value = getObject(columnIndex);
        // A java.util.Date of any subtype is kept; other values are converted from their text to
        // the asked SQL type.
        return (java.util.Date) (value == null || value instanceof java.util.Date ? value : convert(value, sqlType));
    }

    private static InputStream stream(Object value, String charset) throws SQLException {
        try {
            // The value's text is encoded in the charset and read back from memory; null gives
            // null.
            return value == null ? null : new ByteArrayInputStream(value.toString().getBytes(charset));
        } catch (UnsupportedEncodingException ex) {
            throw new SQLException(ex.getMessage(), ex);
        }
    }

    public String getString(int columnIndex) throws SQLException {
        Object value = getObject(columnIndex);
        // Any non-null value gives its toString, so numbers and dates come back in their Java text
        // form.
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(int columnIndex) throws SQLException {
        Object value = getObject(columnIndex);
        if (value == null) {
            return false;
        }
        if (value instanceof Number) {
            // Any non-zero number is true, 0.5 as well as -1; other values that are not Boolean
            // are converted from their text.
            return ((Number) value).doubleValue() != 0;
        }
        return ((Boolean) (value instanceof Boolean ? value : convert(value, Types.BOOLEAN))).booleanValue();
    }

    public byte getByte(int columnIndex) throws SQLException {
        return getNumber(columnIndex).byteValue();
    }

    public short getShort(int columnIndex) throws SQLException {
        return getNumber(columnIndex).shortValue();
    }

    public int getInt(int columnIndex) throws SQLException {
        return getNumber(columnIndex).intValue();
    }

    public long getLong(int columnIndex) throws SQLException {
        return getNumber(columnIndex).longValue();
    }

    public float getFloat(int columnIndex) throws SQLException {
        return getNumber(columnIndex).floatValue();
    }

    public double getDouble(int columnIndex) throws SQLException {
        return getNumber(columnIndex).doubleValue();
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        Object value = getObject(columnIndex);
        return (BigDecimal) (value == null || value instanceof BigDecimal ? value : convert(value, Types.DECIMAL));
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        BigDecimal value = getBigDecimal(columnIndex);
        // Rounding is half up: 2.345 at scale 2 gives 2.35, and 2.344 gives 2.34.
        return value == null ? null : value.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        Object value = getObject(columnIndex);
        if (value instanceof Blob) {
            // Blob positions start at 1, so this reads the whole Blob; its length is cast to int.
            return ((Blob) value).getBytes(1, (int) ((Blob) value).length());
        }
        // A value that is neither a Blob nor bytes gives the bytes of its text in the platform's
        // default charset.
        return value == null || value instanceof byte[] ? (byte[]) value : value.toString().getBytes();
    }

    public Date getDate(int columnIndex) throws SQLException {
        java.util.Date value = getMoment(columnIndex, Types.DATE);
        // A plain java.util.Date is wrapped with the same milliseconds, not cut to the day.
        return value == null || value instanceof Date ? (Date) value : new Date(value.getTime());
    }

    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        // The Calendar is not used, here and in the Time and Timestamp forms.
        return getDate(columnIndex);
    }

    public Time getTime(int columnIndex) throws SQLException {
        java.util.Date value = getMoment(columnIndex, Types.TIME);
        return value == null || value instanceof Time ? (Time) value : new Time(value.getTime());
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return getTime(columnIndex);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        java.util.Date value = getMoment(columnIndex, Types.TIMESTAMP);
        return value == null || value instanceof Timestamp ? (Timestamp) value : new Timestamp(value.getTime());
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        return getTimestamp(columnIndex);
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        Object value = getObject(columnIndex);
        // A Clob gives its own stream; other values are encoded from their text as US-ASCII.
        return value instanceof Clob ? ((Clob) value).getAsciiStream() : stream(value, "US-ASCII");
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        // A Clob is not asked for its own stream here; the value's text is encoded as UTF-16BE,
        // two bytes for each char.
        return stream(getObject(columnIndex), "UTF-16BE");
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        // Built on getBytes, so Blobs, byte arrays and other values all follow its rules.
        byte[] bytes = getBytes(columnIndex);
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        Object value = getObject(columnIndex);
        if (value == null) {
            return null;
        }
        return value instanceof Clob ? ((Clob) value).getCharacterStream() : new StringReader(value.toString());
    }

    public Blob getBlob(int columnIndex) throws SQLException {
        Object value = getObject(columnIndex);
        // The value must be a LobValueBase, else the cast fails; a new DaffodilDBBlob wraps it on
        // each call.
        return value == null ? null : new DaffodilDBBlob((LobValueBase) value);
    }

    public Clob getClob(int columnIndex) throws SQLException {
        // Nothing is wrapped: the stored value must itself be a Clob.
        return (Clob) getObject(columnIndex);
    }

    public Array getArray(int columnIndex) throws SQLException {
        byte[] value = getBytes(columnIndex);
        Map map = statement.connection.getTypeMap();
        // The array wraps the column's bytes with the column's type name and a copy of the
        // connection's type map, so later changes to the map do not reach it.
        return value == null ? null : new DaffodilDBArray(value, getMetaData().getColumnTypeName(columnIndex), map == null ? null : new HashMap(map));
    }

    /**
     * Keeps the value of the column for the next updateRow or insertRow.
     */
    private void update(int columnIndex, Object x) throws SQLException {
        try {
            checkColumn(columnIndex);
            // Only an updatable result takes changes; both checks run before the column name is
            // looked up.
            check(getConcurrency() == CONCUR_UPDATABLE);
            String column = buffer.getColumnCharacteristics().getColumnName(columnIndex - 1);
            int at = updateColumns.indexOf(column);
            // A column set twice keeps one entry with the later value: updateInt(2, 5) and then
            // updateInt(2, 7) leave 7 for column 2.
            if (at == -1) {
                updateColumns.add(column);
                updateValues.add(x);
            } else {
                updateValues.set(at, x);
            }
        } catch (DException ex) {
            throw ex.getSqlException(null);
        }
    }

    private String[] updateColumns() {
        // Names in the order first set, matching updateValues.toArray index by index.
        return (String[]) updateColumns.toArray(new String[updateColumns.size()]);
    }

    public void updateRow() throws SQLException {
        // Needs an updatable result and a cursor that is not on the insert row.
        check(!onInsertRow && getConcurrency() == CONCUR_UPDATABLE);
        // Called only to refuse when there is no current row; the record it gives is not used.
        record();
        Object updatedKey = buffer.updateInitiate(key, updateColumns(), updateValues.toArray());
        // If the buffer gives a new key for the changed row the cursor follows it, else it keeps
        // the old key. move then drops the sent changes and the cached record, so the next getter
        // reads the row again.
        move(updatedKey == null ? key : updatedKey, row);
    }

    public void insertRow() throws SQLException {
        // Needs moveToInsertRow first.
        check(onInsertRow && getConcurrency() == CONCUR_UPDATABLE);
        try {
            // The cursor stays on the insert row, and the new row's key is not kept.
            buffer.insertInitiate(updateColumns(), updateValues.toArray());
        } catch (DException ex) {
            throw ex.getSqlException(null);
        }
        // Cleared only after the buffer took the row; if the insert fails, the values stay for
        // another try.
        updateColumns.clear();
        updateValues.clear();
    }

    /**
     * The cursor moves to the row before the deleted one, so that next gives the row after it.
     */
    public void deleteRow() throws SQLException {
        check(getConcurrency() == CONCUR_UPDATABLE);
        try {
            _Record deleted = record();
            // The previous key is read while the row to delete is still in the buffer.
            Object previous = buffer.getPreviousKey(key);
            buffer.deleteInitiate(deleted);
            // Deleting row 3 leaves the row number at 2, and deleting row 1 leaves it at 0.
            move(previous, row - 1);
        } catch (DException ex) {
            throw ex.getSqlException(null);
        }
    }

    /**
     * The row is read again from the buffer; changes not yet sent are dropped.
     */
    public void refreshRow() throws SQLException {
        // The key and row stay the same; move only drops the cached record and the pending
        // changes.
        move(key, row);
    }

    public void cancelRowUpdates() throws SQLException {
        // Pending values are dropped, but the loaded record is kept.
        updateColumns.clear();
        updateValues.clear();
    }

    public void moveToInsertRow() throws SQLException {
        checkOpen();
        onInsertRow = true;
        // The insert row starts with no values set.
        cancelRowUpdates();
    }

    public void moveToCurrentRow() throws SQLException {
        // The key and row did not change while on the insert row, so the cursor is back where it
        // was.
        onInsertRow = false;
        cancelRowUpdates();
    }

    public boolean rowUpdated() throws SQLException {
        // No state is tracked for these, so rowUpdated, rowInserted and rowDeleted always return
        // false.
        return false;
    }

    public boolean rowInserted() throws SQLException {
        return false;
    }

    public boolean rowDeleted() throws SQLException {
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // unwrap is refused, and isWrapperFor is false for every interface.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }

    public Array getArray(String columnLabel) throws SQLException {
        // Each label form finds the column with findColumn first, so an unknown name fails with
        // DSE6006 before any value is read.
        return getArray(findColumn(columnLabel));
    }

    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        return getAsciiStream(findColumn(columnLabel));
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(findColumn(columnLabel));
    }

    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return getBigDecimal(findColumn(columnLabel), scale);
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        return getBinaryStream(findColumn(columnLabel));
    }

    public Blob getBlob(String columnLabel) throws SQLException {
        return getBlob(findColumn(columnLabel));
    }

    public boolean getBoolean(String columnLabel) throws SQLException {
        return getBoolean(findColumn(columnLabel));
    }

    public byte getByte(String columnLabel) throws SQLException {
        return getByte(findColumn(columnLabel));
    }

    public byte[] getBytes(String columnLabel) throws SQLException {
        return getBytes(findColumn(columnLabel));
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException {
        return getCharacterStream(findColumn(columnLabel));
    }

    public Clob getClob(String columnLabel) throws SQLException {
        return getClob(findColumn(columnLabel));
    }

    public Date getDate(String columnLabel) throws SQLException {
        return getDate(findColumn(columnLabel));
    }

    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        return getDate(findColumn(columnLabel), cal);
    }

    public double getDouble(String columnLabel) throws SQLException {
        return getDouble(findColumn(columnLabel));
    }

    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(findColumn(columnLabel));
    }

    public int getInt(String columnLabel) throws SQLException {
        return getInt(findColumn(columnLabel));
    }

    public long getLong(String columnLabel) throws SQLException {
        return getLong(findColumn(columnLabel));
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        // Like the Ref, RowId, URL, SQLXML and N-type getters and the typed getObject forms, this
        // throws SQLFeatureNotSupportedException.
        throw new SQLFeatureNotSupportedException();
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public NClob getNClob(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public String getNString(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public String getNString(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Object getObject(String columnLabel) throws SQLException {
        return getObject(findColumn(columnLabel));
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        return getObject(findColumn(columnLabel), map);
    }

    public Ref getRef(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Ref getRef(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public RowId getRowId(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public RowId getRowId(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public short getShort(String columnLabel) throws SQLException {
        return getShort(findColumn(columnLabel));
    }

    public String getString(String columnLabel) throws SQLException {
        return getString(findColumn(columnLabel));
    }

    public Time getTime(String columnLabel) throws SQLException {
        return getTime(findColumn(columnLabel));
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        return getTime(findColumn(columnLabel), cal);
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return getTimestamp(findColumn(columnLabel));
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        return getTimestamp(findColumn(columnLabel), cal);
    }

    public URL getURL(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public URL getURL(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        return getUnicodeStream(findColumn(columnLabel));
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        // The Array object itself is kept; its elements are not turned into bytes the way setArray
        // of the prepared statement turns them.
        update(columnIndex, x);
    }

    public void updateArray(String columnLabel, Array x) throws SQLException {
        updateArray(findColumn(columnLabel), x);
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        // Stream forms are read whole at update time by the prepared statement's helpers, so a
        // length limits bytes or chars in the same way there.
        update(columnIndex, DaffodilDBPreparedStatement.read(x, -1, "US-ASCII"));
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        update(columnIndex, DaffodilDBPreparedStatement.read(x, length, "US-ASCII"));
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        update(columnIndex, DaffodilDBPreparedStatement.read(x, length, "US-ASCII"));
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        updateAsciiStream(findColumn(columnLabel), x);
    }

    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
        updateAsciiStream(findColumn(columnLabel), x, length);
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        updateAsciiStream(findColumn(columnLabel), x, length);
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        updateBigDecimal(findColumn(columnLabel), x);
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        update(columnIndex, DaffodilDBPreparedStatement.read(x, -1));
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        update(columnIndex, DaffodilDBPreparedStatement.read(x, length));
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        update(columnIndex, DaffodilDBPreparedStatement.read(x, length));
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        updateBinaryStream(findColumn(columnLabel), x);
    }

    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
        updateBinaryStream(findColumn(columnLabel), x, length);
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        updateBinaryStream(findColumn(columnLabel), x, length);
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        // A Blob is kept as the object; the stream forms store the bytes they read.
        update(columnIndex, x);
    }

    public void updateBlob(int columnIndex, InputStream x) throws SQLException {
        update(columnIndex, DaffodilDBPreparedStatement.read(x, -1));
    }

    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
        update(columnIndex, DaffodilDBPreparedStatement.read(x, length));
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        updateBlob(findColumn(columnLabel), x);
    }

    public void updateBlob(String columnLabel, InputStream x) throws SQLException {
        updateBlob(findColumn(columnLabel), x);
    }

    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
        updateBlob(findColumn(columnLabel), x, length);
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        update(columnIndex, Boolean.valueOf(x));
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        updateBoolean(findColumn(columnLabel), x);
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        update(columnIndex, new Byte(x));
    }

    public void updateByte(String columnLabel, byte x) throws SQLException {
        updateByte(findColumn(columnLabel), x);
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        updateBytes(findColumn(columnLabel), x);
    }

    public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
        update(columnIndex, DaffodilDBPreparedStatement.read(reader, -1));
    }

    public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException {
        update(columnIndex, DaffodilDBPreparedStatement.read(reader, length));
    }

    public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        update(columnIndex, DaffodilDBPreparedStatement.read(reader, length));
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        updateCharacterStream(findColumn(columnLabel), reader);
    }

    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
        updateCharacterStream(findColumn(columnLabel), reader, length);
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        updateCharacterStream(findColumn(columnLabel), reader, length);
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        update(columnIndex, DaffodilDBPreparedStatement.read(reader, -1));
    }

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        update(columnIndex, DaffodilDBPreparedStatement.read(reader, length));
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException {
        updateClob(findColumn(columnLabel), x);
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        updateClob(findColumn(columnLabel), reader);
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        updateClob(findColumn(columnLabel), reader, length);
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateDate(String columnLabel, Date x) throws SQLException {
        updateDate(findColumn(columnLabel), x);
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        update(columnIndex, new Double(x));
    }

    public void updateDouble(String columnLabel, double x) throws SQLException {
        updateDouble(findColumn(columnLabel), x);
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        update(columnIndex, new Float(x));
    }

    public void updateFloat(String columnLabel, float x) throws SQLException {
        updateFloat(findColumn(columnLabel), x);
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        update(columnIndex, new Integer(x));
    }

    public void updateInt(String columnLabel, int x) throws SQLException {
        updateInt(findColumn(columnLabel), x);
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        update(columnIndex, new Long(x));
    }

    public void updateLong(String columnLabel, long x) throws SQLException {
        updateLong(findColumn(columnLabel), x);
    }

    public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
        // The N-type, Ref, RowId and SQLXML updaters all throw SQLFeatureNotSupportedException and
        // keep nothing.
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(int columnIndex, NClob x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(String columnLabel, NClob x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNString(int columnIndex, String x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNString(String columnLabel, String x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateNull(int columnIndex) throws SQLException {
        // A null is kept like any other value, so the column is sent as NULL.
        update(columnIndex, null);
    }

    public void updateNull(String columnLabel) throws SQLException {
        updateNull(findColumn(columnLabel));
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        // scaleOrLength is not used.
        update(columnIndex, x);
    }

    public void updateObject(String columnLabel, Object x) throws SQLException {
        updateObject(findColumn(columnLabel), x);
    }

    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        updateObject(findColumn(columnLabel), x, scaleOrLength);
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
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

    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        update(columnIndex, new Short(x));
    }

    public void updateShort(String columnLabel, short x) throws SQLException {
        updateShort(findColumn(columnLabel), x);
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateString(String columnLabel, String x) throws SQLException {
        updateString(findColumn(columnLabel), x);
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateTime(String columnLabel, Time x) throws SQLException {
        updateTime(findColumn(columnLabel), x);
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        update(columnIndex, x);
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        updateTimestamp(findColumn(columnLabel), x);
    }
}
