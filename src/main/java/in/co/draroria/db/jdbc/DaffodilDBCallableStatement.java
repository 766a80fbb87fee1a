/*
 * Gives the embedded driver a CallableStatement that behaves as its prepared statement. Every
 * CallableStatement-specific method throws SQLFeatureNotSupportedException: registering OUT
 * parameters, reading them by index or name, setting parameters by name, and wasNull. Positional
 * setters and execution are not overridden here, so they come from DaffodilDBPreparedStatement.
 * The class adds no fields.
 */
package in.co.draroria.db.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Callable statement of the embedded driver. The SQL of the database has no stored procedures, so
 * a statement has neither OUT parameters nor parameter names: it runs as a
 * DaffodilDBPreparedStatement, and the methods for OUT and named parameters are not supported.
 */
public class DaffodilDBCallableStatement extends DaffodilDBPreparedStatement implements CallableStatement {

    /**
     * Package-private, so only code in this package creates one. All five arguments go unchanged
     * to DaffodilDBPreparedStatement, and any SQLException it raises propagates.
     */
    DaffodilDBCallableStatement(DaffodilDBConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        super(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    /**
     * SQLFeatureNotSupportedException is a subclass of SQLException, so a caller that catches
     * SQLException also catches these failures.
     */
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * A call such as registerOutParameter(1, Types.INTEGER) throws before execute, so code that
     * registers OUT parameters never reaches execution.
     */
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The typeName overloads, for user-defined and REF types, fail the same way.
     */
    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Giving a scale, as for DECIMAL or NUMERIC OUT parameters, makes no difference: the call
     * still throws.
     */
    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The no-argument exception carries a null message and a null SQLState, so callers cannot tell
     * these failures apart by state code.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The OUT-parameter getters throw rather than return a default, because no OUT parameter can
     * ever have been registered.
     */
    public Array getArray(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Index-based getters throw for any index, including 0 or an index past the parameter count,
     * because no index is checked first.
     */
    public Array getArray(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The deprecated scale form throws as well, so no rounding ever happens.
     */
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Blob getBlob(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Blob getBlob(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Throws rather than returning false, so a caller cannot mistake an unsupported read for a SQL
     * NULL.
     */
    public boolean getBoolean(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean getBoolean(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public byte getByte(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public byte getByte(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public byte[] getBytes(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * This is the OUT-parameter form of getBytes; it throws even though the method of the same
     * name on a result set returns column bytes.
     */
    public byte[] getBytes(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The stream getters throw before any stream is opened, so the caller has nothing to close.
     */
    public Reader getCharacterStream(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Reader getCharacterStream(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Clob getClob(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Clob getClob(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The Date, Time and Timestamp getters throw with or without a Calendar, so no time-zone
     * conversion runs.
     */
    public Date getDate(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Date getDate(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Date getDate(String parameterName, Calendar cal) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The numeric getters throw rather than returning 0.
     */
    public double getDouble(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public double getDouble(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public float getFloat(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public float getFloat(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * getInt("x") throws without looking up the name, so a misspelt name and a correct one fail
     * the same way.
     */
    public int getInt(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getInt(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public long getLong(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public long getLong(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The national-character getters added with JDBC 4.0 are rejected like the others.
     */
    public Reader getNCharacterStream(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public NClob getNClob(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public NClob getNClob(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public String getNString(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public String getNString(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * getObject throws in every overload, including the typed form and the type-map form.
     */
    public Object getObject(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Object getObject(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Throws before the type argument is inspected, so even a null type gives
     * SQLFeatureNotSupportedException rather than NullPointerException.
     */
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Ref getRef(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Ref getRef(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * RowId and SQLXML reads are rejected by name and by index.
     */
    public RowId getRowId(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public RowId getRowId(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public short getShort(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public short getShort(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * getString fails by name and by index; the getString of a result set is not involved.
     */
    public String getString(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public String getString(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Time getTime(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Time getTime(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Time getTime(String parameterName, Calendar cal) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Timestamp getTimestamp(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * getURL is rejected by name and by index alike.
     */
    public URL getURL(String parameterName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public URL getURL(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The name-based setters fail even where the positional setter of the same type works, because
     * only the String-name overloads are overridden here.
     */
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Both the int and the long length forms throw, whatever the length.
     */
    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The stream passed in is neither read nor closed.
     */
    public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The Blob setters by name are rejected in all three forms.
     */
    public void setBlob(String parameterName, Blob x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setBlob(String parameterName, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * setBoolean("flag", true) throws; setBoolean(1, true) binds by position, and this class does
     * not override that method.
     */
    public void setBoolean(String parameterName, boolean x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setByte(String parameterName, byte x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setBytes(String parameterName, byte[] x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The Reader passed in is left untouched and open, so closing it stays with the caller.
     */
    public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The Clob setters by name fail in every form.
     */
    public void setClob(String parameterName, Clob x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setClob(String parameterName, Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setClob(String parameterName, Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The Date setters by name throw with or without a Calendar.
     */
    public void setDate(String parameterName, Date x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setDouble(String parameterName, double x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setFloat(String parameterName, float x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Throws for any name, null included, because the name is never read.
     */
    public void setInt(String parameterName, int x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setLong(String parameterName, long x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The national-character stream setters by name are rejected with or without a length.
     */
    public void setNCharacterStream(String parameterName, Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNClob(String parameterName, NClob x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNClob(String parameterName, Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * setNString by name throws in the same way as setString by name.
     */
    public void setNString(String parameterName, String x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * A NULL cannot be bound by name either; it has to be bound by position.
     */
    public void setNull(String parameterName, int sqlType) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * setObject by name fails in all three forms, whatever targetSqlType or scale is given.
     */
    public void setObject(String parameterName, Object x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The RowId and SQLXML setters by name are rejected as well.
     */
    public void setRowId(String parameterName, RowId x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setShort(String parameterName, short x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * setString("name", "value") throws; the same value bound with setString(1, "value") goes to
     * the positional setter instead.
     */
    public void setString(String parameterName, String x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setTime(String parameterName, Time x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The Timestamp setters by name throw with or without a Calendar.
     */
    public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * setURL by name is rejected.
     */
    public void setURL(String parameterName, URL x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Throws rather than returning false, because no getter here ever returns a value that wasNull
     * could refer to.
     */
    public boolean wasNull() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }
}
