/*
 * Orders records by pulling chosen columns out of each record through a _RecordReader and
 * comparing them in turn, each in its own direction. columnIndexes and ascending are parallel
 * arrays; the first unequal column decides. Reader failures surface as DRuntimeException because
 * Comparator.compare cannot throw checked exceptions.
 */
package com.daldalix.database.cluster;

import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.resource.DRuntimeException;

import java.util.Comparator;

public class RecordReaderComparator implements Comparator
{
  private boolean[] ascending;
  private int[] columnIndexes;
   private _RecordReader reader;

  private RecordReaderComparator()throws DException{
  }
  public RecordReaderComparator(_RecordReader reader,int[] columnIndexes,boolean[] ascending)throws DException {
    this.ascending = ascending;
    this.reader = reader;
    this.columnIndexes = columnIndexes;
  }

  public int compare(Object record1, Object record2){
    try {
      // 2 means both records are present and are compared column by column
      int result = record1 == null ? record2 == null ?
          0 : -1 :
          record2 == null ? 1 :
          2;
      // A null record sorts first whatever the directions, since this return skips the ascending
      // flip.
      if (result != 2) {
        return result;
      }
      Object value1, value2;
      int length = columnIndexes.length;
      for (int i = 0; i < length; i++) {
        value1 = reader.getObject(columnIndexes[i], record1);
        value2 = reader.getObject(columnIndexes[i], record2);
        // Null cells sort before values, and this result is flipped for descending columns like
        // any other.
        if (value1 == null || value2 == null) {
          result = (value1 == null) ? (value2 == null) ? 0 : -1 :
              1;
        }
        else {
          result = compareColumnValues(value1, value2);
        }
        if (result != 0) {
          return ascending[i] ? result : -result;
        }
      }
      return 0;
    }catch(DException ex){
      ex.printStackTrace();
      throw new DRuntimeException(ex.getDseCode(),ex.getParameters());
    }
  }
  /**
   * compareColumnValues
   *
   * @param value1 Object
   * @param value2 Object
   * @return int
   */
  private int compareColumnValues(Object value1,
                                   Object value2) {
    int result;
    // If either side is a String both are cast, so a String against another type throws
    // ClassCastException; otherwise value1 must be Comparable with value2.
    if (value1 instanceof String || value2 instanceof String) {
      Object value3, value4;
      value3 = value1;
      value4 = value2;
      result = String.CASE_INSENSITIVE_ORDER.compare( (String) value3,
          (String) value4);
    }
    else{
      result =  ( (Comparable) value1).compareTo(value2);
    }
    return result;
  }
}
