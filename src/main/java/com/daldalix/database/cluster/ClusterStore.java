package com.daldalix.database.cluster;

import com.daldalix.database.datadictionarysystem.ColumnProperties;
import com.daldalix.database.general._MemoryHandler;
import com.daldalix.database.resource.DException;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds and caches the cluster operations of each cluster address over the pages of its
 * TempFileManager.
 */
public class ClusterStore implements _MemoryHandler {

  TempFileManager clusterSource;
  /**
   * Cluster operations by ClusterAddress.
   */
  HashMap recordCache = new HashMap();

  public ClusterStore(TempFileManager clusterSource) {
    this.clusterSource = clusterSource;
  }

  /**
   * The operations of the cluster at the address; forRead is true when no owner will change it.
   */
  synchronized ClusterOperations getRowOperations(ColumnProperties columnProperties,
      ClusterAddress address, boolean forRead) throws DException {
    ClusterOperations operations = (ClusterOperations) recordCache.get(address);
    if (operations == null) {
      Page page = forRead ? clusterSource.getPage(address) : clusterSource.getPageForUpdate(address);
      operations = columnProperties.fixedTable ? (ClusterOperations) new FixedRecordCluster(
          columnProperties, page) : new VariableRecordCluster(columnProperties, page);
      recordCache.put(address, operations);
    }
    return operations;
  }

  /**
   * The same operations, set on the current page of their cluster.
   */
  synchronized ClusterOperations refreshRowOperations(ClusterOperations operations) throws DException {
    Page page = clusterSource.getPageForUpdate(operations.getCluster().clusterAddress);
    if (page != operations.getCluster()) {
      operations.setCluster(page);
    }
    return operations;
  }

  /**
   * Frees nothing: record keys and open transactions hold on to the cached operations.
   */
  public void shed_load(double size, int priority) throws DException {
  }

  public synchronized double get_size() throws DException {
    double size = 0;
    for (Iterator i = recordCache.values().iterator(); i.hasNext(); ) {
      size += ((ClusterOperations) i.next()).getTotalSize();
    }
    return size;
  }
}
