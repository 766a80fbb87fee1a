/*
 * Shared sizes, flag bytes and limits for cluster pages; the variable-record cluster reads and
 * writes its slots with these.
 */
package com.daldalix.database.cluster;

import com.daldalix.database.general.ByteConverter;

public interface ClusterConstants {

  final int HEADER_SIZE = 8;
  final int SHORT_SIZE = 2;
  final int CLUSTER_HEADER_SIZE = 60;
  final int CLUSTER_FOOTER_SIZE = 70;
  final long MAX_RECORD_ID = 90L;

  final byte FLAG_NULL = 1;
  final byte FLAG_NOT_NULL = (byte)0x000;
  final byte FLAG_LAST = (byte)0x002;

  final byte FLAG_PRESENT = (byte)0x001;
  final byte FLAG_ABSENT = (byte)0x000;
  /**
   * In a slot's count byte it marks a whole record; any other value is the number of columns a
   * split piece holds.
   */
  final byte FLAG_NONE = (byte)0xFF;

  final int BYTE_MASK = 0xFF;

  final int PAGE_SIZE = 16000;

  final byte[] HEADER_OFFSET_BYTES = ByteConverter.getBytes(new Long(50L));
  final String VERSION = "01.01.01.00";

  final int SMALL_CLUSTER_LIMIT = 160;
  final int MEDIUM_CLUSTER_LIMIT = 260;
  final int LARGE_CLUSTER_LIMIT = 300;

  final String MIN_COLUMN_COUNT="5";
  final String MAX_COLUMN_COUNT="20";

}
