/*
 * Adds to SizeSequence the upkeep of gaps between location ids: measuring them, finding the key or
 * location a given distance from an id, invalidating, refreshing or shifting a segment by a delta,
 * and keeping DistanceAdapter listeners for fireDistanceEvent. Only signatures are declared, so
 * what forced, validity and event order mean rests with each implementation.
 */
package com.daldalix.rbtreesizesequence;

/**
 * A size sequence that also knows the distances between its keys and tells listeners of them.
 */
public interface SizeSequenceInterface extends SizeSequence
{
  int getDistance( Object locationIdFrom, Object locationIdTo );
  int getDistance( Object locationIdFrom, Object locationIdTo, boolean forced );
  long checkDistance( Object locationIdFrom, Object locationIdTo, int gotDistance );
  LocationInformation getLocationInformation( LocationInformation locationInformation );
  LocationInformation getLocationInformation( Object locationId, int distance );
  void markInvalid( Object locationIdFrom, Object locationIdTo );
  int refreshSegment( Object locationIdFrom, Object locationIdTo );
  void updateSegment( Object locationIdFrom, Object locationIdTo, int delta );
  void addDistanceListener( DistanceAdapter adapter );
  void removeDistanceListener( DistanceAdapter adapter );
  void fireDistanceEvent( Object locationId1, Object locationId2, int distance, int operation );
  boolean isSizeSequenceValid();
  Object getKeyAtDistance( Object locationId, int distance );
  void showSequentially();
}
