package com.daldalix.database.cluster;

/**
 * The cluster operations handed out by a RowLoader, with how they were obtained: 0 loaded for an
 * owner, 1 created for reading.
 */
public class RowHandle {

  private ClusterOperations operations;
  int kind;

  RowHandle(ClusterOperations operations, int kind) {
    this.operations = operations;
    this.kind = kind;
  }

  public ClusterOperations getOperations() {
    return operations;
  }
}
