package in.co.draroria.db.rmi.server;

import in.co.draroria.db.rmi.interfaces.RmiInputStreamInterface;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote wrapper over an InputStream of the server. It is exported on construction and forwards
 * each call. A buffer passed to read is a copy, so a client takes the data through getBytes.
 */
public class InputStreamServerSide extends UnicastRemoteObject implements RmiInputStreamInterface {

	InputStream inputStream;

	public InputStreamServerSide(InputStream inputStream) throws RemoteException {
		this.inputStream = inputStream;
	}

	public int read() throws IOException, RemoteException {
		return inputStream.read();
	}

	public int read(byte[] buffer) throws IOException, RemoteException {
		return inputStream.read(buffer);
	}

	public int read(byte[] buffer, int off, int len) throws IOException, RemoteException {
		return inputStream.read(buffer, off, len);
	}

	public long skip(long byteCount) throws IOException, RemoteException {
		return inputStream.skip(byteCount);
	}

	public int available() throws IOException, RemoteException {
		return inputStream.available();
	}

	public void close() throws IOException, RemoteException {
		inputStream.close();
	}

	public void mark(int readLimit) throws RemoteException {
		inputStream.mark(readLimit);
	}

	public void reset() throws IOException, RemoteException {
		inputStream.reset();
	}

	public boolean markSupported() throws RemoteException {
		return inputStream.markSupported();
	}

	/**
	 * Reads at most length bytes from where the stream stands and returns them, or null at the end
	 * of the stream. pos is the offset at which the caller places them in its own buffer.
	 */
	public byte[] getBytes(int length, int pos) throws RemoteException {
		try {
			byte[] buffer = new byte[length];
			int count = inputStream.read(buffer, 0, length);
			if (count == -1) {
				return null;
			}
			if (count == length) {
				return buffer;
			}
			byte[] result = new byte[count];
			System.arraycopy(buffer, 0, result, 0, count);
			return result;
		} catch (IOException ex) {
			throw new RemoteException(ex.getMessage());
		}
	}
}
