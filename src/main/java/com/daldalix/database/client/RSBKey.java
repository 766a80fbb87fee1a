package com.daldalix.database.client;

/**
 * Key of a row in a RecordSetBuffer: int_ is the key of the row in the buffer's tree and if_ the
 * values of the row. Two keys are equal when their tree keys are.
 */
public class RSBKey {
  RSBKeyComparator comparator;
  Object int_;
  Object if_;

  public RSBKey(RSBKeyComparator comparator, Object treeKey, Object rowValues) {
    this.comparator = comparator;
    this.int_ = treeKey;
    this.if_ = rowValues;
  }

  public boolean equals(Object other) {
    if (!(other instanceof RSBKey)) {
      return false;
    }
    Object otherTreeKey = ( (RSBKey) other).int_;
    return int_ == null ? otherTreeKey == null : int_.equals(otherTreeKey);
  }

  public int hashCode() {
    return int_ == null ? 0 : int_.hashCode();
  }
}
