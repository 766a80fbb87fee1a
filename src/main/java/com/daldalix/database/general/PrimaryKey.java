package com.daldalix.database.general;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The primary-key values of one row; equal when the values are equal.
 */
public class PrimaryKey implements Serializable {

  private Object[] values;
  /**
   * Positions the values belong to, when the caller records them.
   */
  private int[] indexes;

  public PrimaryKey() {
  }

  public PrimaryKey(Object[] values) {
    this.values = values;
  }

  public Object[] getValues() {
    return values;
  }

  public void setValues(Object[] values) {
    this.values = values;
  }

  public void setIndexes(int[] indexes) {
    this.indexes = indexes;
  }

  public boolean equals(Object other) {
    return other instanceof PrimaryKey && Arrays.equals(values, ((PrimaryKey) other).values);
  }

  public int hashCode() {
    return Arrays.hashCode(values);
  }

  public String toString() {
    return values == null ? "null" : Arrays.asList(values).toString();
  }
}
