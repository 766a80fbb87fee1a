package in.co.draroria.db.rmi;

import java.io.Serializable;
import java.util.Arrays;

import javax.transaction.xa.Xid;

/**
 * Serializable copy of a transaction manager's Xid, sent to the server in every XA call. Two DXids
 * are equal when their format id and both identifiers are equal, so the server finds a branch by
 * a copy.
 */
public class DXid implements Xid, Serializable {

	private int formatId;
	private byte[] globalTransactionId;
	private byte[] branchQualifier;

	public DXid(Xid xid) {
		formatId = xid.getFormatId();
		globalTransactionId = xid.getGlobalTransactionId();
		branchQualifier = xid.getBranchQualifier();
	}

	public int getFormatId() {
		return formatId;
	}

	public byte[] getGlobalTransactionId() {
		return globalTransactionId;
	}

	public byte[] getBranchQualifier() {
		return branchQualifier;
	}

	public boolean equals(Object other) {
		if (!(other instanceof Xid)) {
			return false;
		}
		Xid xid = (Xid) other;
		return formatId == xid.getFormatId()
				&& Arrays.equals(globalTransactionId, xid.getGlobalTransactionId())
				&& Arrays.equals(branchQualifier, xid.getBranchQualifier());
	}

	public int hashCode() {
		return formatId ^ Arrays.hashCode(globalTransactionId) ^ Arrays.hashCode(branchQualifier);
	}
}
