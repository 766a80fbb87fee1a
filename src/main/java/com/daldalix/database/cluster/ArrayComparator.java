/*
 * Orders rows held as Object arrays column by column, each column ascending or descending by its
 * flag in ascending; as an Externalizable it writes and reads only that flag array. A null row
 * sorts before any row regardless of direction, while null cells sort first in ascending columns
 * and last in descending ones. The first unequal column decides.
 */
package com.daldalix.database.cluster;

import com.daldalix.database.resource.DException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Comparator;

public class ArrayComparator implements Comparator,Externalizable {

  /**
   * Indexed by column; it must have at least as many entries as the first row has cells.
   */
  boolean[] ascending;
  public ArrayComparator(boolean[] ascending) {
    this.ascending = ascending;
  }

  public ArrayComparator()throws DException {
  }
  public int compareRows(Object record1, Object record2) {
    // 2 means both records are present and are compared column by column
    int result = record1 == null ? record2== null ? 0 : -1 :
        record2== null ? 1 : 2;
    if (result != 2) {
      return result;
    }
    Object[] value11 = (Object[])record1;
    Object[] value12 = (Object[])record2;
    int length = value11 == null ? 0 : value11.length;
    for (int i = 0; i < length; i++) {
      result = value11[i] == null ? value12[i] == null ? 0 : -1 :
          value12[i]== null ? 1 : compareValues(value11[i], value12[i]);
      if (result != 0) {
        // Example: cells 3 and 5 give -1; with ascending[i] false it returns 1.
        result = ascending[i] ? result : -result;
        return result;
      }
    }
    return 0;
  }

  public int compare(Object record1, Object record2) {
    // 2 means both records are present and are compared column by column
    int result = record1 == null ? record2== null ? 0 : -1 :
        record2== null ? 1 : 2;
    if (result != 2) {
      return result;
    }
    Object[] value11 = (Object[]) record1;
    Object[] value12 = (Object[]) record2;

    int length = value11 == null ? 0 : value11.length;

    for (int i = 0; i <length; i++) {
        try {
          Object value1 = value11[i];
          Object value2 = value12[i];
          result = (value1 == null) ? (value2 == null) ? 0 : -1 :
              (value2 == null) ? 1 : compareValues(value1, value2);
        }catch(Exception e){
          e.printStackTrace();
          return 0;
        }
        if (result != 0) {
          return ascending[i]? result: -result;
        }
      }
    return 0;
  }

  private int compareValues(Object value1, Object value2) {
    // Strings compare case-insensitively, so "abc" and "ABC" are equal; value2 must then be a
    // String too.
    if (value1 instanceof String) {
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
    ascending = (boolean[])in.readObject();
  }
  /**
   * writeExternal
   *
   * @param out ObjectOutput
   * @throws IOException
   */
  public void writeExternal(ObjectOutput out)throws IOException{
    out.writeObject(ascending);
  }
}
