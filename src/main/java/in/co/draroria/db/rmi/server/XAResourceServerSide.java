/*
 * Passes a transaction manager's XA calls through RMI to one XAResource of the server, unchanged
 * and in the order they arrive. Each method declares XAException, so a failure of the resource
 * reaches the client with its error code intact. The class keeps no state besides the resource
 * itself.
 */
package in.co.draroria.db.rmi.server;

import in.co.draroria.db.rmi.interfaces.RmiXAResourceInterface;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Remote wrapper over an XA resource. It is exported on construction and forwards each call.
 */
public class XAResourceServerSide extends UnicastRemoteObject implements RmiXAResourceInterface {

	XAResource xaResource;

	public XAResourceServerSide(XAResource xaResource) throws RemoteException {
		this.xaResource = xaResource;
	}

	public void commit(Xid xid, boolean onePhase) throws XAException, RemoteException {
		xaResource.commit(xid, onePhase);
	}

	public void end(Xid xid, int flags) throws XAException, RemoteException {
		xaResource.end(xid, flags);
	}

	public void forget(Xid xid) throws XAException, RemoteException {
		xaResource.forget(xid);
	}

	public int getTransactionTimeout() throws XAException, RemoteException {
		return xaResource.getTransactionTimeout();
	}

	/**
	 * Returns the vote of the resource: XA_OK, or XA_RDONLY when no commit follows for this
	 * branch.
	 */
	public int prepare(Xid xid) throws XAException, RemoteException {
		return xaResource.prepare(xid);
	}

	/**
	 * The flag is TMSTARTRSCAN, TMENDRSCAN or TMNOFLAGS, as for XAResource; the Xids go back to
	 * the client as serialized copies.
	 */
	public Xid[] recover(int flag) throws XAException, RemoteException {
		return xaResource.recover(flag);
	}

	public void rollback(Xid xid) throws XAException, RemoteException {
		xaResource.rollback(xid);
	}

	public boolean setTransactionTimeout(int seconds) throws XAException, RemoteException {
		return xaResource.setTransactionTimeout(seconds);
	}

	public void start(Xid xid, int flags) throws XAException, RemoteException {
		// A branch usually runs start, then end, then prepare and commit, or else rollback; this
		// class leaves checking that order to the resource.
		xaResource.start(xid, flags);
	}
}
