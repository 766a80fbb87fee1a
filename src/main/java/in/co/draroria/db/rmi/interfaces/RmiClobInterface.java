/*
 * Offers a remote, read-only view of a clob: its length, substrings and position searches by
 * string or clob. Its character and ASCII streams come back as remote references, so each read
 * from them is another remote call.
 */
package in.co.draroria.db.rmi.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Clob;
import java.sql.SQLException;

public interface RmiClobInterface extends Remote {
	public long length() throws SQLException, RemoteException;
	public String getSubString(long pos, int length) throws SQLException, RemoteException;
	public RmiReaderInterface getCharacterStream() throws SQLException, RemoteException;
	public RmiInputStreamInterface getAsciiStream() throws SQLException, RemoteException;
	public long position(String searchStr, long start) throws SQLException, RemoteException;
	public long position(Clob searchStr, long start) throws SQLException, RemoteException;
}
