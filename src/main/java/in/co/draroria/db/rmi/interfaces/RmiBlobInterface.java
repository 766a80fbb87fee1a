/*
 * Offers a remote, read-only view of a blob: its length, byte ranges, pattern searches and a
 * binary stream returned as a remote reference. The Blob overload of position sends its pattern as
 * a serialized argument.
 */
package in.co.draroria.db.rmi.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.SQLException;

public interface RmiBlobInterface extends Remote {
	public long length() throws SQLException, RemoteException;
	public byte[] getBytes(long pos, int length) throws SQLException, RemoteException;
	public RmiInputStreamInterface getBinaryStream() throws SQLException, RemoteException;
	public long position(byte[] pattern, long start) throws SQLException, RemoteException;
	public long position(Blob pattern, long start) throws SQLException, RemoteException;
}
