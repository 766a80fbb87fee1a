/*
 * Remote form of a JDBC prepared statement: setters by index, execution, batching and result
 * metadata. It is built on RmiStatementInterface and extended by RmiCallableStatementInterface.
 * Query results and metadata come back as remote references. Parameter values cross the wire two
 * ways. Streams and readers are passed as remote interfaces, so reading them takes calls back to
 * whatever object exports them. Blob, Clob, Ref, Array, dates and plain objects are sent by
 * serialization.
 */
package in.co.draroria.db.rmi.interfaces;

import java.math.BigDecimal;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public interface RmiPreparedStatementInterface extends Remote, RmiStatementInterface {
    public RmiResultSetInterface executeQuery() throws RemoteException, SQLException;
    public int executeUpdate() throws RemoteException, SQLException;
    public void setNull(int parameterIndex, int sqlType) throws RemoteException, SQLException;
    public void setBoolean(int parameterIndex, boolean x) throws RemoteException, SQLException;
    public void setByte(int parameterIndex, byte x) throws RemoteException, SQLException;
    public void setShort(int parameterIndex, short x) throws RemoteException, SQLException;
    public void setInt(int parameterIndex, int x) throws RemoteException, SQLException;
    public void setLong(int parameterIndex, long x) throws RemoteException, SQLException;
    public void setFloat(int parameterIndex, float x) throws RemoteException, SQLException;
    public void setDouble(int parameterIndex, double x) throws RemoteException, SQLException;
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws RemoteException, SQLException;
    public void setString(int parameterIndex, String x) throws RemoteException, SQLException;
    public void setBytes(int parameterIndex, byte x[]) throws RemoteException, SQLException;
    public void setDate(int parameterIndex, Date x) throws RemoteException, SQLException;
    public void setTime(int parameterIndex, Time x) throws RemoteException, SQLException;
    public void setTimestamp(int parameterIndex, Timestamp x) throws RemoteException, SQLException;
    /**
     * Unlike java.sql.PreparedStatement, the stream setters take RmiInputStreamInterface or
     * RmiReaderInterface. A local InputStream or Reader must therefore be wrapped in an object
     * implementing that interface before it can be passed. The length goes alongside it as a plain
     * int.
     */
    public void setAsciiStream(int parameterIndex, RmiInputStreamInterface x, int length) throws RemoteException, SQLException;
    public void setUnicodeStream(int parameterIndex, RmiInputStreamInterface x, int length) throws RemoteException, SQLException;
    public void setBinaryStream(int parameterIndex, RmiInputStreamInterface x, int length) throws RemoteException, SQLException;
    public void clearParameters() throws RemoteException, SQLException;
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws RemoteException, SQLException;
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws RemoteException, SQLException;
    /**
     * x travels by serialization unless it is a remote object, so its class must be serializable
     * and loadable on the server.
     */
    public void setObject(int parameterIndex, Object x) throws RemoteException, SQLException;
    public boolean execute() throws RemoteException, SQLException;
    public void addBatch() throws RemoteException, SQLException;
	public void setCharacterStream(int parameterIndex, RmiReaderInterface reader, int length) throws RemoteException, SQLException;
 	public void setRef(int parameterIndex, Ref x) throws RemoteException, SQLException;
 	public void setBlob(int parameterIndex, Blob x) throws RemoteException, SQLException;
 	public void setClob(int parameterIndex, Clob x) throws RemoteException, SQLException;
 	public void setArray(int parameterIndex, Array x) throws RemoteException, SQLException;
 	public RmiResultSetMetaDataInterface getMetaData() throws RemoteException, SQLException;
 	public void setDate(int parameterIndex, Date x, Calendar cal) throws RemoteException, SQLException;
 	public void setTime(int parameterIndex, Time x, Calendar cal) throws RemoteException, SQLException;
 	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws RemoteException, SQLException;
 	/**
 	 * Typed form of setNull that sends a type name besides the int sqlType.
 	 * RmiCallableStatementInterface repeats this exact signature.
 	 */
 	public void setNull(int parameterIndex, int sqlType, String typeName) throws RemoteException, SQLException;
}
