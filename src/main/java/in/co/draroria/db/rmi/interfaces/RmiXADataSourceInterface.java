package in.co.draroria.db.rmi.interfaces;

import java.rmi.Remote;

/**
 * Remote counterpart of javax.sql.XADataSource.
 */
public interface RmiXADataSourceInterface extends Remote {
}
