/*
 * Lets an RMI client use a JDBC Clob held on the server by forwarding each call to the wrapped
 * Clob. Lengths, substrings and positions come back by copy. The character stream is wrapped in a
 * ReaderServerSide and the ASCII stream in an InputStreamServerSide, both remote objects rather
 * than copies.
 */
package in.co.draroria.db.rmi.server;

import in.co.draroria.db.rmi.interfaces.RmiClobInterface;
import in.co.draroria.db.rmi.interfaces.RmiInputStreamInterface;
import in.co.draroria.db.rmi.interfaces.RmiReaderInterface;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Clob;
import java.sql.SQLException;

public class DaffodilDBClobServerSide extends UnicastRemoteObject implements RmiClobInterface {

	Clob daffodilDBClob;
	
	public DaffodilDBClobServerSide(Clob daffodilDBClob) throws RemoteException{
		
		// A null Clob is refused here, so a caller holding a possibly null Clob must check it
		// before constructing this wrapper.
		if(daffodilDBClob == null) throw new IllegalArgumentException("daffodilDBClob Can't Be Null In DaffodilDBClobServerSide");
		
		this.daffodilDBClob = daffodilDBClob;
	}
	
	public long length() throws SQLException, RemoteException{
		return daffodilDBClob.length();
	}

	/**
	 * Positions are one-based, so getSubString(1, 5) returns the first five characters.
	 */
	public String getSubString(long pos, int length) throws SQLException, RemoteException{
		return daffodilDBClob.getSubString(pos, length);
	}

	public RmiReaderInterface getCharacterStream() throws SQLException,	RemoteException {
		return new ReaderServerSide(daffodilDBClob.getCharacterStream());
	}

	public RmiInputStreamInterface getAsciiStream() throws SQLException, RemoteException{
		return new InputStreamServerSide(daffodilDBClob.getAsciiStream());
	}

	/**
	 * Returns the one-based position of the first match at or after start, or -1 when there is
	 * none. For example, searching "b" in "abc" from 1 gives 2.
	 */
	public long position(String searchstr, long start) throws SQLException, RemoteException {
		return daffodilDBClob.position(searchstr, start);
	}

	/**
	 * The search Clob is a plain parameter, so RMI delivers a serialized copy of it rather than a
	 * remote reference.
	 */
	public long position(Clob searchstr, long start) throws SQLException, RemoteException{
		return daffodilDBClob.position(searchstr, start);
	}
}
