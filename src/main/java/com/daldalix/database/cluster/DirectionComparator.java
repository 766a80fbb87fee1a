/*
 * Compares single values in one direction, null before non-null and Strings case-insensitively,
 * and serializes just that direction as one boolean.
 */
package com.daldalix.database.cluster;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Comparator;

public class DirectionComparator implements Comparator,Externalizable {

  boolean ascending;
  public DirectionComparator(boolean ascending) {
    this.ascending = ascending;
  }

  /**
   * Public no-argument constructor needed to rebuild the object from its external form.
   */
  public DirectionComparator() {
  }

  public int compare(Object o1, Object o2) {
    int result = (o1 == null) ?
        (o2 == null) ? 0 : -1 :
        (o2 == null) ? 1 :
        compareValues(o1, o2);
    // The flip also covers nulls, so a descending comparator puts nulls last: compare(null, "x")
    // gives -1 ascending and 1 descending.
    result = ascending ? result : -result;
    return result;
  }

  private int compareValues(Object value1, Object value2) {
    if (value1 instanceof String) {
      // value2 must also be a String here, or the cast fails.
      return String.CASE_INSENSITIVE_ORDER.compare((String) value1, (String) value2);
    }
    return ( (Comparable) value1).compareTo(value2);
  }
  /**
   * readExternal
   *
   * @param in ObjectInput
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException{
    ascending = in.readBoolean();
  }
  /**
   * writeExternal
   *
   * @param out ObjectOutput
   * @throws IOException
   */
  public void writeExternal(ObjectOutput out)throws IOException{
    out.writeBoolean(ascending);
  }
}
