/*
 * Remote form of a JDBC callable statement. It adds out-parameter registration and typed getters
 * that read out parameters by index. It also inherits every setter and execute method through
 * RmiPreparedStatementInterface and RmiStatementInterface. Blob, clob and array values come back
 * as remote interfaces, so reading their contents takes further remote calls. Ref, SQLWarning,
 * dates, numbers and strings come back as serialized values.
 */
package in.co.draroria.db.rmi.interfaces;

import java.math.BigDecimal;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public interface RmiCallableStatementInterface extends Remote, RmiPreparedStatementInterface {

	public void registerOutParameter(int parameterIndex, int sqlType) throws RemoteException, SQLException;
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws RemoteException, SQLException;
	/**
	 * Follows the JDBC pattern: primitive getters such as getInt cannot return null, so wasNull is
	 * asked after the last read. Each is its own remote call.
	 */
	public boolean wasNull() throws RemoteException, SQLException;
	public String getString(int parameterIndex) throws RemoteException, SQLException;
	public boolean getBoolean(int parameterIndex) throws RemoteException, SQLException;
	public byte getByte(int parameterIndex) throws RemoteException, SQLException;
	public short getShort(int parameterIndex) throws RemoteException, SQLException;
	public int getInt(int parameterIndex) throws RemoteException, SQLException;
	public long getLong(int parameterIndex) throws RemoteException, SQLException;
	public float getFloat(int parameterIndex) throws RemoteException, SQLException;
	public double getDouble(int parameterIndex) throws RemoteException, SQLException;
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws RemoteException, SQLException;
	public byte[] getBytes(int parameterIndex) throws RemoteException, SQLException;
	public Date getDate(int parameterIndex) throws RemoteException, SQLException;
	public Time getTime(int parameterIndex) throws RemoteException, SQLException;
	public Timestamp getTimestamp(int parameterIndex) throws RemoteException, SQLException;
	public Object getObject(int parameterIndex) throws RemoteException, SQLException;
	public BigDecimal getBigDecimal(int parameterIndex) throws RemoteException, SQLException;
	public Object getObject(int parameterIndex, Map<String,Class<?>> map) throws RemoteException, SQLException;
	public Ref getRef(int parameterIndex) throws RemoteException, SQLException;
	public RmiBlobInterface getBlob(int parameterIndex) throws RemoteException, SQLException;
	public RmiClobInterface getClob(int parameterIndex) throws RemoteException, SQLException;
	public RmiArrayInterface getArray(int parameterIndex) throws RemoteException, SQLException;
	/**
	 * The Calendar is not a remote object, so the server receives a serialized copy. Changes made
	 * to it there never reach the caller's instance. The same holds for the Time and Timestamp
	 * overloads.
	 */
	public Date getDate(int parameterIndex, Calendar cal) throws RemoteException, SQLException;
	public Time getTime(int parameterIndex, Calendar cal) throws RemoteException, SQLException;
	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws RemoteException, SQLException;
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws RemoteException, SQLException;
	public SQLWarning getWarnings() throws SQLException, RemoteException ;
	public void clearWarnings() throws SQLException, RemoteException;
	/**
	 * Has the same signature as setNull(int, int, String) in RmiPreparedStatementInterface, so it
	 * names that one method rather than adding an overload.
	 */
	public void setNull(int parameterIndex, int sqlType, String typeName) throws RemoteException, SQLException;
}
