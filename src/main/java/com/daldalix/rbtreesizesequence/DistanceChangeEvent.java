/*
 * Value object that carries two location ids and a change amount in package-visible fields; the
 * no-argument constructor leaves the ids null and the change 0.
 */
package com.daldalix.rbtreesizesequence;

public class DistanceChangeEvent
{
    Object locationId1,locationId2;
    int change;

    public DistanceChangeEvent(Object locationId1,Object locationId2,int change)
    {
        this.locationId1 = locationId1;
        this.locationId2 = locationId2;
        this.change = change;
    }

    public int getChange()
    {
        return change;
    }

    public Object getLocationId1()
    {
        return locationId1;
    }
    public Object getLocationId2()
    {
        return locationId2;
    }
    public DistanceChangeEvent(){}
}
