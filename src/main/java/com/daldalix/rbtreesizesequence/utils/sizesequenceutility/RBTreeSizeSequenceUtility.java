package com.daldalix.rbtreesizesequence.utils.sizesequenceutility;

/**
 * Packs the two ints that traceDistance returns into one long: the distance in the high 32 bits,
 * the code (1 when the target was reached, 0 when the limit was hit) in the low 32 bits.
 */
public class RBTreeSizeSequenceUtility {

  public static long getLong(int first, int second) {
    return ((long) first << 32) | (second & 0xFFFFFFFFL);
  }

  /**
   * @param packed Long made by getLong
   */
  public static int getFirstInt(Object packed) {
    return (int) (((Long) packed).longValue() >> 32);
  }

  public static int getSecondInt(long packed) {
    return (int) packed;
  }
}
