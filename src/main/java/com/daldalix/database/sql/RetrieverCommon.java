package com.daldalix.database.sql;

import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * Static helpers shared by the retrievers that combine other retrievers.
 */
public class RetrieverCommon {

  /**
   * The int values of a list of Integers, in order.
   */
  public static int[] getIntArray(ArrayList list) {
    int[] array = new int[list.size()];
    for (int i = 0; i < array.length; i++) {
      array[i] = ((Integer) list.get(i)).intValue();
    }
    return array;
  }

  /**
   * Splits columns and values of a combined row by retriever: entry [i][0] holds the column
   * indexes in retriever i (Integers) and [i][1] the values given for them.
   */
  public static ArrayList[][] getDataAtAppropriatePosition(int[] columns, Object[] values,
      _RecordReader recordReader, int retrieverCount) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
