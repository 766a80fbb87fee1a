/*
 * Event handed to DistanceAdapter.distanceNotify: type is one of the three constants, distance
 * holds a measured distance, a change amount or Integer.MIN_VALUE when unknown, and source is the
 * sending sequence.
 */
package com.daldalix.rbtreesizesequence;

public class DistanceEvent
{

public static final int DISTANCE_KNOWN = 0;
public static final int DISTANCE_UNKNOWN = 1;
public static final int DISTANCE_CHANGED = 2;
private int type;
private int distance;
private Object source;

public DistanceEvent(int type, int distance, Object source)
{
    this.type = type;
    this.distance = distance;
    this.source = source;
}
public Object getSource(){
    return source;
}
public int getType(){
    return type;
}
public int getDistance(){
    return distance;
}
}
