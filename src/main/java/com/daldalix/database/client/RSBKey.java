package com.daldalix.database.client;

/**
 * Key of a row in a RecordSetBuffer: treeKey is the key of the row in the buffer's tree and
 * rowValues the values of the row. Two keys are equal when their tree keys are.
 */
public class RSBKey {
  RSBKeyComparator comparator;
  Object treeKey;
  Object rowValues;

  public RSBKey(RSBKeyComparator comparator, Object treeKey, Object rowValues) {
    this.comparator = comparator;
    this.treeKey = treeKey;
    this.rowValues = rowValues;
  }

  public boolean equals(Object other) {
    if (!(other instanceof RSBKey)) {
      return false;
    }
    Object otherTreeKey = ( (RSBKey) other).treeKey;
    return treeKey == null ? otherTreeKey == null : treeKey.equals(otherTreeKey);
  }

  public int hashCode() {
    return treeKey == null ? 0 : treeKey.hashCode();
  }
}
