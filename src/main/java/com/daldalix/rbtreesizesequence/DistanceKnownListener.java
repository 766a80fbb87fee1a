/*
 * Callback for when a distance becomes known or later changes.
 */
package com.daldalix.rbtreesizesequence;

public interface DistanceKnownListener
{
  void distanceKnown( DistanceKnownEvent distanceKnownEvent );
  void distanceChanged( DistanceChangeEvent distanceChangeEvent );
}
