/*
 * Operations a cluster page implementation offers: inserting, updating and deleting records,
 * reading them back, walking valid slots and resetting or compacting the page.
 */
package com.daldalix.database.cluster;

import com.daldalix.database.resource.DException;

public interface ClusterOperations {

  /**
   * Status codes put in the first element of insertRecord's result; with RESULT_PARTIAL the second
   * element tells how many columns were stored.
   */
  final int RESULT_NONE = 0;
  final int RESULT_PARTIAL = 1;
  final int RESULT_FULL = 2;

  int[] insertRecord(byte[][] record, int startColumnIndex) throws DException;

  public int updateRecord(int recordindex,int[] columnIndexes, byte[][] values,int colIndex)throws
      DException;

  DeleteResult deleteRecord(int recordIndex) throws DException;

  BasicRow getRecord(int index, int columnCount) throws DException;

  public int getSlotCount()throws DException;

  Page getCluster();
  void setCluster(Page cluster)throws DException;

  /**
   * Record positions are 1-based; -1 means no valid record was found.
   */
  int findNextRecord(int recordIndex) throws DException;

  int findPreviousRecord(int recordIndex) throws DException;

  int fetchColumns(int firstColumn, int recordIndex, int[] columnIndexes,
                   Object[] destination) throws DException ;

  public void updateNextPointer(long value,int recordIndex,int location)throws
      DException;

  public void reset(boolean toBeFullyReset)throws DException;
  public int getRecordCount();
  double getTotalSize() throws DException;

  void defragment() throws DException;

  void refresh()throws DException;
}
