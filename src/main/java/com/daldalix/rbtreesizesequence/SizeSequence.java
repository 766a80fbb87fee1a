package com.daldalix.rbtreesizesequence;

/**
 * Contract for a keyed sequence that reports to a registered user: objects are added relative to a
 * reference key with a distance, then changed or removed by key, found by floor, ceiling or
 * nearest key, and walked in sequence order or tree order.
 */
public interface SizeSequence
{
  public void setRBTreeSizeSequenceUser( SizeSequenceUser obj );
	
  /**
   * The demos pass null as key1 for the first object of a chain and the previous object's key
   * otherwise.
   */
  public void add( Object key1, int distance, Object object );
  public void invalidate(Object key);
  public void update( Object key, Object object);
  public void insert( Object key);
  public void delete( Object key);
  public Object getFloorKey( Object key);
  public Object getCeilKey( Object key);
  public Object getTreeTopKey();
  public Object getTreeBottomKey();
  public Object getTopKey();
  public Object getBottomKey();
  public Object getObjectAtKey(Object key);
  public Object locateNearestKey(Object key);
  public Object getNext(Object key);
  public Object getPrevious(Object key);
  public Object getTreeNext(Object key);
  public Object getTreePrevious(Object key);
  public void show();
}
