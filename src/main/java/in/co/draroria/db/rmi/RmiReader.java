package in.co.draroria.db.rmi;

import in.co.draroria.db.rmi.interfaces.RmiReaderInterface;

import java.io.IOException;
import java.io.Reader;
import java.rmi.RemoteException;

/**
 * Reader over a remote RmiReaderInterface. Characters come back through getChars, since a buffer
 * sent to the remote side is a copy. A RemoteException becomes an IOException carrying its
 * message.
 */
public class RmiReader extends Reader {

	RmiReaderInterface reader;

	public RmiReader(RmiReaderInterface reader) {
		this.reader = reader;
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		try {
			char[] chars = reader.getChars(len);
			if (chars == null) {
				return -1;
			}
			System.arraycopy(chars, 0, cbuf, off, chars.length);
			return chars.length;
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
