/*
 * Holds a location id and an integer distance, read through getters and printed as <id>,
 * <distance>; the fields have package access and no setters.
 */
package com.daldalix.rbtreesizesequence;

public class LocationInformation
{

  public LocationInformation( Object locationId , int distance )
  {
    this.locationId = locationId;
    this.distance = distance;
  }

  public String toString()
  {
    return "<" + this.locationId + ">" + ", " + "<" + this.distance + ">";

  }

  public Object getLocationId()
  {
    return this.locationId;

  }

  public int getDistance()
  {
    return this.distance;

  }

  Object locationId;
  int distance;
}
