package in.co.draroria.db.rmi;

import in.co.draroria.db.rmi.interfaces.RmiReaderInterface;

import java.io.IOException;
import java.io.Reader;
import java.rmi.RemoteException;

/**
 * Reader over a remote RmiReaderInterface. A RemoteException becomes an IOException carrying its
 * message.
 */
public class RmiReader extends Reader {

	RmiReaderInterface reader;

	public RmiReader(RmiReaderInterface reader) {
		this.reader = reader;
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		try {
			return reader.read(cbuf, off, len);
		} catch (RemoteException e) {
			throw new IOException(e.getMessage());
		}
	}

	public void close() throws IOException {
		try {
			reader.close();
		} catch (RemoteException e) {
			throw new IOException(e.getMessage());
		}
	}
}
