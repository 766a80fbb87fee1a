/*
 * Callback receiving each DistanceEvent through a single distanceNotify method.
 */
package com.daldalix.rbtreesizesequence;

public interface DistanceListener
{
  void distanceNotify( DistanceEvent distanceEvent );
}
