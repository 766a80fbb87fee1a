/*
 * Lets an RMI client use a JDBC Blob held on the server by forwarding each call to the wrapped
 * Blob. Byte arrays and positions come back by copy, while the binary stream is wrapped in an
 * InputStreamServerSide remote object and not copied.
 */
package in.co.draroria.db.rmi.server;

import in.co.draroria.db.rmi.interfaces.RmiBlobInterface;
import in.co.draroria.db.rmi.interfaces.RmiInputStreamInterface;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Blob;
import java.sql.SQLException;

public class DaffodilDBBlobServerSide extends UnicastRemoteObject implements RmiBlobInterface {

	Blob  daffodilDBBlob;
	
	public DaffodilDBBlobServerSide(Blob daffodilDBBlob)  throws RemoteException{
		
		if(daffodilDBBlob == null){
			throw new IllegalArgumentException("DaffodilDBBlob Can't Be Null In DaffodilDBBlobServerSide");
		}
		this.daffodilDBBlob = daffodilDBBlob;
	}
	
	public long length() throws SQLException, RemoteException{
		return daffodilDBBlob.length();
	}

	/**
	 * Positions are one-based, so getBytes(1, 16) returns the first sixteen bytes.
	 */
	public byte[] getBytes(long pos, int length) throws SQLException, RemoteException{
		return daffodilDBBlob.getBytes(pos, length);
	}

	public RmiInputStreamInterface getBinaryStream() throws SQLException, RemoteException{
		return new InputStreamServerSide(daffodilDBBlob.getBinaryStream());
	}

	public long position(byte[] pattern, long start) throws SQLException, RemoteException{
		return daffodilDBBlob.position(pattern, start);
	}

	/**
	 * The pattern Blob is an ordinary parameter, not a remote reference, so RMI delivers a
	 * serialized copy of it to this method.
	 */
	public long position(Blob pattern, long start) throws SQLException, RemoteException{
		return daffodilDBBlob.position(pattern, start);
	}
}
