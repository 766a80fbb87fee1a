package in.co.draroria.db.rmi.interfaces;

import java.rmi.Remote;

/**
 * Remote counterpart of java.sql.DatabaseMetaData.
 */
public interface RmiDatabaseMetaDataInterface extends Remote {
}
