/*
 * Compiles the statement once and keeps one parameter array sized from it, with every slot
 * starting at the NOT_SET marker. Setters convert or read their argument and store it through set,
 * which checks the 1-based index. Stream setters read the whole stream at set time with the static
 * read helpers, which the result set's update methods also call. execute, executeQuery and
 * executeUpdate pass a copy of the values to run of the superclass and refuse any slot still
 * unset; addBatch keeps such a copy for executeBatch to run later in the order added. Parameters
 * stay set across executions until clearParameters.
 */
package in.co.draroria.db.jdbc;

import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._Connection;
import com.daldalix.database.serversystem._PreparedStatement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Prepared statement of the embedded driver: the SQL text is compiled once on the server
 * connection and run with the values set for its "?" parameters. Streams are read whole, binary
 * ones into bytes and character ones into a String.
 */
public class DaffodilDBPreparedStatement extends DaffodilDBStatement implements PreparedStatement {

    /**
     * The value of a parameter not set since the statement was made or its parameters cleared.
     */
    private static final Object NOT_SET = new Object();

    /**
     * The text as given, kept for checkKind and for getMetaData, which parses it again.
     */
    private String sql;
    /**
     * Compiled once by prepare in the constructor and run for every execution and every batch
     * entry.
     */
    private _PreparedStatement statement;
    /**
     * Slot i holds parameter i + 1; a null slot is a set SQL NULL, which is not the same as
     * NOT_SET.
     */
    private Object[] parameters;
    /**
     * Object[] copies made by addBatch, run by executeBatch in the order they were added.
     */
    private ArrayList batchParameters = new ArrayList();

    /**
     * If prepare fails, its exception leaves the constructor and no statement object is made.
     */
    DaffodilDBPreparedStatement(DaffodilDBConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        super(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
        this.sql = sql;
        statement = prepare(sql);
        // The count comes from the compiled statement, so the array length is the bound that set
        // checks every index against.
        parameters = new Object[statement.getParameterCount()];
        Arrays.fill(parameters, NOT_SET);
    }

    void set(int parameterIndex, Object x) throws SQLException {
        // Indexes are 1-based: with 3 parameters, 0 and 4 give DSE6002, and 3 goes to slot 2.
        if (parameterIndex < 1 || parameterIndex > parameters.length) {
            throw new DException("DSE6002", new Object[] {new Integer(parameterIndex)}).getSqlException(null);
        }
        // Setting the same index again replaces the earlier value.
        parameters[parameterIndex - 1] = x;
    }

    /**
     * Reads the stream to its end, or length bytes when length is not negative.
     */
    static byte[] read(InputStream x, long length) throws SQLException {
        if (x == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The size test runs before each read, so no byte past length is taken from the
            // stream; a length of -1 never equals a size, so the stream is read to its end. With
            // length 4 on a 10-byte stream, 4 bytes come back and the other 6 stay unread; a
            // stream shorter than length just gives fewer bytes. The stream is not closed here.
            for (int b; bytes.size() != length && (b = x.read()) != -1; ) {
                bytes.write(b);
            }
            return bytes.toByteArray();
        } catch (IOException ex) {
            throw new SQLException(ex.getMessage(), ex);
        }
    }

    static String read(InputStream x, long length, String charset) throws SQLException {
        try {
            // A null stream gives null; the bytes are decoded in the named charset, and an unknown
            // charset name becomes an SQLException.
            return x == null ? null : new String(read(x, length), charset);
        } catch (UnsupportedEncodingException ex) {
            throw new SQLException(ex.getMessage(), ex);
        }
    }

    static String read(Reader reader, long length) throws SQLException {
        if (reader == null) {
            return null;
        }
        try {
            StringWriter text = new StringWriter();
            // Same rule as the byte reader, counted in characters: length 3 takes three chars, and
            // -1 reads to the end.
            for (int c; text.getBuffer().length() != length && (c = reader.read()) != -1; ) {
                text.write(c);
            }
            return text.toString();
        } catch (IOException ex) {
            throw new SQLException(ex.getMessage(), ex);
        }
    }

    public boolean execute() throws SQLException {
        // With no parameters run gets null rather than an empty array; otherwise values refuses an
        // unset slot before anything runs.
        return run(statement, parameters.length == 0 ? null : values());
    }

    /**
     * The values set; a parameter not set is refused.
     */
    private Object[] values() throws SQLException {
        // The first slot still holding the marker is reported by its 1-based index, so for slots
        // [5, NOT_SET, NOT_SET] the error names parameter 2.
        int index = Arrays.asList(parameters).indexOf(NOT_SET);
        if (index != -1) {
            throw new DException("DSE6009", new Object[] {new Integer(index + 1)}).getSqlException(null);
        }
        // A copy is returned because setters write into parameters; without it a later setter
        // would change a batch entry already added.
        return parameters.clone();
    }

    public ResultSet executeQuery() throws SQLException {
        // checkKind gets true here and false in executeUpdate, and it is called before execute
        // runs the statement; the result set then comes from getResultSet of the superclass.
        checkKind(statement, true, sql);
        execute();
        return getResultSet();
    }

    public int executeUpdate() throws SQLException {
        checkKind(statement, false, sql);
        execute();
        // The count is whatever getUpdateCount of the superclass gives after the run.
        return getUpdateCount();
    }

    public void addBatch() throws SQLException {
        // Unset parameters are refused here, at add time, not when the batch runs.
        batchParameters.add(values());
    }

    public void clearBatch() throws SQLException {
        batchParameters.clear();
    }

    public int[] executeBatch() throws SQLException {
        int[] counts = new int[batchParameters.size()];
        // Entries run one at a time in the order added, and each count is read right after its own
        // run. If a run throws, the exception leaves the loop, the counts so far are lost and the
        // list is kept.
        for (int i = 0; i < counts.length; i++) {
            Object[] values = (Object[]) batchParameters.get(i);
            run(statement, values.length == 0 ? null : values);
            counts[i] = getUpdateCount();
        }
        // Cleared only after every entry ran.
        batchParameters.clear();
        return counts;
    }

    public void clearParameters() throws SQLException {
        // Only the current values return to unset; the batch list is not touched.
        Arrays.fill(parameters, NOT_SET);
    }

    /**
     * The columns of a query, read from the compiled text without running it; null for any other
     * statement.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        // A query type of 0 is taken as a query; any other type gives null.
        if (statement.getQueryInfo().getType() != 0) {
            return null;
        }
        try {
            _Connection serverConnection = connection.getServerConnection();
            // The column details come from parsing the text again on the server connection, not
            // from the compiled statement.
            return new DaffodilDBResultSetMetaData(serverConnection.getColumnCharacteristics(serverConnection.parseQuery(sql)), serverConnection);
        } catch (DException ex) {
            throw ex.getSqlException(null);
        }
    }

    /**
     * The SQL type is not kept; a null value is stored, and it counts as set.
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        set(parameterIndex, null);
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        set(parameterIndex, null);
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        set(parameterIndex, Boolean.valueOf(x));
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        set(parameterIndex, new Byte(x));
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        set(parameterIndex, new Short(x));
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
        set(parameterIndex, new Integer(x));
    }

    public void setLong(int parameterIndex, long x) throws SQLException {
        set(parameterIndex, new Long(x));
    }

    public void setFloat(int parameterIndex, float x) throws SQLException {
        set(parameterIndex, new Float(x));
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        set(parameterIndex, new Double(x));
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        set(parameterIndex, x);
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        set(parameterIndex, x);
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        set(parameterIndex, x);
    }

    public void setDate(int parameterIndex, Date x) throws SQLException {
        set(parameterIndex, x);
    }

    /**
     * The Calendar is not used, here and in the Time and Timestamp forms; the value is stored as
     * given.
     */
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        set(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x) throws SQLException {
        set(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        set(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        set(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        set(parameterIndex, x);
    }

    public void setObject(int parameterIndex, Object x) throws SQLException {
        set(parameterIndex, x);
    }

    /**
     * A String is converted to the Java value of the SQL type, as Utilities converts it.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        try {
            set(parameterIndex, Utilities.convertObject(x, targetSqlType));
        } catch (SQLException ex) {
            // An SQLException, such as one from set for a bad index, passes through unchanged. Any
            // other failure of the conversion becomes DSE6007, naming the value and the type.
            throw ex;
        } catch (Exception ex) {
            throw new DException("DSE6007", new Object[] {x, new Integer(targetSqlType)}).getSqlException(null);
        }
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        // The scale or length is dropped, so only the type steers the conversion.
        setObject(parameterIndex, x, targetSqlType);
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        set(parameterIndex, read(x, -1, "US-ASCII"));
    }

    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        set(parameterIndex, read(x, length, "US-ASCII"));
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        set(parameterIndex, read(x, length, "US-ASCII"));
    }

    /**
     * Here length counts bytes, and they are decoded as UTF-8.
     */
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        set(parameterIndex, read(x, length, "UTF-8"));
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        set(parameterIndex, read(x, -1));
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        set(parameterIndex, read(x, length));
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        set(parameterIndex, read(x, length));
    }

    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        set(parameterIndex, read(reader, -1));
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        set(parameterIndex, read(reader, length));
    }

    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        set(parameterIndex, read(reader, length));
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        set(parameterIndex, x);
    }

    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
        set(parameterIndex, read(inputStream, -1));
    }

    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
        set(parameterIndex, read(inputStream, length));
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
        set(parameterIndex, x);
    }

    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        set(parameterIndex, read(reader, -1));
    }

    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        set(parameterIndex, read(reader, length));
    }

    /**
     * The array's elements, as the bytes an ARRAY of a column is read as.
     */
    public void setArray(int parameterIndex, Array x) throws SQLException {
        // getArray must give an Object[], else the cast fails; a null array stores null.
        Object[] elements = x == null ? null : (Object[]) x.getArray();
        byte[] bytes = elements == null ? null : new byte[elements.length];
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            // Every element must be a Number, and each is narrowed to one byte: 300 becomes 44,
            // and -1 stays -1.
            bytes[i] = ((Number) elements[i]).byteValue();
        }
        set(parameterIndex, bytes);
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {
        // Like the other Ref, URL, RowId, N-type and SQLXML setters and getParameterMetaData, this
        // throws SQLFeatureNotSupportedException and stores nothing.
        throw new SQLFeatureNotSupportedException();
    }

    public void setURL(int parameterIndex, URL x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNString(int parameterIndex, String value) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }
}
