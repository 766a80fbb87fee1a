/*
 * Maps positions in a sequence of equal-sized records, each followed by a fixed margin, to
 * distances and back, without storing a size for each record. getDistance and
 * getLocationInformation ask the ConstantSizeSequenceUser for each location's nearest top location
 * and measure the partial offset to it with traceDistance. They then count whole records between
 * tops, each worth recordSize plus interRecordMargin. The three size properties are cached and
 * re-read together from the user whenever any of them holds Integer.MIN_VALUE, which markInvalid
 * forces. updateSegment adjusts the totals and notifies registered DistanceAdapter listeners whose
 * range covers the changed region, while the tree navigation methods throw InternalError.
 */
package com.daldalix.rbtreesizesequence;

import Debugger.D;

import com.daldalix.rbtreesizesequence.utils.sizesequenceutility.RBTreeSizeSequenceUtility;

import java.util.Comparator;
import java.util.Vector;

public class ConstantSizeSequence implements SizeSequenceInterface {
  /**
   * mapSize is to know the total size of Map excluding empty regions.
   * The default is zero
   * It is only Updated in Update Method.
   */
  private int mapSize;
  /**
   * Gap added after every record, so one record step is recordSize + interRecordMargin;
   * Integer.MIN_VALUE marks it as needing a fresh read from the user.
   */
  private int interRecordMargin;

  /**
   * Supplies the comparator, size properties, nearest top locations, partial traces and record
   * counts that all distance arithmetic here depends on.
   */
  private ConstantSizeSequenceUser constantSizeSequenceUser;
  /**
   * Size of one record; markInvalid sets it to Integer.MIN_VALUE, which makes the next distance,
   * location or update call re-read all three properties.
   */
  protected int recordSize;

  /**
   * Ordering of location ids, read once from the user in the constructor; every compare, swap and
   * isBetween test goes through it.
   */
  private Comparator comparator;
  /**
   * Starts from the constructor value, is replaced on a property refresh and is shifted by
   * updateSegment.
   */
  private int totalNoOfRecords;
  /**
   * Created on the first addDistanceListener call and holds DistanceAdapter instances; null means
   * none was ever added.
   */
  private Vector distanceListeners;

  /**
   * Passing Integer.MIN_VALUE for any numeric argument defers all three values to the user on
   * first use. The user must not be null, since its comparator is read here.
   */
  public ConstantSizeSequence(ConstantSizeSequenceUser constantSizeSequenceUser,
                       int recordSize, int totalNoOfRecords,
                       int interRecordMargin) {
    this.constantSizeSequenceUser = constantSizeSequenceUser;
    this.recordSize = recordSize;
    this.totalNoOfRecords = totalNoOfRecords;
    this.interRecordMargin = interRecordMargin;
    this.comparator = this.constantSizeSequenceUser.getComparator();
  }

  public void add(Object addedObject, int noOfRecords, Object afterThisKey) {
  }

  public int compare(Object o1, Object o2) {
    return comparator.compare(o1, o2);
  }

  /**
   * @param frmLocationId Object
   * @param toLocationId Object
   * @param distance int  if positive then the check will be from Upward to downward
   * if negetive then the check will be from downward to upward;
   * @return long if first int if negetive then places wiil be in reverse order else they will be in sequentially order
   */
  public long checkDistance(Object frmLocationId, Object toLocationId,
                              int distance) {
      // The result is built with RBTreeSizeSequenceUtility.getLong from a distance and a flag of 0
      // or 1. Equal ids give (0,1). When the comparison and the requested distance share a sign,
      // or the distance is 0, it gives (0,0) without measuring.
      int comp=compare(frmLocationId,toLocationId);
      if(comp==0)
          return RBTreeSizeSequenceUtility.getLong(0,1);
      if(comp*distance>0 )
          return RBTreeSizeSequenceUtility.getLong(0,0);
      if(distance==0)
          return RBTreeSizeSequenceUtility.getLong(0,0);
      // Otherwise the real distance is measured and capped by magnitude: with distance 50, a found
      // distance of 30 gives (30,1) and one of -80 gives (50,0).
      int foundDistance=getDistance(frmLocationId, toLocationId);
      if(Math.abs(foundDistance)>Math.abs(distance))
          return RBTreeSizeSequenceUtility.getLong(distance,0);
      else
          return RBTreeSizeSequenceUtility.getLong((foundDistance),1);
  }

    /**
     * Always passes true; the three-argument form reads the force flag only for its trace output.
     */
    public int getDistance(Object frmLocationId, Object toLocationId) {
        return getDistance(frmLocationId,toLocationId,true);
    }

  public int getDistance(Object locationIdFrom, Object locationIdTo,
      boolean force) {
    // Trace entry for the D debugger; the finally block pops it on every exit, including the early
    // return and thrown errors.
    if (D.pushCheck("com.daldalix.rbtreesizesequence.ConstantSizeSequence.getDistance")) {
      D.push(this, new Object[]{"locationIdFrom", locationIdFrom, "locationIdTo", locationIdTo, "force", D.o(force)});
    }
    try {
    //If Either of the property values were changed then we need to refresh each time
    if (recordSize == Integer.MIN_VALUE || totalNoOfRecords == Integer.MIN_VALUE ||
        interRecordMargin == Integer.MIN_VALUE) {
      // Any one property at Integer.MIN_VALUE triggers re-reading all three from the user; an
      // error is raised if the user still answers Integer.MIN_VALUE, so the arithmetic below never
      // uses the marker.
      recordSize = constantSizeSequenceUser.getRecordSize();
      totalNoOfRecords = constantSizeSequenceUser.getNoOfRecords();
      interRecordMargin = constantSizeSequenceUser.getInterRecordMargin();
      if (recordSize == Integer.MIN_VALUE)
        throw new InternalError(
            "Record Size should not be Integer.MIN_VALUE if asked from constantSizeSequenceUser");
      if (totalNoOfRecords == Integer.MIN_VALUE)
        throw new InternalError(
            "No. Of Records should not be Integer.MIN_VALUE if asked from constantSizeSequenceUser");
      if (interRecordMargin == Integer.MIN_VALUE)
        throw new InternalError(
            "InterRecord Margin should not be Integer.MIN_VALUE if asked from constantSizeSequenceUser");
    }
    //If Offset is negetive then reverse the locationId;
    int comp = compare(locationIdFrom, locationIdTo);
    D.outP("comp",comp);
    // Measurement always runs forward from the earlier id; mul restores the sign, so a from id
    // that comes after the to id gives a negative result.
    int mul = 1;
    if (comp > 0) { // absolute offset
      Object tempLocationIdFrom = locationIdFrom;
      locationIdFrom = locationIdTo;
      locationIdTo = tempLocationIdFrom;
      mul = -1;
    }else if(comp==0){
      // Equal ids are zero apart, and the user is not asked.
      return 0;
    }
    D.outP("locationIdFrom",locationIdFrom);
    D.outP("locationIdTo",locationIdTo);
    int distance = 0;
    // The distance is built from three parts: from locationIdFrom to its nearest top, from
    // locationIdTo's nearest top to locationIdTo, and whole records between the two tops.
    Object locationIdFromTop = constantSizeSequenceUser.
        getNearestTopLocationId(locationIdFrom);
    D.outP("locationIdFromTop",locationIdFromTop);
    // Reference comparison: the trace is skipped only when the user returns the very same object
    // as the id.
    if (locationIdFromTop != locationIdFrom) {
      int offset = compare(locationIdFrom, locationIdFromTop);
      // traceDistance gets Integer.MAX_VALUE when its first argument does not come after its
      // second and Integer.MIN_VALUE otherwise; only the first int of its result is added.
      distance += RBTreeSizeSequenceUtility.getFirstInt(
          constantSizeSequenceUser.traceDistance(locationIdFrom,
                                  locationIdFromTop,
                                  (offset <= 0) ?
                                  Integer.MAX_VALUE : Integer.MIN_VALUE));
    }
    D.outP("distance",distance);
    Object locationIdToTop = constantSizeSequenceUser.getNearestTopLocationId(
        locationIdTo);
    D.outP("locationIdToTop",locationIdToTop);
    if (locationIdToTop!=locationIdTo) {
      int offset = compare(locationIdToTop, locationIdTo );
      distance += RBTreeSizeSequenceUtility.getFirstInt(
          constantSizeSequenceUser.traceDistance(locationIdToTop,
                                  locationIdTo,
                                  (offset <= 0) ?
                                  Integer.MAX_VALUE:Integer.MIN_VALUE));
    }
    D.outP("distance",distance);
    // Example: with recordSize 20 and interRecordMargin 5, three records between the tops add 3*20
    // + 3*5 = 75 to the two partial traces.
    int noOfRecords =constantSizeSequenceUser.getRecordCountBetween(locationIdFromTop ,locationIdToTop);
    D.outP("noOfRecords",noOfRecords);
    distance +=noOfRecords*recordSize + noOfRecords*interRecordMargin;
    D.outP("distance",distance);
    D.outP("mul",mul);
    return mul*distance;
    } finally {
      D.pop("com.daldalix.rbtreesizesequence.ConstantSizeSequence.getDistance");
    }
  }
  /**
   * Reads the public locationId and distance fields of the given object and answers through the
   * two-argument form, which returns a new object.
   */
  public LocationInformation getLocationInformation(LocationInformation locationInformation){
      return getLocationInformation(locationInformation.locationId,locationInformation.distance);
  }
  public LocationInformation getLocationInformation(Object locationId,
                                                    int distance) {
    if (D.pushCheck("com.daldalix.rbtreesizesequence.ConstantSizeSequence.getLocationInformation")) {
      D.push(this, new Object[]{"locationId", locationId, "distance", D.o(distance)});
    }
    try {
    //If Either of the property values were changed then we need to refresh each time
    if (recordSize == Integer.MIN_VALUE || totalNoOfRecords == Integer.MIN_VALUE ||
        interRecordMargin == Integer.MIN_VALUE) {
      // Same property refresh as in getDistance.
      recordSize = constantSizeSequenceUser.getRecordSize();
      totalNoOfRecords = constantSizeSequenceUser.getNoOfRecords();
      interRecordMargin = constantSizeSequenceUser.getInterRecordMargin();
      if (recordSize == Integer.MIN_VALUE)
        throw new InternalError(
            "Record Size should not be Integer.MIN_VALUE if asked from constantSizeSequenceUser");
      if (totalNoOfRecords == Integer.MIN_VALUE)
        throw new InternalError(
            "No. Of Records should not be Integer.MIN_VALUE if asked from constantSizeSequenceUser");
      if (interRecordMargin == Integer.MIN_VALUE)
        throw new InternalError(
            "InterRecord Margin should not be Integer.MIN_VALUE if asked from constantSizeSequenceUser");
    }

    // A zero distance returns the given id unchanged, and the user is not asked.
    if (distance == 0) {
        D.out("Distance ZERO");
        return new LocationInformation(locationId, distance);
    }

    // Positions are resolved from the nearest top: dis is the traced offset from that top to
    // locationId, so adding it makes distance an offset from the top.
    Object nearestTopLocationId = constantSizeSequenceUser.
        getNearestTopLocationId(locationId);
    D.outP("nearestTopLocationId",nearestTopLocationId);
    int dis = RBTreeSizeSequenceUtility.getFirstInt(constantSizeSequenceUser.traceDistance(
        nearestTopLocationId,
        locationId,
        (compare(nearestTopLocationId, locationId)<=0) ?
        Integer.MAX_VALUE : Integer.MIN_VALUE));
    D.outP("dis", dis);

    distance += dis; //1st offset between nearestTop or markedTop of the given Location plus it's actual offset.
    D.outP("distance",distance);
    // Each record occupies recordSize + margin. Adding one margin makes a position inside a
    // record's trailing margin count as reaching the next record. Example: size 20, margin 5, dis
    // 10, distance 60 gives 70, and (70+5)/25 = 3. For a negative total, the division rounds
    // down.
    int noOfRecords = Math.floorDiv(distance + interRecordMargin,
        recordSize + interRecordMargin);
    D.outP("noOfRecords",noOfRecords);
    // The user steps noOfRecords records past the top; the distance in its answer is read as the
    // number of records actually stepped.
    LocationInformation resultLocationId = constantSizeSequenceUser.
        getLocationInformationAfter(nearestTopLocationId, noOfRecords);
    D.outP("resultLocationId",resultLocationId);
    Object getLocationId = resultLocationId.getLocationId();
    int offest = resultLocationId.getDistance();
    D.outP("resultLocationId",getLocationId);
    D.outP("noOfRecords",offest);
    D.outP("recordSize",recordSize);
    D.outP("interRecordMargin",interRecordMargin);
    // Converts the stepped record count back to an offset from the original locationId. Continuing
    // the example above with 3 records stepped: 3*20 - 10 + 3*5 = 65, the start of the found
    // record as seen from locationId.
    distance = offest * recordSize - dis + offest * interRecordMargin;
    D.outP("distance",distance);
    return new LocationInformation(getLocationId, distance);
    } finally {
      D.pop("com.daldalix.rbtreesizesequence.ConstantSizeSequence.getLocationInformation");
    }
  }

    /**
     * Invalidates the record size so that the properties are fetched again from the user.
     * @param regionFromObject Object
     * @param regionToObject Object
     */
    public void markInvalid(Object regionFromObject, Object regionToObject) {
       // Both region arguments are ignored and the whole sequence is invalidated; resetting
       // recordSize alone is enough because the refresh check fires when any one property is
       // Integer.MIN_VALUE.
       recordSize =Integer.MIN_VALUE;
  }

  public int refreshSegment(Object regionFrom, Object regionTo) {
    // Throws InternalError on every call, like the navigation and editing methods further down.
    throw new java.lang.InternalError(
      "This method should not be called << ConstantSizeSequence >>");
  }


  /**
   * Update The RegionSize between validKeys.
   * if the delta is 0 then no need to do anything.
   * @param regionFromObject Object
   * @param regionToObject Object
   * @param delta int
   * @throws InternalError if a property fetched from the user is Integer.MIN_VALUE
   */
  public void updateSegment(Object regionFromObject, Object regionToObject,
                            int delta) {
    if (D.pushCheck("com.daldalix.rbtreesizesequence.ConstantSizeSequence.updateSegment")) {
      D.push(this, new Object[]{"locationIdFrom", regionFromObject, "locationIdTo", regionToObject, "delta", D.o(delta)});
    }
    try {
    //If Either of the property values were changed then we need to refresh each time
    if (recordSize == Integer.MIN_VALUE || totalNoOfRecords == Integer.MIN_VALUE ||
        interRecordMargin == Integer.MIN_VALUE) {
      // Same property refresh as in getDistance; it runs even when delta is 0.
      recordSize = constantSizeSequenceUser.getRecordSize();
      totalNoOfRecords = constantSizeSequenceUser.getNoOfRecords();
      interRecordMargin = constantSizeSequenceUser.getInterRecordMargin();
      if (recordSize == Integer.MIN_VALUE)
        throw new InternalError(
            "Record Size should not be Integer.MIN_VALUE if asked from constantSizeSequenceUser");
      if (totalNoOfRecords == Integer.MIN_VALUE)
        throw new InternalError(
            "No. Of Records should not be Integer.MIN_VALUE if asked from constantSizeSequenceUser");
      if (interRecordMargin == Integer.MIN_VALUE)
        throw new InternalError(
            "InterRecord Margin should not be Integer.MIN_VALUE if asked from constantSizeSequenceUser");
    }
    if (delta == 0) {
      return;
    }
    // Integer division truncates toward zero: delta 45 with recordSize 20 counts 2 records, and
    // -45 counts -2.
    int noOfRecordsUpdated = delta / recordSize;
    D.outP("noOfRecordsUpdated", noOfRecordsUpdated);
    totalNoOfRecords += noOfRecordsUpdated;
    D.outP("totalNoOfRecords", totalNoOfRecords);
    int oldSize = mapSize;
    // One margin is added in the direction of the change before it is recorded and broadcast: with
    // margin 5, delta 45 becomes 50 and -45 becomes -50.
    delta += (delta > 0) ? interRecordMargin : -interRecordMargin;
    mapSize += delta;
    D.outP("oldSize", oldSize);
    D.outP("mapSize", mapSize);
    // Listeners are told the margin-adjusted delta, not the original one.
    fireDistanceEvent(regionFromObject, regionToObject, delta,
                      DistanceEvent.DISTANCE_CHANGED);
    } finally {
      D.pop("com.daldalix.rbtreesizesequence.ConstantSizeSequence.updateSegment");
    }
  }
    public synchronized void removeDistanceListener(
        DistanceAdapter distanceAdapter) {
        // InternalError is raised only when no listener was ever added; removing an adapter that
        // is not in the list still resets its status.
        if (distanceListeners == null) {
            throw new InternalError(
                "why are you removing distanceListener when you have not added one ?");
        }
        // Resetting to DISTANCE_UNKNOWN lets the same adapter pass the status check in
        // addDistanceListener again.
        distanceAdapter.setDistanceStatus(DistanceEvent.DISTANCE_UNKNOWN);
        distanceListeners.remove(distanceAdapter);
    }

    public synchronized void addDistanceListener(DistanceAdapter adapter) {
         if (D.pushCheck("com.daldalix.rbtreesizesequence.ConstantSizeSequence.addDistanceListener")) {
             D.push(this,new Object[]{"adp",adapter});
         }
         try{
              D.outP("adapter",adapter);
              // Only an adapter in DISTANCE_UNKNOWN, its initial status, may be added; any other
              // status prints the adapter and raises IllegalArgumentException.
              if (adapter.getDistanceStatus() != DistanceEvent.DISTANCE_UNKNOWN) {
                  System.out.println("adapter >> " + adapter);
                  throw new IllegalArgumentException("adapter's distanceStatus can't be DISTANCE_KNOWN or DISTANCE_CHANGED :: " + adapter.getDistanceStatus());
              }
              Object locationId1 = adapter.getLocationId1();
              Object locationId2 = adapter.getLocationId2();
              D.outP("locationId1",locationId1);
              D.outP("locationId2",locationId2);
              if (distanceListeners == null) {
                  distanceListeners = new Vector();
              }
              // Vector.contains uses equals, which DistanceAdapter itself does not override, so
              // this rejects only the same instance; a repeated add still re-measures and notifies
              // below.
              if (!distanceListeners.contains(adapter)) {
                  D.outP("Adding",adapter);
                  distanceListeners.add(adapter);
              }
              else{
                  D.outP("distanceListenerVector",distanceListeners);
                D.outP("NotAdding",adapter);
              }
              // The adapter is answered at once: a distance of Integer.MIN_VALUE is reported as
              // DISTANCE_UNKNOWN and any other value as DISTANCE_KNOWN with that distance, with
              // the status set before distanceNotify is called.
              int distance = getDistance(locationId1, locationId2, true);
              D.outP("DISTANCE",distance);
              if (distance == Integer.MIN_VALUE) {
                  adapter.setDistanceStatus(DistanceEvent.DISTANCE_UNKNOWN);
                  adapter.distanceNotify(new DistanceEvent(DistanceEvent.DISTANCE_UNKNOWN,Integer.MIN_VALUE,this));
              }
              else{
                  adapter.setDistanceStatus(DistanceEvent.DISTANCE_KNOWN);
                   adapter.distanceNotify(new DistanceEvent(DistanceEvent.DISTANCE_KNOWN,distance,this));
              }
         }finally{
           D.pop("com.daldalix.rbtreesizesequence.ConstantSizeSequence.addDistanceListener");
         }
    }
    public void fireDistanceEvent(Object locationId1, Object locationId2,
                                  int change, int changeType) {
         if (D.pushCheck("com.daldalix.rbtreesizesequence.ConstantSizeSequence.fireDistanceChangeEvent")) {
             D.push(this,null);
         }
         try {
             // The listener count is read once, before the loop starts.
             if (distanceListeners != null) {
                 int size = distanceListeners.size();
                 D.outP("size",size);
                 for (int counter = 0; counter < size; counter++) {
                     DistanceAdapter distanceAdapter = (DistanceAdapter) distanceListeners.
                             get(counter);
                     // An unknown change affects each adapter whose range, endpoints included,
                     // contains locationId1; that adapter is marked unknown and told
                     // Integer.MIN_VALUE.
                     if (changeType == DistanceEvent.DISTANCE_UNKNOWN) {
                         if (isBetween(distanceAdapter.getLocationId1(),
                                 distanceAdapter.getLocationId2(),
                                 locationId1,false)) {
                             distanceAdapter.setDistanceStatus(DistanceEvent.
                                     DISTANCE_UNKNOWN);
                             distanceAdapter.distanceNotify(new DistanceEvent(changeType,Integer.MIN_VALUE,this));
                         }
                     } else {
                         // Any other change type reaches only adapters whose range, endpoints
                         // included, contains both ends of the changed region, and is always
                         // delivered as DISTANCE_CHANGED carrying the change amount.
                         if (isBetween(distanceAdapter.getLocationId1(),
                                 distanceAdapter.getLocationId2(),
                                 locationId1,false) &&
                             isBetween(distanceAdapter.getLocationId1(),
                                 distanceAdapter.getLocationId2(),
                                 locationId2,false)) {
                             distanceAdapter.setDistanceStatus(DistanceEvent.DISTANCE_CHANGED);
                             distanceAdapter.distanceNotify(new DistanceEvent(DistanceEvent.DISTANCE_CHANGED,change,this));
                         }
                     }
                 }
             }
         } finally {
             D.pop("com.daldalix.rbtreesizesequence.ConstantSizeSequence.fireDistanceChangeEvent");
         }
    }
    /**
     * The three-argument form tests for a target strictly inside the range, endpoints excluded.
     */
    private boolean isBetween(Object startLocation, Object endLocation,
                              Object targetLocation) {
        return isBetween(startLocation, endLocation, targetLocation, true);
    }
    private boolean isBetween(Object startLocation, Object endLocation,
                              Object targetLocation, boolean exclusive) {

        if (D.pushCheck("com.daldalix.rbtreesizesequence.ConstantSizeSequence.isBetween")) {
            D.push(this,new Object[]{"locationId1",startLocation,"locationId2",endLocation,"obj",targetLocation});
        }
        try {
            // The endpoints are first ordered by the comparator, so the range may be given in
            // either order.
            if (compare(startLocation,endLocation) > 0) {
                Object tempObject = startLocation;
                startLocation = endLocation;
                endLocation = tempObject;
            }
            int start = compare(startLocation,targetLocation);
            int end = compare(endLocation,targetLocation);
            boolean returnValue;
            // Example: for range A..C, target A is between when exclusive is false but not when it
            // is true; a target B between them passes both tests.
            if (exclusive) {
                returnValue = start < 0 && end > 0;
            } else {
                returnValue = start <= 0 && end >= 0;
            }
            D.setReturnValue(""+returnValue);
            return returnValue;
        } finally {

              D.pop("com.daldalix.rbtreesizesequence.ConstantSizeSequence.isBetween");
        }
    }
  /**
   *
   * @param constantSizeSequenceUser SizeSequenceUser
   */
  public void setRBTreeSizeSequenceUser(SizeSequenceUser constantSizeSequenceUser) {
    // The cast raises ClassCastException for any user that is not a ConstantSizeSequenceUser.
    this.constantSizeSequenceUser = (ConstantSizeSequenceUser) constantSizeSequenceUser;
  }

  public boolean isSizeSequenceValid() {
    return true;
  }

  public void show() {
    System.out.println("********************************************************************************");
    System.out.println("constantSizeSequenceUser : " + constantSizeSequenceUser);
    System.out.println("mapSize : " + mapSize);
    System.out.println("recordSize : " + recordSize);
    System.out.println("totalNoOfRecords : " + totalNoOfRecords);
    System.out.println("interRecordMargin : " + interRecordMargin);
    System.out.println("********************************************************************************");
  }
  /**
   * This method and every method below it except showSequentially throw InternalError.
   */
  public Object getFloorKey(Object locationId) {
    throw new java.lang.InternalError("This method should not be called << ConstantSizeSequence >>");
  }

  public Object getCeilKey(Object locationId) {
    throw new java.lang.InternalError("This method should not be called << ConstantSizeSequence >>");
  }

  public Object getKeyAtDistance(Object toLocationId, int distance) {
    throw new java.lang.InternalError("This method should not be called << ConstantSizeSequence >>");
  }

  public Object getTreePrevious(Object toLocationId) {
    throw new java.lang.InternalError("This method should not be called << ConstantSizeSequence >>");
  }
  public Object getNext(Object locationId) {
    throw new java.lang.InternalError("This method should not be called << ConstantSizeSequence >>");
  }

  public Object getPrevious(Object locationId) {
    throw new java.lang.InternalError("This method should not be called << ConstantSizeSequence >>");

  }

  public Object getTreeNext(Object locationId) {
    throw new java.lang.InternalError("This method should not be called << ConstantSizeSequence >>");
  }

  public void invalidate(Object locationId) {
    throw new java.lang.InternalError("This method should not be called << ConstantSizeSequence >>");

  }

  public void update(Object oldLocationId, Object newLocationId) {
    throw new java.lang.InternalError("This method should not be called << ConstantSizeSequence >>");
  }

  public void insert(Object locationId) {
    throw new java.lang.InternalError("This method should not be called << ConstantSizeSequence >>");
  }

  public void delete(Object locationId) {
    throw new java.lang.InternalError("This method should not be called << ConstantSizeSequence >>");
  }
  public Object getTreeTopKey(){
    throw new java.lang.InternalError("This method should not be called << ConstantSizeSequence >>");
  }
  public Object getTreeBottomKey(){
    throw new java.lang.InternalError("This method should not be called << ConstantSizeSequence >>");
  }
  public Object getTopKey(){
    throw new java.lang.InternalError("This method should not be called << ConstantSizeSequence >>");
  }
  public Object getBottomKey(){
    throw new java.lang.InternalError("This method should not be called << ConstantSizeSequence >>");
  }
  public Object getObjectAtKey(Object locationId){
    throw new java.lang.InternalError("This method should not be called << ConstantSizeSequence >>");
  }
  public Object locateNearestKey(Object locationIdObj){
    throw new java.lang.InternalError("This method should not be called << ConstantSizeSequence >>");
  }
    /**
     * Prints the same summary as show.
     */
    public void showSequentially() {
        show();
    }
}
