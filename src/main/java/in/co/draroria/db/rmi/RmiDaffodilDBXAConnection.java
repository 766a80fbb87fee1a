package in.co.draroria.db.rmi;

/**
 * The XA connection of a client over RMI. global counts the transaction branches that
 * RmiXAResource has started and not yet ended.
 */
public class RmiDaffodilDBXAConnection {

	static int global;
}
