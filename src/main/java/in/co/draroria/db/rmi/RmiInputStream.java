/*
 * Wraps a remote stream as a local InputStream, with one remote call for each read, skip,
 * available or close. read(byte[], int, int) asks the remote side for the bytes and copies them
 * into the caller's buffer.
 */
package in.co.draroria.db.rmi;

import in.co.draroria.db.rmi.interfaces.RmiInputStreamInterface;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

/**
 * InputStream over a remote RmiInputStreamInterface. Bytes come back through getBytes, since a
 * buffer sent to the remote side is a copy. A RemoteException becomes an IOException carrying its
 * message.
 */
public class RmiInputStream extends InputStream {

	RmiInputStreamInterface inputStream;

	public RmiInputStream(RmiInputStreamInterface inputStream) {
		this.inputStream = inputStream;
	}

	public int read() throws IOException {
		try {
			return inputStream.read();
		} catch (RemoteException e) {
			throw new IOException(e.getMessage());
		}
	}

	public int read(byte[] buffer, int off, int len) throws IOException {
		// A zero-length request returns 0 without a remote call, as InputStream requires.
		if (len == 0) {
			return 0;
		}
		try {
			// The remote side gets the length and offset. A null result means end of stream and
			// gives -1.
			byte[] bytes = inputStream.getBytes(len, off);
			if (bytes == null) {
				return -1;
			}
			// The returned array may be shorter than len; only its bytes are copied, starting at
			// off.
			System.arraycopy(bytes, 0, buffer, off, bytes.length);
			return bytes.length;
		} catch (RemoteException e) {
			throw new IOException(e.getMessage());
		}
	}

	public long skip(long byteCount) throws IOException {
		try {
			// The count skipped is whatever the remote side reports.
			return inputStream.skip(byteCount);
		} catch (RemoteException e) {
			throw new IOException(e.getMessage());
		}
	}

	public int available() throws IOException {
		try {
			return inputStream.available();
		} catch (RemoteException e) {
			throw new IOException(e.getMessage());
		}
	}

	public void close() throws IOException {
		try {
			inputStream.close();
		} catch (RemoteException e) {
			throw new IOException(e.getMessage());
		}
	}
}
