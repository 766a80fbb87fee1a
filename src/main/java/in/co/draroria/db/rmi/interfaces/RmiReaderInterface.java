package in.co.draroria.db.rmi.interfaces;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Only bulk read and close are remote. There is no single-character read or skip.
 */
public interface RmiReaderInterface extends Remote {
	public void close() throws IOException, RemoteException ;
	public int read(char cbuf[], int off, int len) throws IOException, RemoteException ;
	/**
	 * At most length characters read from where the reader stands, or null at its end: a buffer
	 * passed to read is a copy, so a caller takes the characters through here.
	 */
	public char[] getChars(int length) throws IOException, RemoteException ;
}
