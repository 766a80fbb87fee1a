package com.daldalix.rbtreesizesequence;

/**
 * The owner of records of one constant size, as ConstantSizeSequence asks it.
 */
public interface ConstantSizeSequenceUser extends SizeSequenceUser
{
  int getRecordSize();
  int getNoOfRecords();
  int getInterRecordMargin();
  Object getNearestTopLocationId( Object locationId );
  int getRecordCountBetween( Object locationIdFrom, Object locationIdTo );
  LocationInformation getLocationInformationAfter( Object locationId, int noOfRecords );
}
