/*
 * Declares the two-phase commit calls that a transaction manager makes, through RMI, on an XA
 * resource held by the server. There is one call for each XAResource method.
 */
package in.co.draroria.db.rmi.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * Remote counterpart of javax.transaction.xa.XAResource. Each Xid is sent as a serializable copy.
 */
public interface RmiXAResourceInterface extends Remote {
	public void commit(Xid xid, boolean onePhase) throws XAException, RemoteException;
	public void end(Xid xid, int flags) throws XAException, RemoteException;
	public void forget(Xid xid) throws XAException, RemoteException;
	public int getTransactionTimeout() throws XAException, RemoteException;
	/**
	 * As with XAResource, returns XA_OK, or XA_RDONLY when the branch changed nothing and needs no
	 * commit.
	 */
	public int prepare(Xid xid) throws XAException, RemoteException;
	/**
	 * The returned Xids travel back by value, so the client gets copies of the prepared branches.
	 */
	public Xid[] recover(int flag) throws XAException, RemoteException;
	public void rollback(Xid xid) throws XAException, RemoteException;
	public boolean setTransactionTimeout(int seconds) throws XAException, RemoteException;
	public void start(Xid xid, int flags) throws XAException, RemoteException;
}
