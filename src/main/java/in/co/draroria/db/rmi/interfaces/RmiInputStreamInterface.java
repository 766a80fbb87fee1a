/*
 * Remote byte stream with java.io.InputStream's reading methods. A byte array passed to read
 * reaches the server as a serialized copy, so the caller's array is left as it was. getBytes
 * instead hands bytes back as its return value. Only mark, markSupported and getBytes declare no
 * IOException.
 */
package in.co.draroria.db.rmi.interfaces;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RmiInputStreamInterface extends Remote {
	public int read() throws IOException, RemoteException;
	public int read(byte[] buffer) throws IOException, RemoteException;
	public int read(byte[] buffer, int off, int len) throws IOException, RemoteException;
	public long skip(long byteCount) throws IOException, RemoteException;
	public int available() throws IOException, RemoteException;
	public void close() throws IOException, RemoteException;
	public void mark(int readLimit) throws RemoteException;
	public void reset() throws IOException, RemoteException;
	public boolean markSupported() throws RemoteException;
	public byte[] getBytes(int length, int pos) throws RemoteException;
}
