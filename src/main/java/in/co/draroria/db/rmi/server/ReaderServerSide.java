/*
 * Lets a client pull characters from a server Reader in chunks: getChars makes one read and sends
 * back only the characters that read filled, with null marking the end.
 */
package in.co.draroria.db.rmi.server;

import in.co.draroria.db.rmi.interfaces.RmiReaderInterface;

import java.io.IOException;
import java.io.Reader;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote wrapper over a Reader of the server. It is exported on construction and forwards each
 * call.
 */
public class ReaderServerSide extends UnicastRemoteObject implements RmiReaderInterface {

	Reader reader;

	public ReaderServerSide(Reader reader) throws RemoteException {
		this.reader = reader;
	}

	public int read(char[] cbuf, int off, int len) throws IOException, RemoteException {
		return reader.read(cbuf, off, len);
	}

	/**
	 * One read may fill fewer than length characters, so the array is cut to the count. For
	 * example, length 8 with 5 characters left gives 5 characters, and a count of 0 gives an empty
	 * array rather than null.
	 */
	public char[] getChars(int length) throws IOException, RemoteException {
		char[] buffer = new char[length];
		int count = reader.read(buffer, 0, length);
		if (count == -1) {
			return null;
		}
		char[] result = new char[count];
		System.arraycopy(buffer, 0, result, 0, count);
		return result;
	}

	public void close() throws IOException, RemoteException {
		reader.close();
	}
}
