/*
 * Listener holding two location ids, whose two callbacks do nothing and are left for subclasses to
 * override; its equality and text form come from the id pair.
 */
package com.daldalix.rbtreesizesequence;

public class DistanceKnownAdapter implements DistanceKnownListener
{
    private Object locationId1;
    private Object locationId2;

    public DistanceKnownAdapter(Object locationId1,Object locationId2)
    {
        this.locationId1 = locationId1;
        this.locationId2 = locationId2;
    }
    public Object getLocationId1()
    {
        return locationId1;
    }

    public Object getLocationId2()
    {
        return locationId2;
    }

    public void distanceKnown(DistanceKnownEvent distanceKnownEvent)
    {

    }
    public void distanceChanged(DistanceChangeEvent distanceChangeEvent)
    {

    }

    /**
     * Equal only to another DistanceKnownAdapter with equal ids in the same order, so (a, b) does
     * not equal (b, a); a null id on this side can raise NullPointerException.
     */
    public boolean equals(Object obj)
    {
        if(obj==null || !(obj instanceof DistanceKnownAdapter))
            return false;
        DistanceKnownAdapter distanceKnownAdapter = (DistanceKnownAdapter)obj;
        return locationId1.equals(distanceKnownAdapter.locationId1) && locationId2.equals(distanceKnownAdapter.locationId2);
    }

    public String toString() {
        return new StringBuffer().append(locationId1).append(" , ").append(locationId2).toString();
    }

}
