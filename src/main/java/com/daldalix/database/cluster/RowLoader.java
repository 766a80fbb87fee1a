package com.daldalix.database.cluster;

import com.daldalix.database.datadictionarysystem.ColumnProperties;
import com.daldalix.database.resource.DException;

/**
 * Loads rows from the cluster store and manages their ownership.
 */


public class RowLoader{


  ClusterStore store;
  private Object lock = new Object();
  private Object owner = null;
  /**
   * constructor
   * @param np1 ClusterStore
   */
  RowLoader(ClusterStore np1) {
     store = np1;
  }
  /**
   * This method returns the row from clusterstore
   * @param columnProperties ColumnProperties
   * @param owner Owner
   * @param address Address
   * @throws DException Exception
   * @return Row
   */
  final RowHandle acquireRow(ColumnProperties columnProperties,
                       OwnerToken owner,
                        ClusterAddress address) throws DException{
    ClusterOperations clusterOperations = store.getRowOperations(columnProperties,address,false);
    // The second argument is 0 for rows loaded from the store and 1 for rows made by createRow.
    RowHandle rowHandle = new RowHandle(clusterOperations,0);
    // Ownership is taken before the row is recorded with the owner, so an owner only lists rows it
    // holds.
    acquireOwnership(owner,rowHandle) ;
    owner.addRow(rowHandle);
    return rowHandle;
  }

  /**
   * This method returns the row from clusterstore
   * @param clusterOperations ClusterOperations
   * @param owner Owner
   * @throws DException Exception
   * @return Row
   */
  final RowHandle loadRowLocked(ClusterOperations clusterOperations,
                        OwnerToken owner) throws DException{
    // The operations passed in are replaced by the store's refreshed ones before the handle is
    // built.
    clusterOperations = store.refreshRowOperations(clusterOperations);
    RowHandle rowHandle = new RowHandle(clusterOperations,0);
    acquireOwnership(owner,rowHandle) ;
    owner.addRow(rowHandle);
    return rowHandle;
  }

  /**
   * This method creates a new row in the clusterstore
   * @param columnProperties ColumnProperties
   * @param address Address
   * @throws DException Exception
   * @return Row
   */
  final RowHandle createRow(ColumnProperties columnProperties, ClusterAddress address) throws DException{
    ClusterOperations clusterOperations = store.getRowOperations(columnProperties,address,true);
    // A created row is neither owned nor added to any owner here.
    return new RowHandle(clusterOperations,1);
  }


  //Start region Ownership Operations
  final boolean acquireOwnership(OwnerToken requestor, RowHandle handle) throws DException {

    // Retries until the loader is free; the monitor is let go between tries so releaseOwnership
    // can get in. This never returns false.
    while (true) {
      synchronized (lock) {

        // The current owner asking again succeeds, so repeated acquires by one token do not block.
        // The requestor must not be null.
        if (owner == null || requestor.equals(owner)) {

          owner = requestor;
          return true;
        }
      }
    }
  }

  final void releaseOwnership(OwnerToken requester) throws DException {
    synchronized (lock) {
      // Only the current owner can release; a release by any other token is ignored.
      if (requester.equals(owner))
        owner = null;
    }
  }

  //End region Ownership Operations
}
