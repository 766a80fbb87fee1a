/*
 * Listener for the distance between two fixed location ids, registered with a
 * ConstantSizeSequence. The sequence sets the package-private status first and then calls
 * distanceNotify, whose empty body is left for subclasses to override. The initial
 * DISTANCE_UNKNOWN status is the only one addDistanceListener accepts.
 */
package com.daldalix.rbtreesizesequence;

import Debugger.D;

public class DistanceAdapter implements DistanceListener{
  private Object locationId1;
  private Object locationId2;
  private int distanceStatus = DistanceEvent.DISTANCE_UNKNOWN;
  public DistanceAdapter(Object locationId1, Object locationId2) {
    this.locationId1 = locationId1;
    this.locationId2 = locationId2;
  }
  /**
   * Does nothing here; by the time this is called, the sending sequence has already updated the
   * status.
   */
  public void distanceNotify(DistanceEvent distanceEvent){

  }
  public Object getLocationId1(){
      return locationId1;
  }
  public Object getLocationId2(){
      return locationId2;
  }

  /**
   *
   * @param distanceStatus int
   * the distanceStatus is changed by the ConstantSizeSequence that holds this adapter
   */
  void setDistanceStatus(int distanceStatus) {
        if (D.pushCheck("com.daldalix.rbtreesizesequence.DistanceAdapter.setDistanceStatus")) {
            D.push(this, null);
        }
        try {
            D.outP("oldDistanceStatus", this.distanceStatus);
            this.distanceStatus = distanceStatus;
            D.outP("newDistanceStatus", this.distanceStatus);
        } finally {
            D.pop("com.daldalix.rbtreesizesequence.DistanceAdapter.setDistanceStatus");
        }
  }
  public int getDistanceStatus(){
      return distanceStatus;
  }
  public String toString() {
      return new StringBuffer("LocationId1 :: ").append(getLocationId1()).append(
              "     LocationId2 :: ").append(getLocationId2()).append(
              "     DistanceStatus :: ").append(getDistanceStatus()).toString();
  }
}
