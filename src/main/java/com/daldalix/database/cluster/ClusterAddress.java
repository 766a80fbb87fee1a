package com.daldalix.database.cluster;

/**
 * The file address of a cluster and the cluster's size; equal when the addresses are equal.
 */
public class ClusterAddress {

  public long address;
  public int pageSize;

  public ClusterAddress(long address, int pageSize) {
    this.address = address;
    this.pageSize = pageSize;
  }

  public ClusterAddress(long address) {
    this(address, ClusterConstants.PAGE_SIZE);
  }

  public long value() {
    return address;
  }

  public boolean equals(Object other) {
    return other instanceof ClusterAddress && ((ClusterAddress) other).address == address;
  }

  public int hashCode() {
    return (int) (address ^ (address >>> 32));
  }

  public String toString() {
    return "ClusterAddress[" + address + "," + pageSize + "]";
  }
}
