/*
 * Adapts a remote XA resource to the javax.transaction.xa.XAResource interface, so a transaction
 * manager can drive a server-side branch over RMI. Each method forwards to the remote object
 * supplied at construction. Every Xid it sends is first wrapped in a new DXid. A RemoteException
 * becomes an XAException built from the message alone, so the remote cause and stack trace are
 * lost. Only start and end touch shared state: the static counter
 * RmiDaffodilDBXAConnection.global. Every method opens with D.pushCheck under its full name and
 * ends with D.pop in a finally block, so the pop runs whether the call returns or throws.
 */
package in.co.draroria.db.rmi;

import Debugger.D;

import in.co.draroria.db.rmi.interfaces.RmiXAResourceInterface;

import java.rmi.RemoteException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class RmiXAResource implements XAResource {

	/**
	 * Server-side resource that receives every forwarded call. It is set once by the constructor
	 * and never checked for null. isSameRM also compares it by equals.
	 */
	private RmiXAResourceInterface remote;
	public RmiXAResource(RmiXAResourceInterface remote){
		this.remote = remote;
	}

	public void commit(Xid xid, boolean onePhase) throws XAException  {
		if(D.pushCheck("in.co.draroria.db.rmi.RmiXAResource.commit")) { D.push(null, new Object[] { "Xid", xid, "onePhase", D.o(onePhase) }); }
		try {
			// The caller's Xid is sent inside a new DXid rather than as is. end, forget, prepare,
			// rollback and start do the same. recover takes no Xid and returns the remote array
			// without rewrapping it.
			remote.commit(new DXid(xid), onePhase);
		} catch(RemoteException e) {
			throw new XAException(e.getMessage());
		} finally {
			D.pop("in.co.draroria.db.rmi.RmiXAResource.commit");
		}
	}

	public void end(Xid xid, int flag) throws XAException {
		if(D.pushCheck("in.co.draroria.db.rmi.RmiXAResource.end")) { D.push(null, new Object[] { "Xid", xid, "Flag", D.o(flag) }); }
		try {
			remote.end(new DXid(xid), flag);
			// The decrement runs only after the remote end returns. If that call throws, the
			// counter keeps the increment made by the matching start.
			RmiDaffodilDBXAConnection.global--;
		} catch(RemoteException e) {
			throw new XAException(e.getMessage());
		} finally {
			D.pop("in.co.draroria.db.rmi.RmiXAResource.end");
		}
	}

	public void forget(Xid xid) throws XAException  {
		if(D.pushCheck("in.co.draroria.db.rmi.RmiXAResource.forget")) { D.push(null, new Object[] { "Xid", xid }); }
		try {
			remote.forget(new DXid(xid));
		} catch(RemoteException e) {
			throw new XAException(e.getMessage());
		} finally {
			D.pop("in.co.draroria.db.rmi.RmiXAResource.forget");
		}
	}

	public int getTransactionTimeout() throws XAException {
		if(D.pushCheck("in.co.draroria.db.rmi.RmiXAResource.getTransactionTimeout")) { D.push(null, new Object[] {null, null}); }
	    try {
	      // Every call is a fresh remote round trip. The value is not cached locally.
	      return remote.getTransactionTimeout();
	    } catch (RemoteException ex) {
	      throw new XAException(ex.getMessage());
	    } finally {
			D.pop("in.co.draroria.db.rmi.RmiXAResource.getTransactionTimeout");
		}
	}

	public boolean isSameRM(XAResource resource) throws XAException  {
		if(D.pushCheck("in.co.draroria.db.rmi.RmiXAResource.isSameRM")) { D.push(null, new Object[] { "XAResource", resource }); }
		try {
			// Decided locally, with no remote call. Returns true only when the argument is an
			// RmiXAResource over the same server resource; null gives false.
			boolean same = resource instanceof RmiXAResource
				&& remote.equals(((RmiXAResource) resource).remote);
			D.outP("", " isSame called ");
			D.setReturnValue(D.o(same));
			return same;
		} finally {
			D.pop("in.co.draroria.db.rmi.RmiXAResource.isSameRM");
		}
	}

	public int prepare(Xid xid) throws XAException {
		if(D.pushCheck("in.co.draroria.db.rmi.RmiXAResource.prepare")) { D.push(null, new Object[] { "Xid", xid }); }
		try {
			return remote.prepare(new DXid(xid));
		} catch(RemoteException e) {
			throw new XAException(e.getMessage());
		} finally {
			D.pop("in.co.draroria.db.rmi.RmiXAResource.prepare");
		}
	}

	public Xid[] recover(int flags) throws XAException  {
		if(D.pushCheck("in.co.draroria.db.rmi.RmiXAResource.recover")) { D.push(null, new Object[] { "param1", D.o(flags) }); }
		try {
			Xid[] result = remote.recover(flags);
			D.setReturnValue(result);
			return result;
		} catch(RemoteException e) {
			throw new XAException(e.getMessage());
		} finally {
			D.pop("in.co.draroria.db.rmi.RmiXAResource.recover");
		}
	}

	public void rollback(Xid xid) throws XAException  {
		if(D.pushCheck("in.co.draroria.db.rmi.RmiXAResource.rollback")) { D.push(null, new Object[] { "Xid", xid }); }
		try {
			remote.rollback(new DXid(xid));
		} catch(RemoteException e) {
			throw new XAException(e.getMessage());
		} finally {
			D.pop("in.co.draroria.db.rmi.RmiXAResource.rollback");
		}
	}

	public boolean  setTransactionTimeout(int transactionTimeOut) throws XAException {
		if(D.pushCheck("in.co.draroria.db.rmi.RmiXAResource.setTransactionTimeout")) { D.push(null, new Object[] { "transactionTimeOut", D.o(transactionTimeOut) }); }
		try {
			boolean result = remote.setTransactionTimeout(transactionTimeOut);
			D.setReturnValue(D.o(result));
			return result;
		} catch(RemoteException e) {
			throw new XAException(e.getMessage());
		} finally {
			D.pop("in.co.draroria.db.rmi.RmiXAResource.setTransactionTimeout");
		}
	}

	public void start(Xid xid, int flag) throws XAException {
		if(D.pushCheck("in.co.draroria.db.rmi.RmiXAResource.start")) { D.push(null, new Object[] { "Xid", xid, "Flag", D.o(flag) }); }
		try {
			// The increment happens before the remote call, so a start whose remote call throws
			// still leaves the counter one higher. A successful start followed by a successful end
			// leaves it where it began, for example 0 to 1 and back to 0.
			RmiDaffodilDBXAConnection.global++;
			remote.start(new DXid(xid), flag);
		} catch(RemoteException e) {
			throw new XAException(e.getMessage());
		} finally {
			D.pop("in.co.draroria.db.rmi.RmiXAResource.start");
		}
	}
}
