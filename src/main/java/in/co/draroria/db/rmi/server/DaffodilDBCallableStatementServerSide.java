/*
 * Lets RMI clients drive a JDBC CallableStatement on the server, with each method forwarding to
 * the wrapped statement. JDBC objects in results are wrapped in their server-side remote
 * counterparts: result sets, Blobs, Clobs, Arrays, metadata and the connection. The client
 * therefore keeps working against live server objects, while scalars, strings, dates and other
 * serializable values come back by copy. A stored-procedure call normally runs in this order:
 * register OUT parameters, set IN parameters, execute, then read OUT values with the getters,
 * checking wasNull where needed. The PreparedStatement and Statement operations are also declared
 * here and forward to the same CallableStatement.
 */
package in.co.draroria.db.rmi.server;

import in.co.draroria.db.rmi.interfaces.RmiArrayInterface;
import in.co.draroria.db.rmi.interfaces.RmiBlobInterface;
import in.co.draroria.db.rmi.interfaces.RmiCallableStatementInterface;
import in.co.draroria.db.rmi.interfaces.RmiClobInterface;
import in.co.draroria.db.rmi.interfaces.RmiConnectionInterface;
import in.co.draroria.db.rmi.interfaces.RmiResultSetInterface;
import in.co.draroria.db.rmi.interfaces.RmiResultSetMetaDataInterface;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class DaffodilDBCallableStatementServerSide extends DaffodilDBPreparedStatementServerSide implements RmiCallableStatementInterface {

	/**
	 * Typed as CallableStatement so the OUT-parameter getters and registerOutParameter can be
	 * reached without a cast.
	 */
	CallableStatement daffodilDBCallableStatement;
	
	/**
	 * Java requires the superclass constructor call to come first, so the null check can only run
	 * after super has already received the argument.
	 */
	public DaffodilDBCallableStatementServerSide(CallableStatement daffodilDBCallableStatement) throws RemoteException{
		super(daffodilDBCallableStatement);
		if(daffodilDBCallableStatement == null){
			throw new IllegalArgumentException("daffodilDBCallableStatement Can't Be Null In DaffodilDBCallableStatementServerSide");
		}
		this.daffodilDBCallableStatement = daffodilDBCallableStatement; 
	}

	/**
	 * In JDBC, OUT parameters must be registered before execute. Parameter indexes are one-based,
	 * and sqlType is a java.sql.Types constant.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType) throws RemoteException, SQLException {
		daffodilDBCallableStatement.registerOutParameter(parameterIndex, sqlType);
	}

	/**
	 * The scale is the number of digits after the decimal point for DECIMAL or NUMERIC, so a scale
	 * of 2 lets 12.345 come back as 12.35 or 12.34, depending on the driver's rounding.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType,int scale) throws RemoteException, SQLException{
		daffodilDBCallableStatement.registerOutParameter(parameterIndex, sqlType, scale);
	}

	/**
	 * Reports on the OUT parameter read most recently. Each remote call is separate, so a client
	 * must call this right after the matching getter, with no other getter in between on the same
	 * statement.
	 */
	public boolean wasNull() throws RemoteException, SQLException {
		return daffodilDBCallableStatement.wasNull();
	}

	public String getString(int parameterIndex) throws RemoteException, SQLException {
		return daffodilDBCallableStatement.getString(parameterIndex);
	}

	public boolean getBoolean(int parameterIndex) throws RemoteException, SQLException {
		return daffodilDBCallableStatement.getBoolean(parameterIndex);
	}

	public byte getByte(int parameterIndex)throws RemoteException, SQLException {
		return daffodilDBCallableStatement.getByte(parameterIndex);
	}

	public short getShort(int parameterIndex)throws RemoteException, SQLException{
		return daffodilDBCallableStatement.getShort(parameterIndex);
	}

	public int getInt(int parameterIndex) throws RemoteException, SQLException {
		return daffodilDBCallableStatement.getInt(parameterIndex);
	}

	public long getLong(int parameterIndex) throws RemoteException, SQLException {
		return daffodilDBCallableStatement.getLong(parameterIndex);
	}

	public float getFloat(int parameterIndex) throws RemoteException, SQLException {
		return daffodilDBCallableStatement.getFloat(parameterIndex);
	}

	public double getDouble(int parameterIndex)throws RemoteException, SQLException {
		return daffodilDBCallableStatement.getDouble(parameterIndex);
	}

	/**
	 * Applies the given scale to the returned value. The one-argument overload below leaves the
	 * scale as the driver provides it.
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws RemoteException, SQLException {
		return daffodilDBCallableStatement.getBigDecimal(parameterIndex, scale);
	}

	public byte[] getBytes(int parameterIndex) throws RemoteException, SQLException{
		return daffodilDBCallableStatement.getBytes(parameterIndex);
	}

	public Date getDate(int parameterIndex) throws RemoteException, SQLException {
		return daffodilDBCallableStatement.getDate(parameterIndex);
	}

	public Time getTime(int parameterIndex) throws RemoteException, SQLException {
		return daffodilDBCallableStatement.getTime(parameterIndex);
	}

	public Timestamp getTimestamp(int parameterIndex) throws RemoteException, SQLException {
		return daffodilDBCallableStatement.getTimestamp(parameterIndex);
	}

	/**
	 * The object is returned through RMI by serialization, so the driver's value must be
	 * serializable to reach the client.
	 */
	public Object getObject(int parameterIndex) throws RemoteException, SQLException{
		return daffodilDBCallableStatement.getObject(parameterIndex);
	}

	public BigDecimal getBigDecimal(int parameterIndex)throws RemoteException, SQLException {
		return daffodilDBCallableStatement.getBigDecimal(parameterIndex);
	}

	/**
	 * The type map arrives as a serialized copy from the client, and its classes have to be
	 * loadable on the server for custom mapping to work.
	 */
	public Object getObject(int parameterIndex, Map map) throws RemoteException, SQLException {
		return daffodilDBCallableStatement.getObject(parameterIndex, map);
	}

	/**
	 * A Ref is not wrapped in a remote object, so it travels to the client as a serialized copy.
	 */
	public Ref getRef(int parameterIndex) throws RemoteException, SQLException{
		return daffodilDBCallableStatement.getRef(parameterIndex);
	}

	public RmiBlobInterface getBlob(int parameterIndex) throws RemoteException, SQLException {
		// Null is passed through unchanged, because the DaffodilDBBlobServerSide constructor
		// throws on null; getClob and getArray below follow the same pattern.
		Blob blob =  daffodilDBCallableStatement.getBlob(parameterIndex);
		return (blob == null) ? null : new DaffodilDBBlobServerSide(blob);
	}

	public RmiClobInterface getClob(int parameterIndex) throws RemoteException, SQLException {
		Clob clob = daffodilDBCallableStatement.getClob(parameterIndex);
		return (clob == null) ? null : new DaffodilDBClobServerSide(clob);
	}

	public RmiArrayInterface getArray(int parameterIndex) throws RemoteException, SQLException {
		Array array =  daffodilDBCallableStatement.getArray(parameterIndex);
		return (array == null) ? null : new DaffodilDBArrayServerSide(array);
	}

	/**
	 * The Calendar supplies the time zone the driver uses to build the value, and it reaches the
	 * server as a serialized copy.
	 */
	public Date getDate(int parameterIndex, Calendar cal) throws RemoteException, SQLException {
		return daffodilDBCallableStatement.getDate(parameterIndex, cal);
	}

	public Time getTime(int parameterIndex, Calendar cal) throws RemoteException, SQLException {
		return daffodilDBCallableStatement.getTime(parameterIndex, cal);
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal)	throws RemoteException, SQLException {
		return daffodilDBCallableStatement.getTimestamp(parameterIndex, cal);
	}

	/**
	 * The typeName form is meant for user-defined and REF OUT parameters, where the SQL type code
	 * alone does not identify the type.
	 */
	public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws RemoteException, SQLException {
		daffodilDBCallableStatement.registerOutParameter(paramIndex, sqlType, typeName);
	}

	// Extra: From PreparedStatement
	public void setNull(int paramIndex, int sqlType, String typeName) throws RemoteException, SQLException {
		// Sets an IN parameter to SQL NULL for a user-defined or REF type, named by typeName.
		daffodilDBCallableStatement.setNull(paramIndex, sqlType, typeName);
	}

	public RmiResultSetInterface executeQuery() throws RemoteException, SQLException{
		
		ResultSet resultSet = daffodilDBCallableStatement.executeQuery();
		// Wraps a non-null result set so the client reads rows remotely, and returns null as is.
		return (resultSet == null) ? null : new DaffodilDBResultSetServerSide(resultSet);
	}

	/**
	 * Returns the row count for INSERT, UPDATE or DELETE, or 0 for statements that return nothing.
	 */
	public int executeUpdate() throws RemoteException, SQLException {
		return daffodilDBCallableStatement.executeUpdate();
	}

	public void setNull(int parameterIndex, int sqlType)throws RemoteException, SQLException {
		daffodilDBCallableStatement.setNull(parameterIndex, sqlType);	
	}

	public void setBoolean(int parameterIndex, boolean x) throws RemoteException, SQLException {
		daffodilDBCallableStatement.setBoolean(parameterIndex, x);	
	}

	public void setByte(int parameterIndex, byte x)throws RemoteException, SQLException {
		daffodilDBCallableStatement.setByte(parameterIndex,  x);	
	}

	public void setShort(int parameterIndex, short x) throws RemoteException, SQLException {
		daffodilDBCallableStatement.setShort(parameterIndex,  x);	
	}

	public void setInt(int parameterIndex, int x) throws RemoteException, SQLException {
		daffodilDBCallableStatement.setInt(parameterIndex,  x);	
	}

	public void setLong(int parameterIndex, long x)throws RemoteException, SQLException{
		daffodilDBCallableStatement.setLong(parameterIndex,  x);	
	}

	public void setFloat(int parameterIndex, float x)throws RemoteException, SQLException  {
		daffodilDBCallableStatement.setFloat(parameterIndex,  x);	
	}

	public void setDouble(int parameterIndex, double x) throws RemoteException, SQLException {
		daffodilDBCallableStatement.setDouble(parameterIndex, x);	
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x) throws RemoteException, SQLException{
		daffodilDBCallableStatement.setBigDecimal(parameterIndex, x);	
	}

	public void setString(int parameterIndex, String x) throws RemoteException, SQLException {
		daffodilDBCallableStatement.setString(parameterIndex, x);	
	}

	public void setBytes(int parameterIndex, byte[] x) throws RemoteException, SQLException {
		daffodilDBCallableStatement.setBytes(parameterIndex, x);	
	}

	public void setDate(int parameterIndex, Date x)  throws RemoteException, SQLException{
		daffodilDBCallableStatement.setDate(parameterIndex, x);	
	}

	public void setTime(int parameterIndex, Time x) throws RemoteException, SQLException {
		daffodilDBCallableStatement.setTime(parameterIndex, x);	
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws RemoteException, SQLException {
		daffodilDBCallableStatement.setTimestamp(parameterIndex, x);	
	}

	/**
	 * The length tells the driver how many bytes to take from the stream. For setCharacterStream
	 * below, it is a count of characters taken from the Reader.
	 */
	public void setAsciiStream(int parameterIndex, InputStream inputStream,	int length) throws RemoteException, SQLException {
		daffodilDBCallableStatement.setAsciiStream(parameterIndex, inputStream, length);	
	}

	public void setUnicodeStream(int parameterIndex, InputStream inputStream, int length) throws RemoteException, SQLException{
		daffodilDBCallableStatement.setUnicodeStream(parameterIndex, inputStream, length);	
	}

	public void setBinaryStream(int parameterIndex, InputStream inputStream,int length)  throws RemoteException, SQLException{
		daffodilDBCallableStatement.setBinaryStream(parameterIndex, inputStream, length);	
	}

	/**
	 * Clears every IN parameter value at once. Registered OUT parameters are not covered by this
	 * call in JDBC.
	 */
	public void clearParameters() throws RemoteException, SQLException {
		daffodilDBCallableStatement.clearParameters();
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType,	int scale) throws RemoteException, SQLException {
		daffodilDBCallableStatement.setObject(parameterIndex, x, targetSqlType, scale);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType)throws RemoteException, SQLException{
		daffodilDBCallableStatement.setObject(parameterIndex, x, targetSqlType);
	}

	public void setObject(int parameterIndex, Object x)throws RemoteException, SQLException{
		daffodilDBCallableStatement.setObject(parameterIndex, x);
	}

	/**
	 * Returns true when the first result is a ResultSet, which is then fetched with getResultSet.
	 * Otherwise the outcome is read with getUpdateCount.
	 */
	public boolean execute() throws RemoteException, SQLException {
		return daffodilDBCallableStatement.execute();
	}

	/**
	 * Queues the current parameter values as one batch entry. executeBatch then runs the entries
	 * in the order they were added.
	 */
	public void addBatch() throws RemoteException, SQLException {
		daffodilDBCallableStatement.addBatch();
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length)	throws RemoteException, SQLException {
		daffodilDBCallableStatement.setCharacterStream(parameterIndex, reader, length);
	}

	public void setRef(int parameterIndex, Ref ref) throws RemoteException, SQLException{
		daffodilDBCallableStatement.setRef(parameterIndex, ref);
	}

	/**
	 * The Blob, Clob, Array and Ref arguments are plain parameters, so each arrives as a
	 * serialized copy and not as a remote reference.
	 */
	public void setBlob(int parameterIndex, Blob blob) throws RemoteException, SQLException {
		daffodilDBCallableStatement.setBlob(parameterIndex, blob);
	}

	public void setClob(int parameterIndex, Clob clob) throws RemoteException, SQLException {
		daffodilDBCallableStatement.setClob(parameterIndex, clob);
	}

	public void setArray(int parameterIndex, Array array)throws RemoteException, SQLException{
		daffodilDBCallableStatement.setArray(parameterIndex, array);
	}

	public RmiResultSetMetaDataInterface getMetaData() throws RemoteException, SQLException {
	
		ResultSetMetaData resultSetMetaData = daffodilDBCallableStatement.getMetaData();
		// The driver may have no metadata before execution and return null, which is passed on
		// instead of being wrapped.
		return (resultSetMetaData == null) ? null : new DaffodilDBResultSetMetaDataServerSide(resultSetMetaData);	
	}

	public void setDate(int parameterIndex, Date x, Calendar cal) throws RemoteException, SQLException{
		daffodilDBCallableStatement.setDate(parameterIndex, x, cal);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal)throws RemoteException, SQLException{
		daffodilDBCallableStatement.setTime(parameterIndex, x, cal);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws RemoteException, SQLException {
		daffodilDBCallableStatement.setTimestamp(parameterIndex, x, cal);
	}
	
	
	// Extra: From Statement
	public RmiResultSetInterface executeQuery(String sql) throws SQLException, RemoteException {
		// Runs the SQL text given here rather than the statement's prepared call, and wraps the
		// result the same way as executeQuery above.
		ResultSet resultSet = daffodilDBCallableStatement.executeQuery(sql);
		return (resultSet == null) ? null : new DaffodilDBResultSetServerSide(resultSet);	
	}

	public int executeUpdate(String sql) throws SQLException, RemoteException {
		return daffodilDBCallableStatement.executeUpdate(sql);
	}

	public void close() throws SQLException, RemoteException {
		// Closes the underlying statement. Later calls through this wrapper then reach a closed
		// statement, and the driver answers them with SQLException.
		daffodilDBCallableStatement.close();
	}

	public int getMaxFieldSize() throws SQLException, RemoteException {
		return daffodilDBCallableStatement.getMaxFieldSize();
	}

	public void setMaxFieldSize(int max) throws SQLException, RemoteException {
		daffodilDBCallableStatement.setMaxFieldSize(max);
	}

	public int getMaxRows() throws SQLException, RemoteException {
		return daffodilDBCallableStatement.getMaxRows();
	}

	/**
	 * A limit of 0 means no limit on the number of rows.
	 */
	public void setMaxRows(int max) throws SQLException, RemoteException {
		daffodilDBCallableStatement.setMaxRows(max);		
	}

	public void setEscapeProcessing(boolean enable) throws SQLException, RemoteException {
		daffodilDBCallableStatement.setEscapeProcessing(enable);		
	}

	public int getQueryTimeout() throws SQLException, RemoteException {
		return daffodilDBCallableStatement.getQueryTimeout();
	}

	/**
	 * A timeout of 0 seconds means the driver waits without limit.
	 */
	public void setQueryTimeout(int seconds) throws SQLException, RemoteException {
		daffodilDBCallableStatement.setQueryTimeout(seconds);		
	}

	public void cancel() throws SQLException, RemoteException {
		daffodilDBCallableStatement.cancel();		
	}

	/**
	 * The warning chain is returned by value, so it is a snapshot that later warnings do not
	 * extend on the client.
	 */
	public SQLWarning getWarnings() throws SQLException, RemoteException {
		return daffodilDBCallableStatement.getWarnings();
	}

	public void clearWarnings() throws SQLException, RemoteException {
		daffodilDBCallableStatement.clearWarnings();		
	}

	public void setCursorName(String name) throws SQLException, RemoteException {
		daffodilDBCallableStatement.setCursorName(name);		
	}

	public boolean execute(String sql) throws SQLException, RemoteException {
		return daffodilDBCallableStatement.execute(sql);
	}

	public RmiResultSetInterface getResultSet() throws SQLException, RemoteException {
		ResultSet resultSet =  daffodilDBCallableStatement.getResultSet();
		return (resultSet == null) ? null : new DaffodilDBResultSetServerSide(resultSet);	
	}

	/**
	 * Returns -1 when the current result is a ResultSet or there are no more results.
	 */
	public int getUpdateCount() throws SQLException, RemoteException {
		return daffodilDBCallableStatement.getUpdateCount();
	}

	/**
	 * Moves to the next result and, by JDBC, implicitly closes the current ResultSet. A
	 * DaffodilDBResultSetServerSide handed out earlier then wraps a closed set. It returns true
	 * only if the new result is a ResultSet.
	 */
	public boolean getMoreResults() throws SQLException, RemoteException {
		return daffodilDBCallableStatement.getMoreResults();
	}

	public void setFetchDirection(int direction) throws SQLException, RemoteException {
		daffodilDBCallableStatement.setFetchDirection(direction);
	}

	public int getFetchDirection() throws SQLException, RemoteException {
		return daffodilDBCallableStatement.getFetchDirection();
	}

	/**
	 * The fetch size is only a hint to the driver about how many rows to fetch at a time, and 0
	 * leaves the choice to the driver.
	 */
	public void setFetchSize(int rows) throws SQLException, RemoteException {
		daffodilDBCallableStatement.setFetchSize(rows);
	}

	public int getFetchSize() throws SQLException, RemoteException {
		return daffodilDBCallableStatement.getFetchSize();
	}

	public int getResultSetConcurrency() throws SQLException, RemoteException {
		return daffodilDBCallableStatement.getResultSetConcurrency();
	}

	public int getResultSetType() throws SQLException, RemoteException {
		return daffodilDBCallableStatement.getResultSetType();
	}

	public void addBatch(String sql) throws SQLException, RemoteException {
		daffodilDBCallableStatement.addBatch(sql);
	}

	public void clearBatch() throws SQLException, RemoteException {
		daffodilDBCallableStatement.clearBatch();
	}

	/**
	 * Returns one update count per batch entry, in the order the entries were added. For example,
	 * two entries that changed 3 rows and 0 rows give {3, 0}.
	 */
	public int[] executeBatch() throws SQLException, RemoteException {
		return daffodilDBCallableStatement.executeBatch();
	}

	public RmiConnectionInterface getConnection() throws SQLException, RemoteException {
	
		Connection connection =  daffodilDBCallableStatement.getConnection(); 
		// Each call builds a new DaffodilDBConnectionServerSide, so repeated calls return distinct
		// remote objects for the same connection.
		return new DaffodilDBConnectionServerSide(connection);
	}
}
