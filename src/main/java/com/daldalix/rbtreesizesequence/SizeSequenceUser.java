package com.daldalix.rbtreesizesequence;

import java.util.Comparator;

/**
 * The owner of the keys of a size sequence: it compares keys and counts the distance between two
 * of them.
 */
public interface SizeSequenceUser
{
  /**
   * Counts the distance from key1 towards key2, stopping after limit steps. The result packs the
   * distance and whether key2 was reached (RBTreeSizeSequenceUtility.getLong).
   */
  long traceDistance( Object key1, Object key2, int limit );

  Comparator getComparator();
}
