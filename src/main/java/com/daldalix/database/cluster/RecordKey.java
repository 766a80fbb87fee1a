package com.daldalix.database.cluster;

import java.lang.ref.WeakReference;

/**
 * The key of a stored record: the address of the cluster where it begins and its 1-based slot
 * there, with a weak reference to the cluster's operations when they are loaded. Equal when
 * address and slot are equal.
 */
public class RecordKey {

  public WeakReference reference;
  public long address;
  public int index;

  public RecordKey(ClusterOperations operations, long address, int index) {
    this(new WeakReference(operations), address, index);
  }

  public RecordKey(WeakReference reference, long address, int index) {
    this.reference = reference;
    this.address = address;
    this.index = index;
  }

  public boolean equals(Object other) {
    return other instanceof RecordKey && ((RecordKey) other).address == address
        && ((RecordKey) other).index == index;
  }

  public int hashCode() {
    return (int) (address ^ (address >>> 32)) * 31 + index;
  }

  public String toString() {
    return "RecordKey[" + address + "," + index + "]";
  }
}
