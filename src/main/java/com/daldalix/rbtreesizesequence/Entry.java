/*
 * Tree node that also carries an integer distance from its parent, shown as key <<distance>> and
 * ordered by key through the base node's comparison. A short circuit returns equality when both
 * entries hold the very same key object.
 */
package com.daldalix.rbtreesizesequence;

import com.daldalix.rbtreesizesequence.utils.rbtree.RBTreeNode;

import java.util.Comparator;

public class Entry extends RBTreeNode implements Comparable
{
  /**
   * Distance from the parent, set at construction and replaceable through the setter; no range is
   * enforced.
   */
  int distance;
  public Entry( Object key , Entry parent , int distance )
  {
    super( key , parent );
    this.distance = distance;
  }

  public Entry( Object key , RBTreeNode parent , Comparator comparator , int distance )
  {
    super( key , parent , comparator );
    this.distance = distance;
  }

  public void setDistancFromParent( int distance )
  {
    this.distance = distance;
  }

  public int getDistanceFromParent()
  {
    return distance;
  }

  public void show()
  {
    System.out.println( "" + this + "\t\t" + ( parent == null ? "null\t" : "" + parent ) + "\t\t" + ( left == null ? "null\t" : "" + left ) + "\t\t" + ( right == null ? "null\t" : "" + right ) + "\t\t" + ( ( color ) ? " BLACK " : " RED " ) );
   }

  public String toString()
  {
    return "" + key + " <<" +  distance + ">>";
  }

  /**
   * Returns 0 when both keys are the same reference, otherwise defers to RBTreeNode.compareTo; obj
   * must be an Entry or the cast throws.
   */
  public int compareTo(  Object obj )
  {
    if( this.key == ( ( Entry )obj ).getKey()  )
      return 0;
    return super.compareTo( obj );

  }

}
