/*
 * Holds two location ids and the distance between them in package-visible fields, with no
 * accessors.
 */
package com.daldalix.rbtreesizesequence;

public class DistanceKnownEvent
{
    Object locationId1,locationId2;
    int distance;

    public DistanceKnownEvent(Object locationId1,Object locationId2,int distance)
    {
        this.locationId1 = locationId1;
        this.locationId2 = locationId2;
        this.distance = distance;
    }
}
