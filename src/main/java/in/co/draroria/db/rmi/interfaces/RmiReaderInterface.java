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
}
