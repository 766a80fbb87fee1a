/*
 * Carries the outcome of a record delete so the caller can decide what to do with the page next.
 */
package com.daldalix.database.cluster;

final class DeleteResult {
  int totalRecords, recordsInCluster;
  boolean  hasPrecedingRecord, hasFollowingRecord;
  /**
   * True when the deleted slot held only part of a split record.
   */
  boolean wasLastRecordDeleted;
  Page cluster;

  DeleteResult(Page cluster, int totalRecords, int recordsInCluster,
               boolean hasPrecedingRecord, boolean hasFollowingRecord, boolean wasLastRecordDeleted
              ) {
    this.cluster = cluster;
    this.totalRecords = totalRecords;
    this.recordsInCluster = recordsInCluster;
    this.hasPrecedingRecord = hasPrecedingRecord;
    this.hasFollowingRecord = hasFollowingRecord;
    this.wasLastRecordDeleted = wasLastRecordDeleted;

  }
}
