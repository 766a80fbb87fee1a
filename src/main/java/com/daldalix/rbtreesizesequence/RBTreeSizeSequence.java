/*
 * Keeps a sorted sequence of locations whose distances are known only in pieces: each known run is
 * a red-black tree held in a RootWrapper, and each Entry stores its position minus its parent's
 * position, with roots reset to offset 0. A distance inside one tree is found by summing these
 * offsets up to a common ancestor. Gaps before, between and after trees are filled by the
 * RBTreeSizeSequenceUser's traceDistance, whose long result packs a distance and a termination
 * code read through RBTreeSizeSequenceUtility. add, insert and delete grow or shrink trees and
 * join neighbours through joinTrees2 and joinWrappers, while breakTreeAt and markInvalid split
 * them; the rotation, swap and replace methods keep offsets right as nodes move. DistanceAdapter
 * listeners register a pair of locations and receive DistanceEvents when that distance becomes
 * known, changes by a delta or becomes unknown.
 */
package com.daldalix.rbtreesizesequence;

import Debugger.D;

import com.daldalix.rbtreesizesequence.utils.rbtree.RBTreeNode;
import com.daldalix.rbtreesizesequence.utils.rbtree.RootWrapper;
import com.daldalix.rbtreesizesequence.utils.sizesequenceutility.RBTreeSizeSequenceUtility;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The base class supplies the tree lookups used here, such as getCeilNode, getFloorNode and
 * getCommonAncestor, and the registry of RootWrappers ordered by compareRootWrappers.
 */
public class RBTreeSizeSequence extends RBTreeSimple implements SizeSequenceInterface {

	/**
	 * Holds DistanceAdapter objects and is created by the first addDistanceListener, so null means
	 * no listener was ever added; checkFireEvent and fireDistanceEvent then have nothing to
	 * notify.
	 */
	private Vector distanceListeners, spareListeners;
	/**
	 * Scratch list of keys filled by collectNodesWithIn and set back to null by removeNodesWithIn
	 * once those keys are removed.
	 */
	private ArrayList nodesToRemove;

	/**
	 * A constructor. 
	 * @param srm the RBTreeSizeSequenceUser which maintains the sizeSequence
	 * @param types passed on to the super class
	 */
	public RBTreeSizeSequence(RBTreeSizeSequenceUser srm, int types) {
		super(srm, types);
	}
	
	/**
	 * To get the rBTreeSizeSequenceUser for this Balanced Binary tree
	 * @return rBTreeSizeSequenceUser which maintains sizeSequence
	 */
	public RBTreeSizeSequenceUser getRBTreeSizeSequenceUser() {
		return sizeSequenceUser;
	}

	/**
	 * To remove a DistanceAdapter
	 * @param distanceAdapter DistanceAdapter to be removed
	 */
	public synchronized void removeDistanceListener(DistanceAdapter distanceAdapter) {
		// Removing a listener before any was added is treated as an internal error rather than
		// ignored.
		if (distanceListeners == null) throw new InternalError("why are you removing distanceListener when you have not added one ?");
		// The status is reset before removal because addDistanceListener refuses an adapter whose
		// status is not DISTANCE_UNKNOWN; this lets the same adapter be registered again later.
		distanceAdapter.setDistanceStatus(DistanceEvent.DISTANCE_UNKNOWN);
		distanceListeners.remove(distanceAdapter);
	}

	/**
	 * Adds a distanceAdapter to the RBTreeSizeSequence. Distance between these two locations(given by adapter) will 
	 * be passed to the distanceAdapter immediately. Whenever distance between these two locations 
	 * gets changed , event is fired to the distanceAdapter. If distance can't be calculated
	 * the event carries Integer.MIN_VALUE.
	 * @param adapter
	 */
	public synchronized void addDistanceListener(DistanceAdapter adapter) {
		// Every method brackets its work with a D trace push and a pop in finally, so the trace
		// stack unwinds even when an exception escapes.
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.addDistanceListener")) D.push(this,new Object[]{"adp",adapter});
		try{
		D.outP("adapter",adapter);
		// A new adapter must start as DISTANCE_UNKNOWN; the notification sent below is what sets
		// its first real status.
		if (adapter.getDistanceStatus() != DistanceEvent.DISTANCE_UNKNOWN){
			System.out.println("adapter >> "+adapter);
			throw new IllegalArgumentException("adapter's distanceStatus can't be DISTANCE_KNOWN or DISTANCE_CHANGED :: "+adapter.getDistanceStatus());
		}
		Object locationId1 = adapter.getLocationId1();						 
		Object locationId2 = adapter.getLocationId2();
		D.outP("locationId1",locationId1);
		D.outP("locationId2",locationId2);
		if (distanceListeners == null) distanceListeners = new Vector();
		// An adapter that is already registered is not added twice, but it still receives a fresh
		// distance notification below.
		if (!distanceListeners.contains(adapter)){D.outP("Adding",adapter); distanceListeners.add(adapter);}
		else {D.outP("distanceListenerVector",distanceListeners);D.outP("NotAdding",adapter);}
		// forced is true, so gaps between trees are traced through the user instead of giving up.
		// If the result is still Integer.MIN_VALUE the adapter is told DISTANCE_UNKNOWN, otherwise
		// DISTANCE_KNOWN with the value.
		int dst = getDistance(locationId1,locationId2,true);
		D.outP("DISTANCE",dst);
		if (dst == Integer.MIN_VALUE) {
			adapter.setDistanceStatus(DistanceEvent.DISTANCE_UNKNOWN);
			adapter.distanceNotify(new DistanceEvent(DistanceEvent.DISTANCE_UNKNOWN,Integer.MIN_VALUE,this));
		}
		else {
			adapter.setDistanceStatus(DistanceEvent.DISTANCE_KNOWN);
			adapter.distanceNotify(new DistanceEvent(DistanceEvent.DISTANCE_KNOWN,dst,this));
		}
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.addDistanceListener");}
	}
	
	/**
	 * Notifies the listeners whose distance was not known and can now be computed.
	 */
	public void checkFireEvent(){
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.checkFireEvent")) D.push(this,new Object[0]);
		try{
		 // Each adapter whose status is not DISTANCE_KNOWN (unknown or changed) is retried with an
		 // unforced lookup, so nothing is traced here and only pairs now computable from the trees
		 // are notified.
		 if (distanceListeners != null) {
		  int size = distanceListeners.size();D.outP("size",size);
		  for (int i=0;i<size;i++){
		   DistanceAdapter distanceAdp = (DistanceAdapter) distanceListeners.get(i);
		   if (distanceAdp.getDistanceStatus() == DistanceEvent.DISTANCE_KNOWN) {D.outP("continuing as",distanceAdp.getDistanceStatus());continue;}
		   D.out(i+" )Getting distance Between "+distanceAdp);
		   int dst = getDistance(distanceAdp.getLocationId1(),distanceAdp.getLocationId2(),false);
		   D.outP("dst",dst);
		   // MIN_VALUE from the unforced lookup means the pair still spans a gap; the adapter
		   // keeps its status and is retried on a later call.
		   if (dst == Integer.MIN_VALUE) continue;
		   D.outP("firingDistanceEventWith",dst);
		   distanceAdp.setDistanceStatus(DistanceEvent.DISTANCE_KNOWN);
    	   distanceAdp.distanceNotify(new DistanceEvent(DistanceEvent.DISTANCE_KNOWN,dst,this));
		  }
		 }
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.checkFireEvent");}
   }

	/**
	 * @param obj1
	 * @param obj2
	 * @param dstn
	 * @param operation 1 for deletion, otherwise a change of distance
	 */
	public void fireDistanceEvent(Object obj1, Object obj2,int dstn,int operation) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.fireDistanceChangeEvent")) D.push(this,null);
		try{
		 if (distanceListeners != null) {
		  int size = distanceListeners.size();D.outP("size",size);
		  for (int i=0;i<size;i++){
		   DistanceAdapter distanceAdp = (DistanceAdapter) distanceListeners.get(i);
		   // DISTANCE_UNKNOWN as operation marks invalidated locations: any adapter whose
		   // inclusive range contains obj1 loses its distance and receives Integer.MIN_VALUE; obj2
		   // is not checked in this branch.
		   if (operation == DistanceEvent.DISTANCE_UNKNOWN) // deletion operation
		   {
		   	if (isBetween(distanceAdp.getLocationId1(),distanceAdp.getLocationId2(),obj1,false)){
    		  distanceAdp.setDistanceStatus(DistanceEvent.DISTANCE_UNKNOWN);
    		  distanceAdp.distanceNotify(new DistanceEvent(operation,Integer.MIN_VALUE,this));
		   	}
		   }
		   else{
    		 // Any other operation is a change of length: only adapters whose inclusive range
    		 // holds both obj1 and obj2 are told, and the event carries dstn, which callers in
    		 // this class pass as the delta of the changed segment.
    		 if (isBetween(distanceAdp.getLocationId1(),distanceAdp.getLocationId2(),obj1,false)
    		  && isBetween(distanceAdp.getLocationId1(),distanceAdp.getLocationId2(),obj2,false)){
    		  distanceAdp.setDistanceStatus(DistanceEvent.DISTANCE_CHANGED);
    		  distanceAdp.distanceNotify(new DistanceEvent(DistanceEvent.DISTANCE_CHANGED,dstn,this));
    	   	}
		   }
		  }
		 }
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.fireDistanceChangeEvent");}
	}

	public RBTreeNode createRBTreeNode(Object key, RBTreeNode parent){
		// Creates every node as an Entry, which the offset code throughout this class casts to.
		return new Entry(key,(Entry) parent,0);
	}
	
	/**
	 * Rewrites offsets for two nodes trading places: x takes y's slot, so its offset becomes y's
	 * offset plus diff (the distance from y to x), and y takes x's slot with offset oldDst minus
	 * diff. Example: y at 10 under a parent at 4, x at 13 under a parent at 12: diff is 3, x gets
	 * 6+3=9 (13-4) and y gets 1-3=-2 (10-12).
	 */
	private void swapDistances(RBTreeNode node,RBTreeNode swappingNode){
		Entry x = (Entry) node;Entry y = (Entry) swappingNode;
		int diff = getDistance(y,x);
		int oldDst = x.distance;
		x.distance = y.distance + diff;
		y.distance = oldDst - diff;
		((Entry)y.getLeft()).distance -= diff;
		((Entry)y.getRight()).distance -= diff;
		if (x.getRight() != null) ((Entry)x.getRight()).distance +=diff;
	}

	protected void resetRootDistance(RootWrapper rootWrapper,RBTreeNode node1,RBTreeNode node2){
		// If either node is the wrapper's current root, the other node's offset is set to 0; when
		// neither is the root nothing changes.
		if (rootWrapper.getRoot() == node1)((Entry)node2).distance = 0;
		else if (rootWrapper.getRoot() == node2) ((Entry)node1).distance = 0;
	}
		
	/**
	 * This method calculates & directly returns the distance from locationIdFrom to locationIdTo.
	 * @param locationIdFrom Distance will be calculated from this location
	 * @param locationIdTo   Distance will be calculated upto this location
	 * @return the distance
	 */
	public int getDistance(Object locationIdFrom, Object locationIdTo) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.getDistance")) D.push(this,new Object[]{"locationIdFrom",locationIdFrom,"locationIdTo",locationIdTo});
		try{
			int distance = getDistance(locationIdFrom,locationIdTo,false);
			D.setReturnValue(D.o(distance));
			return distance;
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.getDistance");}
	}
	
	/**
	 *@param forced if forced is true than get the size immediately else returns MIN_INT. 
	 * @return  if forced false and computing distance between these locations requires 'traceCall' then retuns 
	 *	 Integer.MIN_VALUE else traces the distance. 
	 */
	public int getDistance(Object locationIdFrom, Object locationIdTo, boolean forced) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.getDistance")) D.push(this,new Object[]{"locationIdFrom",locationIdFrom,"locationIdTo",locationIdTo,"force",D.o(forced)});
		try{
		if (D.isEnb("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.getDistance.show")) show();
		// Null ends are rejected because every branch below compares the keys.
		if (locationIdFrom == null || locationIdTo == null) {
			System.out.println("locationIdFrom >> "+locationIdFrom);
			System.out.println("locationIdTo >> "+locationIdTo);
			throw new IllegalArgumentException("<<<<can't pass null to getDistance>>>>>>");
		}
		int cmp1 = compare(locationIdFrom, locationIdTo);
		// Equal keys give 0 without touching any tree. Otherwise the pair is put in ascending
		// order and sign records the swap, so the result is negative when locationIdFrom lies
		// after locationIdTo.
		if (cmp1 == 0) {D.setReturnValue("ZERO");return 0;}
		int sign = 1;
		if (cmp1 > 0) {D.out(" S  W  A  P  P  I  N  G");Object obj = locationIdFrom; locationIdFrom = locationIdTo; locationIdTo = obj;sign = -1;}
		D.outP("locationIdFrom",locationIdFrom);
		D.outP("locationIdTo",locationIdTo);
		// rootWrapperFrom is the first tree at or after the start and rootWrapperTo the last tree
		// at or before the end, so the trees from one to the other cover what is known of the
		// range.
		RootWrapper rootWrapperFrom = getCeilRootWrapper(locationIdFrom);
		RootWrapper rootWrapperTo = getFloorRootWrapper(locationIdTo);
		D.outP("rootWrapperFrom",rootWrapperFrom);
		D.outP("rootWrapperTo",rootWrapperTo);
		
		//a distance can't be made
		if (rootWrapperFrom == null || rootWrapperTo == null || compareRootWrappers(rootWrapperFrom,rootWrapperTo) > 0) {
			if (forced){
				int result = RBTreeSizeSequenceUtility.getFirstInt(sizeSequenceUser.traceDistance(locationIdFrom,locationIdTo,Integer.MAX_VALUE));
				D.setReturnValue(Integer.toString(sign * result));
				return sign * result;
			}
			D.setReturnValue("Integer.MIN_VALUE");
			return Integer.MIN_VALUE;
		}

		// both locations are under the same rootWrapper
		if (compareRootWrappers(rootWrapperFrom,rootWrapperTo) == 0){
		 if (!forced && (!canContain(rootWrapperFrom,locationIdFrom) && !sizeSequenceUser.canJoin(locationIdFrom,firstKey(rootWrapperFrom)) ||
		    !canContain(rootWrapperFrom,locationIdTo) && !sizeSequenceUser.canJoin(locationIdTo,lastKey(rootWrapperFrom)))) {D.setReturnValue("Integer.MIN_VALUE"); return Integer.MIN_VALUE;}
		 D.outP("0","Under the same RootWrapper");
		 // getDistanceWithin traces only the stretches from each end to its nearest stored node.
		 int result = getDistanceWithin(rootWrapperFrom,locationIdFrom,locationIdTo);
		 D.setReturnValue(""+(sign * result));
		 return sign * result;
		}

		else {
		   // Several trees are involved, and an unforced call never traces the gaps between trees,
		   // so it gives up here.
		   if (!forced) {D.setReturnValue("Integer.MIN_VALUE"); return Integer.MIN_VALUE;}
		   // cnt first collects the full size of every tree strictly between the two end trees.
		   int cnt = 0;
		   RootWrapper nextRootWrapper = getNextRootWrapper(rootWrapperFrom);
		   while (nextRootWrapper != null && compareRootWrappers(nextRootWrapper,rootWrapperTo) != 0){
		    D.outP("nextRootWrapper",nextRootWrapper);
		    cnt += getRootWrapperSize(nextRootWrapper);
		    nextRootWrapper = getNextRootWrapper(nextRootWrapper);
		   }
		   D.outP("nextRootWrapper",nextRootWrapper);
		   boolean isFromFull = false,isToFull = false;
		   // A start at or after its tree's first key counts only the part from the start to that
		   // tree's last key; a start before the tree counts the whole tree and sets isFromFull,
		   // so the stretch from the start to the first key is traced later. The end tree is
		   // handled the same way from its first key.
		   if (compare(firstKey(rootWrapperFrom),locationIdFrom) <= 0){
					   cnt += getDistanceWithin(rootWrapperFrom,locationIdFrom,lastKey(rootWrapperFrom));
		   }
		   else {cnt += getRootWrapperSize(rootWrapperFrom); isFromFull = true;}
		   if (compare(lastKey(rootWrapperTo),locationIdTo) >= 0){
			 cnt += getDistanceWithin(rootWrapperTo,firstKey(rootWrapperTo),locationIdTo);
		   }
		   else {cnt += getRootWrapperSize(rootWrapperTo); isToFull = true;}
		   D.outP("precedesRootWrapperFrom",isFromFull);
		   D.outP("succeedsRootWrapperTo",isToFull);
		   
		   // Worked case: start 3 before the first key of tree A (size 10), a traced gap of 4 from
		   // A's last key to tree B's first key, and the end 2 after B's first key: cnt = 10 + 2 +
		   // 3 + 4 = 19.
		   Object locationIdTo1  = firstKey(rootWrapperFrom);
		   Object locationIdFrom1 = lastKey(rootWrapperTo);
		   if (isFromFull) {
			cnt += RBTreeSizeSequenceUtility.getFirstInt(sizeSequenceUser.traceDistance(locationIdFrom,locationIdTo1,Integer.MAX_VALUE));
		   }
		   // Walks forward from rootWrapperFrom, tracing each gap from a tree's last key to the
		   // next tree's first key; the loop stops at the tree just before rootWrapperTo, whose
		   // gap is traced after the loop.
		   RootWrapper rootWrapperToBeAdded = getRootWrapper(locationIdTo1);
		   RootWrapper nextRootWrapper1 = getNextRootWrapper(rootWrapperToBeAdded);
		   while (nextRootWrapper1 != null && compareRootWrappers(nextRootWrapper1,rootWrapperTo) != 0){
		   	D.outP("rootWrapperFrom",rootWrapperToBeAdded);
		    D.outP("nextRootWrapper",nextRootWrapper1);
		   	Object locationIdTo11 = firstKey(nextRootWrapper1);
		   	Object locationIdFrom11 = lastKey(rootWrapperToBeAdded);
		    cnt += RBTreeSizeSequenceUtility.getFirstInt(sizeSequenceUser.traceDistance(locationIdFrom11,locationIdTo11,Integer.MAX_VALUE));
		    rootWrapperToBeAdded = getRootWrapper(locationIdTo11);
		    nextRootWrapper1 = getNextRootWrapper(rootWrapperToBeAdded);
		   }
		   D.outP("rootWrapperFrom",rootWrapperToBeAdded);
		   D.outP("nextRootWrapper",nextRootWrapper1);
		   cnt += RBTreeSizeSequenceUtility.getFirstInt(sizeSequenceUser.traceDistance(lastKey(rootWrapperToBeAdded),firstKey(nextRootWrapper1),Integer.MAX_VALUE));
		   // When the end lies past rootWrapperTo, the stretch from that tree's last key to the
		   // end is traced last.
		   if (isToFull) cnt += RBTreeSizeSequenceUtility.getFirstInt(sizeSequenceUser.traceDistance(locationIdFrom1,locationIdTo,Integer.MAX_VALUE));
		   D.setReturnValue(""+(sign * cnt));
		   return sign * cnt;
	   }
  	}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.getDistance");}
}	
	
	private int getDistanceWithin(RootWrapper rootWrapper,Object locationIdFrom, Object locationIdTo) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.getDistanceR")) D.push(this,new Object[]{"rootWrapper",rootWrapper,"locationIdFrom",locationIdFrom,"locationIdTo",locationIdTo});
		try{
		int sign = 1;
		int cmp1 = compare(locationIdFrom, locationIdTo);
		if (cmp1 == 0) {D.setReturnValue("ZERO");return 0;}
		else if (cmp1 > 0) {D.out("S  W  A  P  P  I  N  G");sign = -1;Object obj = locationIdFrom; locationIdFrom = locationIdTo; locationIdTo = obj;}
		
		// entryFrom is the first stored node at or after the start and entryTo the last at or
		// before the end; the stored part of the distance runs between them and the two ends are
		// traced.
		Entry entryFrom = (Entry) getCeilNode(rootWrapper,locationIdFrom);
		Entry entryTo  = (Entry) getFloorNode(rootWrapper,locationIdTo);
		D.outP("locationIdFrom",locationIdFrom);
		D.outP("locationIdTo",locationIdTo);
		D.outP("ceilNode",entryFrom);
		D.outP("floorNode",entryTo);
		
		int cmp = compare(entryFrom.getKey(),entryTo.getKey());
		D.outP("cmp1",cmp);
		// A ceil node after the floor node means no stored node lies between the two locations, so
		// the whole distance is traced at once.
		if (cmp > 0) {
			int result = RBTreeSizeSequenceUtility.getFirstInt(sizeSequenceUser.traceDistance(locationIdFrom,locationIdTo,Integer.MAX_VALUE));
			D.setReturnValue(""+result);
			return result;
		}

		// Offsets are summed from the common ancestor down to each node and subtracted. Example:
		// entryFrom 5 left of the ancestor and entryTo 7 right of it give -(-5) + 7 = 12.
		Object ancestorLocationId =  getCommonAncestor(rootWrapper,entryFrom.getKey(),entryTo.getKey());
		D.outP("commonAncestor",ancestorLocationId);
		int result11 = -getDistanceFromAncestor(rootWrapper,ancestorLocationId,entryFrom.getKey());
	    result11 +=  getDistanceFromAncestor(rootWrapper,ancestorLocationId,entryTo.getKey());

		// A start that is not itself a node adds the traced stretch up to entryFrom; an end that
		// is not a node adds the stretch after entryTo.
		if (compare(locationIdFrom ,entryFrom.getKey()) != 0) {
			result11 += RBTreeSizeSequenceUtility.getFirstInt(sizeSequenceUser.traceDistance(locationIdFrom,entryFrom.getKey(),Integer.MAX_VALUE));
			D.out("T R A C E    C A L L E D");
			D.outP("result",result11);
		}
		if (compare(entryTo.getKey(),locationIdTo) != 0) {
			result11 += RBTreeSizeSequenceUtility.getFirstInt(sizeSequenceUser.traceDistance(entryTo.getKey(),locationIdTo,Integer.MAX_VALUE));
			D.out("T R A C E    C A L L E D");
			D.outP("result",result11);
		}
		D.setReturnValue(""+(sign * result11));
		return sign * result11;
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.getDistanceR");} 
	}
	
	
	private int getRootWrapperSize(RootWrapper rootWrapper){
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.getRootWrapperSize")) D.push(this,new Object[]{"rootWrapper",rootWrapper});
		try{
		 // The size is the distance from the first to the last key, both measured from the root:
		 // first key at -8 and last key at +6 from the root give 14.
		 int rootWrapperSize = - getDistanceFromAncestor(rootWrapper,getKey(rootWrapper.getRoot()),firstKey(rootWrapper));
		 rootWrapperSize += getDistanceFromAncestor(rootWrapper,getKey(rootWrapper.getRoot()),lastKey(rootWrapper));
		 D.setReturnValue(""+rootWrapperSize);
		 return rootWrapperSize;
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.getRootWrapperSize");}
	}
	
	
	private int getDistanceFromAncestor(RootWrapper rootWrapper,Object ancestorLocationId, Object locationId) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.getDistanceFromAncestor")) D.push(this,new Object[]{"rootWrapper",rootWrapper,"rootLocationId",ancestorLocationId,"locationId",locationId});
		try{
		// Climbs parent links from the node, adding each offset, until the node whose key equals
		// ancestorLocationId, so the ancestor must lie on the path to the root. The sum is the
		// node's position minus the ancestor's.
		int distance = 0;
 		Entry start = (Entry) getNode(rootWrapper, locationId);
 		D.outP("start",start);
		D.outP("startKey",start.getKey());
 		while (!start.key.equals(ancestorLocationId)){
 			 distance += start.getDistanceFromParent();
 			 start = (Entry) start.getParent();
			D.outP("start",start);
			D.outP("startKey",start.getKey());
 		}
		D.setReturnValue(""+distance);
 		return distance;
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.getDistanceFromAncestor");}
 	}

	private void putNode(RootWrapper rootWrapper,Object locationIdFrom, int dst, Object key) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.put")) D.push(this,new Object[]{"rootWrapper",rootWrapper,"locationIdFrom",locationIdFrom,"distance",D.o(dst),"key",key});
		try{
		if (key == null) throw new IllegalArgumentException("<<<<  key to put shouldn't be null >>>>>>>>>>>>>>>>>");
		// A key equal to locationIdFrom is already the reference point and nothing is inserted.
		if (locationIdFrom != null && compare(locationIdFrom,key) == 0) return;
		// putWithoutFix places the key as a plain binary-tree leaf; its offset is set before
		// rebalancing because the rotations adjust offsets relative to existing ones.
		Entry x = (Entry) putWithoutFix(rootWrapper, key);
		if (x != null  && x.getParent() != null) {
			D.outP("x",x);
			D.outP("xPar",x.getParent());
			// The offset is dst minus the parent's distance from locationIdFrom: dst 10 from F and
			// a parent 4 after F give 6. A node without a parent is the tree's first key and its
			// offset is left as created.
			int dfp = dst - getDistanceWithin(rootWrapper,locationIdFrom,x.getParent().getKey());
			D.outP("dfp",dfp);
			x.distance = dfp;
			D.outP("x",x);
			// Rebalancing may move another node to the top, so the root's offset is forced back to
			// 0 afterwards.
			invokeFixAfterInsertion(rootWrapper, x);
			((Entry)rootWrapper.root).distance = 0;
		}
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.put");} 
	}
	
	/**
	 * Adds an element at given distance from a locationIdFrom. If locationIdFrom is null a new
	 * rootWrapper is made with locationIdToBeAdded only.
	 * @param locationIdFrom   Distance will be taken from this locationIdFrom.
	 * @param atDistance  Distance from locationIdFrom.
	 * @param locationIdToBeAdded Location to be added.
	 * @throws IllegalArgumentException if locationIdToBeAdded is null 
	 */
	public void add(Object locationIdFrom, int atDistance, Object locationIdToBeAdded) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.add")) D.push(this,new Object[]{"locationIdFrom",locationIdFrom,"atDistance",D.o(atDistance),"locationId",locationIdToBeAdded});
		try{
			// add is skipped without error while addAllowed is false; this class clears the flag
			// around its own nested work, so an add reached during that work returns here.
			if (!addAllowed) {D.setReturnValue("addAllowed false");return;}
			if (locationIdToBeAdded == null)  throw new IllegalArgumentException ("<<<<<<< locationId to be added shouldn't be null  >>>>>>>>");
			// With no reference location the key starts a tree of its own, and checkForJoinTrees2
			// then merges it with a neighbouring tree when the user says they join.
			if (locationIdFrom == null) {
				 RootWrapper rootWrapper = new RootWrapper(); 
				 putNode(rootWrapper,null,0,locationIdToBeAdded); // This the First element added to sizeSequence
				 addRootWrapper(rootWrapper);
				 checkForJoinTrees2(rootWrapper,locationIdToBeAdded);
				 D.setReturnValue("N E W   R O O T  W R A P P E R  MADE");
				 return;
			}
			int cmp = compare(locationIdFrom,locationIdToBeAdded);
			D.outP("compare",cmp);
			// Adding a location relative to itself is allowed only at distance 0 and changes
			// nothing.
			if (cmp == 0) {
				if (atDistance != 0) throw new IllegalArgumentException("Can't add "+locationIdToBeAdded+" at distance "+atDistance+" from "+ locationIdFrom);
				return;
			} 
	    	RootWrapper rootWrapper = getRootWrapper(locationIdFrom);
	    	// The reference location is in no tree: a new tree is built from it, and the new key
	    	// goes in only when atDistance is at least nullDistance, so a smaller or negative
	    	// offset leaves the tree with just locationIdFrom.
	    	if (rootWrapper == null) {
	    		D.out(" M A K I N G   N E W   R O O T   W R A P P E R ");
				 RootWrapper rootWrapper1 = new RootWrapper(); 
				 putNode(rootWrapper1,null,0,locationIdFrom); // This the First element added to sizeSequence
				 if (atDistance >= nullDistance) putNode(rootWrapper1,locationIdFrom,atDistance,locationIdToBeAdded); 
				 addRootWrapper(rootWrapper1);
				 checkForJoinTrees2(rootWrapper1,locationIdToBeAdded);
	    		return;
	    	} 
	    	
	    	// The offset is re-based onto a stored node: the ceil node of locationIdFrom, or the
	    	// floor node when none follows. Example: a ceil node 3 after locationIdFrom and
	    	// atDistance 10 put the key 7 from that node.
	    	Entry entryIdFrom  = (Entry) getCeilNode(rootWrapper,locationIdFrom);
	    	if (entryIdFrom==null) {
         	 entryIdFrom = (Entry) getFloorNode(rootWrapper,locationIdFrom);
         	 if (entryIdFrom==null)throw new InternalError("P R O B L E M     H E R E");
         	}
	    	// The flag is cleared while measuring because the measurement may trace through the
	    	// user.
	    	boolean oldAddAllowed = addAllowed;
	    	addAllowed = false;
	    	atDistance -= getDistanceWithin(rootWrapper,locationIdFrom,entryIdFrom.getKey());
	    	addAllowed = oldAddAllowed;
	    	locationIdFrom = entryIdFrom.getKey();
	    	
        	// Inside the tree's range the key is inserted only when canAdd finds no stored
        	// neighbour closer than nullDistance; this path runs no join and no listener check.
        	if (canContain(rootWrapper,locationIdToBeAdded)) {
		     boolean oldCanAdd=addAllowed;
		     addAllowed = false;
		     if (canAdd(rootWrapper,locationIdToBeAdded,nullDistance)) putNode(rootWrapper,locationIdFrom,atDistance,locationIdToBeAdded);
     	     addAllowed = oldCanAdd;
     	     return;
        	}
			// Outside the range the tree grows at one end. The current end key on that side is
			// remembered and, once the new key is in, removed if it lies closer than nullDistance
			// to it.
			Object locationIdFrom11;
			if (atDistance > 0) locationIdFrom11 = lastKey(rootWrapper);
       		else locationIdFrom11 = firstKey(rootWrapper);
   			putNode(rootWrapper,locationIdFrom,atDistance,locationIdToBeAdded);
			if (Math.abs(getDistanceWithin(rootWrapper,locationIdFrom11,locationIdToBeAdded)) < nullDistance) removeKey(rootWrapper,locationIdFrom11);
			// A new end key may now link with the neighbouring tree, and listeners that could not
			// be answered before are retried.
			checkForJoinTrees2(rootWrapper,locationIdToBeAdded);
			checkFireEvent();
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.add");}
	}
	
	private boolean checkForJoinTrees2(RootWrapper rootWrapper,Object locationIdToBeAdded) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.checkForJoinTrees")) D.push(this,new Object[]{"rootWrapper",rootWrapper,"locationId",locationIdToBeAdded});
		try{
			 // addAllowed is cleared for the whole check and set to true, not to its earlier
			 // value, before each return.
			 addAllowed = false;
		     // Forward join: the key is the last key of its tree, a next tree exists, and the
		     // user's canJoin links the key with that tree's first key.
		     if (isAtEnd(rootWrapper,locationIdToBeAdded) && getNextRootWrapper(rootWrapper) != null) {
          	  D.out("    "+locationIdToBeAdded+" is  At  end  of  "+rootWrapper);
	          RootWrapper nextRootWrapper = getNextRootWrapper(rootWrapper);
	          D.out("   Next rootWrapper is  "+nextRootWrapper);
	          if (nextRootWrapper == null) {addAllowed = true;D.out("Next tree Set is null"); D.setReturnValue(""+false); return false;}
	          if (sizeSequenceUser.canJoin(locationIdToBeAdded,firstKey(nextRootWrapper))) {
				// A one-key tree holds only the key the next tree already has, so it is just dropped.
				if (isSingleNodeTree(rootWrapper)) {removeRootWrapper(rootWrapper);addAllowed = true;D.setReturnValue("false2");return false;}
				// Both linked keys are taken out of their trees so the key can be put back once,
				// as the pivot of joinTrees2 between the two trees; a failed removal abandons the
				// join and returns false.
				if (!removeKey(nextRootWrapper,firstKey(nextRootWrapper))) {addAllowed = true;D.setReturnValue("false1");return false;}				
				if (!removeKey(rootWrapper,locationIdToBeAdded)) {addAllowed = true;D.setReturnValue("false2");return false;} 
				D.outP("rootWrapper",rootWrapper);
				D.outP("rootWrapperNext",nextRootWrapper);
	            boolean oldAddAllowed = addAllowed;
	            addAllowed = false;
				// The distances from each tree's root to the pivot are computed forced after the
				// removals, so any stretch not stored in the trees is traced.
				int distance1 = getDistance(rootWrapper.getRoot().getKey(),locationIdToBeAdded,true);
				int distance2 = getDistance(nextRootWrapper.getRoot().getKey(),locationIdToBeAdded,true);
		        addAllowed = oldAddAllowed;
		        D.outP("distance1",distance1);D.outP("distance2",distance2);
			    // The merged tree returned by joinTrees2 replaces both inputs in the registry.
			    RootWrapper rootWrapperToBeAdded = joinTrees2(rootWrapper,distance1,locationIdToBeAdded,nextRootWrapper,distance2);
				removeRootWrapper(rootWrapper);removeRootWrapper(nextRootWrapper);
				addRootWrapper(rootWrapperToBeAdded);
				addAllowed = true;D.setReturnValue(""+true);
				return true;
				}
		    addAllowed = true;D.setReturnValue("false3");return false;
	      }
				    
	      else if (isAtStart(rootWrapper,locationIdToBeAdded)) {
		      RootWrapper previousRootWrapper = getPreviousRootWrapper(rootWrapper);
		      if (previousRootWrapper == null) {D.out("Previous rootWrapper is null");addAllowed = true;D.setReturnValue("false4");return false;}
		      if (sizeSequenceUser.canJoin(locationIdToBeAdded,lastKey(previousRootWrapper))) {
			    if (isSingleNodeTree(rootWrapper)) {removeRootWrapper(rootWrapper);addAllowed = true;D.setReturnValue("false5");return false;}
			    if (!removeKey(previousRootWrapper,lastKey(previousRootWrapper))) {addAllowed = true;D.setReturnValue("false5");return false;}
			    if (!removeKey(rootWrapper,locationIdToBeAdded)) {addAllowed = true;D.setReturnValue("false5");return false;}	
				int distance1 = getDistance(rootWrapper.getRoot().getKey(),locationIdToBeAdded,true);
				int distance2 = getDistance(previousRootWrapper.getRoot().getKey(),locationIdToBeAdded,true);
				D.outP("distance1",distance1);D.outP("distance2",distance2);
			    RootWrapper rootWrapperToBeAdded = joinTrees2(rootWrapper,distance1,locationIdToBeAdded,previousRootWrapper,distance2);
				removeRootWrapper(rootWrapper);removeRootWrapper(previousRootWrapper);
				addRootWrapper(rootWrapperToBeAdded);
				addAllowed = true;D.setReturnValue(""+true);
				return true;
			  }
			 addAllowed = true;D.setReturnValue("false6");
			 return false;	
	      }
	      addAllowed = true;D.setReturnValue("false7");return false;	
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.checkForJoinTrees");}
	}

	
	/**
	 * Can be added if nearest locations in rootWrapper have distance not less than maxOffset.
	 * @param rootWrapper  rootWrapper in which adding is to be done
	 * @param locationIdToBeAdded   new location
	 * @param maxOffset Nearest distance (any inserted location) is checked against this value
	 * @return true or false
	 */
	public boolean canAdd(RootWrapper rootWrapper, Object locationIdToBeAdded, int maxOffset) {
		// A zero spacing accepts every key without looking at the tree.
		if (maxOffset == 0) return true;
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.canAdd")) D.push(this,new Object[]{"locationIdToBeAdded",locationIdToBeAdded,"maxOffst",D.o(maxOffset)});
		try{
		     // Measures from the stored floor node to the key and from the key to the stored ceil
		     // node; with maxOffset 5, a floor node 3 before the key refuses the add.
		     Entry floorEntry = (Entry) getFloorNode(rootWrapper,locationIdToBeAdded);
		     Entry ceilEntry = (Entry) getCeilNode(rootWrapper,locationIdToBeAdded);
		     int distFloor = getDistanceWithin(rootWrapper,floorEntry.key,locationIdToBeAdded);
		     int distEnd = getDistanceWithin(rootWrapper,locationIdToBeAdded,ceilEntry.key);
		     if (Math.abs(distFloor) < maxOffset || Math.abs(distEnd) < maxOffset){ D.setReturnValue("false");return false;}
		     D.setReturnValue("true");
		     return true;
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.canAdd");}
	 }
	 
	 public void rotateLeft(RootWrapper rootWrapper,RBTreeNode node1){
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.rotateLeft")) D.push(this,new Object[]{"rootWrapper",rootWrapper,"node",node1});
		try{
		 // Left rotation that keeps each offset equal to a node's position minus its parent's.
		 // Example: x at 10 under a parent at 4 (offset 6), y at 15 (offset 5), y's left child at
		 // 12 (offset -3); afterwards y has 11 (15-4), x has -5 (10-15) and the moved child 2
		 // (12-10).
		 Entry x = (Entry) node1;
		 Entry y = (Entry) x.right;
		 int oldYDist = y.distance;
		 // Turn y's left subtree into x's right subtree.
		 x.right = y.left;
		
		 // The moved subtree root now hangs from x, so y's offset from x is added to its offset
		 // from y.
		 if (y.left != null) {
			((Entry)y.left).distance += y.distance;
			y.left.parent = x;D.outP("1",(Entry)y.left);
		 } 
		
		 // y's new parent was x's parent
		 y.parent = x.parent;
		
		 // At the root, y becomes the tree's root and setRootWrapperRoot gives it offset 0.
		 if (x.parent == null) {
		 	setRootWrapperRoot(rootWrapper,y);D.outP("2",y);
		 }else {
			// x is found to be a left or right child by comparing keys; either way y now hangs
			// from x's parent, so x's offset is added to y's.
			if (compare(x.parent.left.getKey(),x.getKey()) == 0){
		 	y.distance += x.distance;
		 	x.parent.left = y;D.outP("3",y);
		 	}
		 	else {
		 	y.distance += x.distance;
		 	x.parent.right = y;D.outP("4",y);
		 	}
		 }
		 y.left = x;
		 // x becomes y's left child, so its offset is the negation of y's old offset from x.
		 x.distance = -oldYDist;
		 D.outP("5",x);
		 x.parent = y;
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.rotateLeft");}
	 }
		
	 /**
	  * @param node1 node that should be rotated right
	  */
	 public void rotateRight(RootWrapper rootWrapper,RBTreeNode node1){
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.rotateRight")) D.push(this,new Object[]{"rootWrapper",rootWrapper,"node",node1});
		try{
		 // Mirror of rotateLeft: with y at 10 under a parent at 4 and x = y.left at 6 (offset -4),
		 // x ends with offset 2 (6-4) and y with 4 (10-6).
		 Entry y = (Entry) node1;
		 Entry x = (Entry) y.left;
		 int oldXDist = x.distance;
		
		 // Turn x's right subtree into y's left subtree.
		 y.left = x.right;
		
		 if (x.right != null){
			((Entry)x.right).distance += x.distance;
		 	x.right.parent = y;D.outP("1",(Entry)x.right);
		 }
		
		 // x's new parent was y's parent
		 x.parent = y.parent;
		
		 if (y.parent == null) {
		 	setRootWrapperRoot(rootWrapper,x);D.outP("2",x);
		 }else {
		 	if (compare(y.parent.right.getKey(),y.getKey()) == 0){
		 		x.distance += y.distance;
				y.parent.right = x;D.outP("3",x);
			}
		 	else {
		 	 x.distance += y.distance;
		 	 y.parent.left = x;D.outP("4",x);
		 	}
		 }
		 x.right = y;
		 y.distance = -oldXDist;
		 y.parent = x;
		 D.outP("5",y);
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.rotateRight");}
	}
	 
	public void preSwapPosition(RootWrapper rootWrapper, RBTreeNode node,RBTreeNode swapNode) {
		  if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.preSwapPosition")) D.push(this,new Object[]{"rootWrapper",rootWrapper,"x1",node,"y1",swapNode});
		  try{
		   // Rewrites offsets for x1 taking y1's slot and y1 taking x1's, as swapDistances does,
		   // keeping position minus parent for every affected node.
		   Entry x1 = (Entry) node;
		   Entry y1 = (Entry) swapNode;
		   int distx = ((Entry)node).distance;
		   // When y1 is x1's parent, x1 moves up into y1's slot and y1 becomes x1's child: x1 adds
		   // y1's offset, y1's left child is now measured from x1 (minus distx), x1's right child
		   // from y1 (plus distx), and y1 sits -distx from x1.
		   if (compare(x1.getParent().getKey(),y1.getKey()) == 0){
		   	  x1.distance += y1.distance;
		   	  ((Entry)y1.left).distance   -= distx;
		   	  if (x1.right != null) ((Entry)x1.right).distance += distx;
		   	  y1.distance  = -distx;
		   }
		   else{
		     // Otherwise the same rewrite as swapDistances with dst, the distance from y1 to x1;
		     // both children of y1 are dereferenced here.
		     int dst = getDistanceWithin(rootWrapper,y1.getKey(),x1.getKey());
		     x1.distance = y1.distance + dst;
		     y1.distance = distx - dst;
		     ((Entry)y1.left).distance   -= dst;
		     ((Entry)y1.right).distance   -= dst;
		      if (x1.right != null) ((Entry)x1.right).distance += dst;
		   }
		  
		  }finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.preSwapPosition");}
	 }
	 
	 public void postSwapPosition(RootWrapper rootWrapper) {
	 	// Whatever node is now the root is given offset 0.
	 	if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.postSwapPosition")) D.push(this,new Object[]{"rootWrapper",rootWrapper});
	 	try{
	 	((Entry)rootWrapper.root).distance = 0;
	 	}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.postSwapPosition");}
	 }
	 
	public LocationInformation getLocationInformation(LocationInformation locationInformation) {
		// Repeats the lookup for the location and distance carried by the given object.
		return getLocationInformation(locationInformation.locationId,locationInformation.distance);
	}
	
	/**
	 * This method returns the locationInformation for a given locationId at a distance. 
	 * If distance is zero the locationId itself is returned with distance zero.
	 * If the locationId is not known, the distance is traced by the rBTreeSizeSequenceUser and the 
	 * lookup is repeated if the locationId became known, else the locationId is returned with distance zero.
	 */
	public LocationInformation getLocationInformation(Object locationId,int distance) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.getLocationInformation")) D.push(this,new Object[]{"locationId",locationId,"distance",D.o(distance)});
		try{
		// Distance 0 needs no lookup.
		if (distance == 0) {
			LocationInformation locationInformation = new LocationInformation(locationId,distance);
			D.setReturnValue("distance ZERO");
			return locationInformation;
		}
		// An unknown location is traced toward the nearest tree in the direction of travel (its
		// first key going forward, its last key going back), or toward null when there is none,
		// limited by distance. If the trace placed the location in a tree the lookup is repeated;
		// otherwise the location itself returns with distance 0.
		RootWrapper rootWrapper = getRootWrapper(locationId);
		if (rootWrapper == null) {
			if (distance > 0) {
		 		RootWrapper rootWrapper1 = getCeilRootWrapper(locationId);
		 		if (rootWrapper1 == null) {
		 			sizeSequenceUser.traceDistance(locationId,null,distance);
		 			Object result = getRootWrapper(locationId) == null  ? new LocationInformation(locationId,0) : (Object)getLocationInformation(locationId,distance);
		 			D.setReturnValue(result);
		 			return (LocationInformation) result;
		 		}
		 		else {
		 			sizeSequenceUser.traceDistance(locationId,firstKey(rootWrapper1),distance);
		 			Object result = getRootWrapper(locationId) == null  ? new LocationInformation(locationId,0) : (Object)getLocationInformation(locationId,distance);
		 			D.setReturnValue(result);
		 			return (LocationInformation) result;
		 		} 		
			}
		 	else {
		 		RootWrapper rootWrapper1 = getFloorRootWrapper(locationId);
		 		if (rootWrapper1 == null) {
		 		    sizeSequenceUser.traceDistance(locationId,null,distance);
		 			Object result = getRootWrapper(locationId) == null  ? new LocationInformation(locationId,0) : (Object)getLocationInformation(locationId,distance);
		 			D.setReturnValue(result);
		 			return (LocationInformation) result;
		 		}
		 		else {
		 			sizeSequenceUser.traceDistance(locationId,lastKey(rootWrapper1),distance);
		 			Object result = getRootWrapper(locationId) == null  ? new LocationInformation(locationId,0) : (Object)getLocationInformation(locationId,distance);
		 			D.setReturnValue(result);
		 			return (LocationInformation) result;
		 		} 	
		   }		
		}
		else {
		 // A known location is searched inside its tree, and the result is checked so that the
		 // returned node does not lie beyond the requested distance.
		 LocationInformation result = getLocationInformationFrom(rootWrapper,locationId,distance);
		 
		 checkLocationInformation(rootWrapper,result,distance,locationId);
		 
		 D.setReturnValue(result);
		 return result;	
		}
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.getLocationInformation");}
	}
	
	private void checkLocationInformation(RootWrapper rootWrapper,LocationInformation result,int distance, Object locationId){
		// The tree's first key is exempt; any other result reached past the requested distance is
		// an internal error, and the tree is printed before throwing.
		if (compare(result.getLocationId(), firstKey(rootWrapper)) == 0) return;
		if (result.getDistance() > distance) {
			 show();
			 throw new InternalError("ERROR IN GET LOCATION INFORMATION    got "+result+" checking at distance "+distance+"   askedFor  = "+locationId);
		 } 
	}
	
	
	private LocationInformation getLocationInformationFrom(RootWrapper rootWrapper, Object locationId, int distance) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.getLocationInformation")) D.push(null,new Object[]{"rootWrapper",rootWrapper,"locationId",locationId,"distance",D.o(distance)});
		try{
		// -1 marks that no candidate node has been found yet.
		int minDistance = -1;
	    boolean oldAddAllowed = addAllowed;
	    addAllowed = false;
	    // The search runs from the root, so the target is re-expressed as an offset from the root:
	    // the location's offset from the root plus the requested distance.
	    int dst = getDistanceWithin(rootWrapper,rootWrapper.getRoot().getKey(),locationId);		
	    addAllowed = oldAddAllowed;
	    Entry root = (Entry) rootWrapper.getRoot();
	    
	    return getFinalLocationInformation(root,distance + dst,root,minDistance,distance);
	    
	    }finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.getLocationInformation");}
	}
	
	/** 
	 * @param root root Node of child Node 'node'
	 * @param distance will be calculated from this node
	 * @param node node from which we know the distance to be traversed
	 * @param minDistance minDistance remained 
	 * @param point the distance asked for
	 * @return the location reached and the distance left from point
	 */
	private LocationInformation getFinalLocationInformation(Entry root,int distance,Entry node,int minDistance, int point) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.getFinalLocationInformation")) D.push(null,new Object[]{"root  >>  ",root," distance >> ",D.o(distance),"node  >>  ",node," minDistance >> ",D.o(minDistance)});
		try{	
		// distance is the remaining offset from the current node to the target. A node at or
		// before the target (distance >= 0) that is closer than the best candidate so far becomes
		// the candidate.
		if (distance >= 0) {
		  if (distance < minDistance || minDistance < 0) {
		 	 minDistance = distance;
		 	 node = root;
		  }
		}
		// At a leaf, or when no child lies in the needed direction, the candidate is returned with
		// point minus its gap to the target, which is its distance from the original location;
		// with no candidate the current node is returned with point - distance.
		if (root.getLeft() == null && root.getRight() == null) { 
			if (minDistance < 0) return new LocationInformation(root.key,point - distance);
			else return new LocationInformation(node.key,point - minDistance);					
		}
		else if (distance < 0  && root.left != null) {
	 	 // Stepping to a child subtracts the child's offset. Example: target 10 from the root; the
	 	 // right child at +6 leaves 4 and becomes the candidate; its left child at -2 leaves 6,
	 	 // which is not closer; if the search ends there the result is the right child with 10 - 4
	 	 // = 6.
	 	 return getFinalLocationInformation((Entry) root.getLeft(), distance - ((Entry)root.left).distance,node,minDistance,point);
	 	}
	 	else if (distance > 0 && root.right != null) {
	 	 return getFinalLocationInformation((Entry) root.right,distance - ((Entry)root.right).distance,node,minDistance,point);
	 	}
	 	else {
	 		if (minDistance < 0) return new LocationInformation(root.key,point - distance);
			else return new LocationInformation(node.key,point - minDistance);
	 	}	
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.getFinalLocationInformation");}
	}
	
	/**
	 * @param rootWrapper 
	 * @param locationIdFrom 
	 * @param locationIdTo 
	 * @param delta  
	 */
	public void updateSegment(RootWrapper rootWrapper, Object locationIdFrom, Object locationIdTo, int delta) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.updateSegmentRootWrapper")) D.push(null,new Object[]{"rootWrapper",rootWrapper,"locationIdFrom",locationIdFrom,"locationIdTo",locationIdTo,"delta",D.o(delta)});
		try{
		// previous is the last stored node at or before locationIdFrom and next the first at or
		// after locationIdTo; nodes strictly between them are dropped, then offsets are shifted so
		// the distance across the range changes by delta.
		Entry previous = (Entry) getFloorNode(rootWrapper, locationIdFrom);
		Entry next = (Entry) getCeilNode(rootWrapper, locationIdTo);
		D.outP("previous",previous);
		D.outP("next",next);
		removeNodesWithIn(rootWrapper,previous.key,next.key);
		adjustDistance(rootWrapper,locationIdFrom,locationIdTo,delta);
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.updateSegmentRootWrapper");}
	}
	
	/**
	 * This method removes the nodes strictly between the enclosing nodes of the given locations
	 * and adjusts the distance between them by 'delta'. Nothing is done if both locations are not 
	 * in the same rootWrapper or delta is Integer.MIN_VALUE.
	 * @param locationIdFrom
	 * @param locationIdTo
	 * @param delta
	 */
	public void updateSegment(Object locationIdFrom, Object locationIdTo, int delta) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.updateSegment")) D.push(null,new Object[]{"locationIdFrom",locationIdFrom,"locationIdTo",locationIdTo,"delta",D.o(delta)});
		try{
			if (locationIdFrom == null || locationIdTo == null) throw new IllegalArgumentException("Check For  >>>>> locationIdFrom = "+locationIdFrom+"  &  locationIdTo = "+locationIdTo); 
			// A delta of Integer.MIN_VALUE is ignored.
			if (delta == Integer.MIN_VALUE) return;
			// Swapping the ends negates delta so it still describes the change measured in
			// ascending order.
			if (compare(locationIdFrom,locationIdTo) > 0) {
				D.out("S  W  A  P  P  I  N  G");
				Object obj = locationIdFrom;
				locationIdFrom = locationIdTo;
				locationIdTo = obj;
				delta = -delta;
			}
			RootWrapper rootWrapper = getRootWrapper(locationIdFrom);
			// Ends whose trees differ leave everything unchanged, and no event is fired.
			if (compareRootWrappers(rootWrapper,getRootWrapper(locationIdTo)) != 0) {
				return;
			}
		    updateSegment(rootWrapper,locationIdFrom,locationIdTo,delta);
		    // Listeners whose range covers both ends hear the delta.
		    fireDistanceEvent(locationIdFrom,locationIdTo,delta,DistanceEvent.DISTANCE_CHANGED);
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.updateSegment");}
	}

		public void adjustDistance(RootWrapper rootWrapper, Object locationIdFrom, Object locationIdTo, int delta) {
		adjustDistanceFromParent((Entry) rootWrapper.getRoot(),locationIdFrom,locationIdTo,delta);
	}

	private void adjustDistanceFromParent(Entry root, Object locationIdFrom, Object locationIdTo, int delta) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.adjustDistanceFromParent")) D.push(null,new Object[]{"root",root,"locationIdFrom",locationIdFrom,"locationIdTo",locationIdTo,"delta",D.o(delta)});
		try{
		Entry node = null;
		int cmp1 = compare(locationIdFrom,root.key);
		int cmp2 = compare(locationIdTo,root.key); 
	    D.outP("cmp1",cmp1);
	    D.outP("cmp2",cmp2);
		boolean left = true;
		// The walk follows the side holding both ends; when the ends straddle the current key,
		// node stays null and the walk stops.
		if (cmp1 <= 0 && cmp2 <= 0) node = (Entry) root.left;
		else if (cmp1 >= 0 && cmp2 >= 0) {
		   left = false;
		   node = (Entry) root.right;
		}
		D.outP("node",node);
		if (node != null) {
		  // A child whose edge to its parent spans the whole range is stretched: a left child
		  // moves delta further left, a right child delta further right, carrying its subtree
		  // along. Example: a left child at offset -6 with delta 2 ends at -8.
		  if (isBetweenNodes(locationIdFrom,locationIdTo,root,node)) {
		   D.out("isBetween true");
		   if (left) node.distance -= delta;
		   else node.distance += delta;
		  }
		  D.outP("nodeDFP",node.distance);
		  adjustDistanceFromParent(node,locationIdFrom,locationIdTo,delta);
		}
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.adjustDistanceFromParent");}
	}
	
	private boolean isBetweenNodes(Object locationIdFrom, Object locationIdTo,Entry node1, Entry node2){
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.isBetween")) D.push(this,new Object[]{"locationId1",locationIdFrom,"locationId2",locationIdTo,"node1",node1,"node2",node2});
		try{		
		// True when one node is at or before both ends and the other at or after both, in either
		// order, so the edge between them spans the range.
		int cmp11 = compare(node1.key,locationIdFrom);
		int cmp12 = compare(node1.key,locationIdTo);
		int cmp21 = compare(node2.key,locationIdFrom);
		int cmp22 = compare(node2.key,locationIdTo);
	    D.outP("cmp11",cmp11);
		D.outP("cmp22",cmp22);
	    D.outP("cmp12",cmp12);	
	    D.outP("cmp21",cmp21);
		boolean isBetw =  (cmp11 <=0 && cmp12 <= 0 && cmp21 >= 0 && cmp22 >= 0) || (cmp21 <=0 && cmp22 <= 0 && cmp11 >= 0 && cmp12 >= 0);
		D.setReturnValue(""+isBetw);
		return isBetw;
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.isBetween");}
	}
	
	/**
	 * @param locationIdFrom
	 * @param locationIdTo
	 * @return the change in distance ('delta') that has been brought, or Integer.MIN_VALUE if the segment could not be refreshed
	 */
	public int refreshSegment(Object locationIdFrom,Object locationIdTo){
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.refreshSegment")) D.push(this,new Object[]{"locationIdFrom",locationIdFrom,"locationIdTo",locationIdTo});
		try{	
		if (D.isEnb("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.refreshSegment.show")) show();
		int delta = 0;
		// The ends are ordered ascending; the delta is recomputed below, so nothing else needs
		// flipping.
		if (compare(locationIdFrom,locationIdTo) > 0) {
		 D.out("S  W  A  P  P  I  N  G");
		 Object temp = locationIdFrom;
		 locationIdFrom = locationIdTo;
		 locationIdTo = temp;
		}
		// floorRootWrapper is the last tree at or before the start and ceilRootWrapper the first
		// tree at or after the end.
		RootWrapper floorRootWrapper = getFloorRootWrapper(locationIdFrom);
		RootWrapper ceilRootWrapper = getCeilRootWrapper(locationIdTo);
		D.outP("locationIdFrom",locationIdFrom);
		D.outP("locationIdTo",locationIdTo);
		D.outP("floorRootWrapper",floorRootWrapper);
		D.outP("ceilRootWrapper",ceilRootWrapper);
		// Neither tree exists: when any tree exists the call is rejected, otherwise the whole
		// range is traced; both cases return MIN_VALUE, meaning no delta was applied here.
		if (floorRootWrapper == null && ceilRootWrapper == null) {
			if (getFirstRootWrapper() != null) {
			 System.out.println("WRONG CALL");
			 D.setReturnValue("Integer.MIN_VALUE");
			 return Integer.MIN_VALUE;
			}
			else {
			 sizeSequenceUser.traceDistance(locationIdFrom,locationIdTo,Integer.MAX_VALUE);
			 D.setReturnValue("Integer.MIN_VALUE");
			 return Integer.MIN_VALUE;
			}
	    }
		// Only a tree after the range: the end must be that tree's first key, and then the stretch
		// is traced from the end back to the start; the result is still MIN_VALUE.
		if (floorRootWrapper == null && compare(firstKey(ceilRootWrapper),locationIdTo) != 0) {
			 System.out.println("locationIdTo should be first of ceilRootWrapper");
			 D.setReturnValue("Integer.MIN_VALUE");
			 return Integer.MIN_VALUE;
		}
		else if (floorRootWrapper == null){
			sizeSequenceUser.traceDistance(locationIdTo,locationIdFrom,Integer.MAX_VALUE);
			D.setReturnValue("Integer.MIN_VALUE");
			return Integer.MIN_VALUE;
		}
		// Only a tree before the range: the start must be that tree's last key, and then the
		// stretch is traced forward; the result is MIN_VALUE.
		if (ceilRootWrapper == null && compare(lastKey(floorRootWrapper),locationIdFrom) != 0) {
			 System.out.println("locationIdFrom should be last of floorRootWrapper");
			 D.setReturnValue("Integer.MIN_VALUE");
			 return Integer.MIN_VALUE;
		}
		else if (ceilRootWrapper == null){
			sizeSequenceUser.traceDistance(locationIdFrom,locationIdTo,Integer.MAX_VALUE);
			D.setReturnValue("Integer.MIN_VALUE");
			return Integer.MIN_VALUE;
		}
		// locations lie in different rootWrappers
		if (compareRootWrappers(floorRootWrapper,ceilRootWrapper) != 0){
			if(compareRootWrappers(ceilRootWrapper,getNextRootWrapper(floorRootWrapper)) != 0) {
			 System.out.println("WRONG CALL");
			 D.setReturnValue("Integer.MIN_VALUE");
			 return Integer.MIN_VALUE;
			}
			if (compare(lastKey(floorRootWrapper),locationIdFrom) != 0) {
			 System.out.println("locationIdFrom should be last of floorRootWrapper");
			 D.setReturnValue("Integer.MIN_VALUE");
			 return Integer.MIN_VALUE;
			}
			if (compare(firstKey(ceilRootWrapper),locationIdTo) != 0) {
			 System.out.println("locationIdTo should be first of ceilRootWrapper");
			 D.setReturnValue("Integer.MIN_VALUE");
			 return Integer.MIN_VALUE;
			}
			sizeSequenceUser.traceDistance(locationIdFrom,locationIdTo,Integer.MAX_VALUE);
			D.setReturnValue("Integer.MIN_VALUE");
			return Integer.MIN_VALUE;
		}    		
		// Same tree: the stored stretch is re-traced, and the change is applied and announced.
		delta  = refreshSegmentDistance(floorRootWrapper,locationIdFrom,locationIdTo); //delta to be adjusted
		D.setReturnValue(""+delta);
		fireDistanceEvent(locationIdFrom,locationIdTo,delta,DistanceEvent.DISTANCE_CHANGED);
		return delta;
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.refreshSegment");}
	}
	
	private int refreshSegmentDistance(RootWrapper rootWrapper,Object locationIdFrom,Object locationIdTo){
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.refreshSegment")) D.push(this,new Object[]{"rootWrapper",rootWrapper,"locationIdFrom",locationIdFrom,"locationIdTo",locationIdTo});
		try{
		// Widens the range to the enclosing stored nodes, keeps their stored distance, drops the
		// nodes between them and re-traces with addAllowed cleared. Stored 12 and traced 15 give
		// delta 3, which stretches the gap from previous to next by 3.
		RBTreeNode previous = (Entry) getFloorNode(rootWrapper,locationIdFrom);
		RBTreeNode next = (Entry) getCeilNode(rootWrapper,locationIdTo);
		D.outP("previous",previous);
		D.outP("next",next);
		int distance1 = getDistanceWithin(rootWrapper,previous.key,next.key);
		removeNodesWithIn(rootWrapper,previous.key,next.key);
		boolean oldAddAllowed = addAllowed;
		addAllowed = false;
		int newDistance = RBTreeSizeSequenceUtility.getFirstInt(sizeSequenceUser.traceDistance(previous.getKey(),next.getKey(),Integer.MAX_VALUE));
		addAllowed = oldAddAllowed;
		D.outP("originalDistance",distance1);
		D.outP("newDistance",newDistance);
		int delta = newDistance - distance1;
		adjustDistance(rootWrapper,previous.getKey(),next.getKey(),delta);
		D.setReturnValue(""+delta);
		return delta;
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.refreshSegment");}
	}
	
	private void removeNodesWithIn(RootWrapper rootWrapper,Object locationIdFrom,Object locationIdTo){
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.removeNodesWithIn")) D.push(this,new Object[]{"locationIdFrom",locationIdFrom,"locationIdTo",locationIdTo});
		try{
		// Keys are collected first and removed afterwards, so the walk never runs over a tree that
		// the removals are reshaping.
		collectNodesWithIn(rootWrapper.getRoot(),locationIdFrom,locationIdTo);
		for (int i=0;i<nodesToRemove.size();i++) {
			D.out("removing > "+nodesToRemove.get(i));
			removeKey(rootWrapper,nodesToRemove.get(i));
		}
		// Resetting to null makes the next collection start with a new empty list.
		nodesToRemove = null;
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.removeNodesWithIn");}
	}
	
	private void collectNodesWithIn(RBTreeNode node,Object locationIdFrom, Object locationIdTo)  {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.collectNodesWithIn")) D.push(this,new Object[]{"locationIdFrom",locationIdFrom,"locationIdTo",locationIdTo});
		try{
		// Visits every node of the subtree, without pruning by key, and records each key strictly
		// between the bounds.
		if (nodesToRemove == null) nodesToRemove = new ArrayList();
		boolean isValid = isStrictlyBetween(locationIdFrom,locationIdTo,node.getKey());
		if (isValid) nodesToRemove.add(node.getKey());
		if (node.getLeft() != null) collectNodesWithIn(node.getLeft(),locationIdFrom,locationIdTo);
		if (node.getRight() != null) collectNodesWithIn(node.getRight(),locationIdFrom,locationIdTo);
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.collectNodesWithIn");}
	}
	  
	private boolean isStrictlyBetween(Object locationId1,Object  locationId2, Object obj) {
		return isBetween(locationId1, locationId2, obj, true); 
	}
	private boolean isBetween(Object locationId1,Object locationId2, Object obj, boolean strictly) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.isBetween")) D.push(this,new Object[]{"locationId1",locationId1,"locationId2",locationId2,"obj",obj});
		try{
		// The bounds may come in either order; strictly excludes keys equal to a bound.
		if (compare(locationId1,locationId2) > 0) {Object temp = locationId1; locationId1 = locationId2; locationId2 = temp;} 
		int comp1 = compare(locationId1, obj);
		int comp2 = compare(locationId2, obj);
		boolean isBetween = strictly ? (comp1 < 0 && comp2 > 0) : (comp1 <= 0 && comp2 >= 0);
		D.setReturnValue(""+isBetween);
		return isBetween;
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.isBetween");}
	}
	
	/**
	 * This method traces the locations from a given location upto a given distance and checks if we reach a locationId/end. 
	 * @return a 'long' consisting of the distance and the termination code of the trace
	 */
	public long checkDistance(Object locationId1,Object locationId2,int gotDistance) {
		if (D.pushCheck("jdcl.dwt.DR.GrpMp.JTreeMap.checkDistance")) D.push(this,new Object[]{"locationIdFrom",locationId1,"locationIdTo",locationId2,"upto",D.o(gotDistance)});
		try{
		// Reversed ends are swapped and the limit negated.
		if (compare(locationId1,locationId2) > 0) {
		 return checkDistance(locationId2,locationId1,-gotDistance);
		}
		RootWrapper rootWrapper1 = getRootWrapper(locationId1);
		RootWrapper rootWrapper2 = getRootWrapper(locationId2);
		D.outP("rootWrapperFrom",rootWrapper1);
		D.outP("rootWrapperTo",rootWrapper2);
		// Both ends in one tree are answered from stored offsets by getLongDistance.
		if (rootWrapper1 != null && rootWrapper2 != null && compareRootWrappers(rootWrapper1,rootWrapper2) == 0) {
			return getLongDistance(rootWrapper1,locationId1,locationId2,gotDistance);
		}
		// A start that is in no tree gets a one-key tree, so the walk has a last key to start
		// from.
		if (rootWrapper1 == null) rootWrapper1 = createRootWrapper(locationId1);
		int resultantDistance = 0;
		Object lastKey = lastKey(rootWrapper1);
		RootWrapper nextRootWrapper = getNextRootWrapper(rootWrapper1);
		Object firstKey = null;
		int cmp = -1;
		if (nextRootWrapper != null) { 
			firstKey = firstKey(nextRootWrapper);
			cmp = compare(firstKey,locationId2);
		} 
		RootWrapper obj = null;
		// Walks toward locationId2 tree by tree: each gap from a tree's last key to the next
		// tree's first key is traced with the remaining budget, gotDistance minus the sum so far;
		// a termination code other than 1 ends the walk and is returned with the sum.
		while (cmp < 0) { 
		  if (firstKey != null) {
			long result = sizeSequenceUser.traceDistance(lastKey,firstKey,(gotDistance - resultantDistance));
			resultantDistance += RBTreeSizeSequenceUtility.getFirstInt(result);
			int key = RBTreeSizeSequenceUtility.getSecondInt(result);
			if (key != 1) return RBTreeSizeSequenceUtility.getLong(resultantDistance,key);
			obj = nextRootWrapper;
			nextRootWrapper = getNextRootWrapper(nextRootWrapper);
		  }
		  // With no further tree, the last stretch to locationId2 is traced and its code returned.
		  if (nextRootWrapper == null){
			long result  = sizeSequenceUser.traceDistance((obj != null ? lastKey(obj) : lastKey(rootWrapper1)),locationId2,gotDistance - resultantDistance);
			int firstInt = RBTreeSizeSequenceUtility.getFirstInt(result);
			resultantDistance += firstInt;
			return RBTreeSizeSequenceUtility.getLong(resultantDistance,RBTreeSizeSequenceUtility.getSecondInt(result));
		  } 
		  firstKey = firstKey(nextRootWrapper);
		  lastKey =  (obj != null ? lastKey(obj) : lastKey(rootWrapper1));
		  cmp = compare(firstKey,locationId2);
		}
		// The next tree starts at or after locationId2, so the final stretch is traced from the
		// last tree passed, or from the start's tree when none was passed.
		long result  = sizeSequenceUser.traceDistance((obj != null ? lastKey(obj) : lastKey(rootWrapper1)),locationId2,gotDistance - resultantDistance);
		int firstInt = RBTreeSizeSequenceUtility.getFirstInt(result);
		resultantDistance += firstInt;
		return RBTreeSizeSequenceUtility.getLong(resultantDistance,RBTreeSizeSequenceUtility.getSecondInt(result));
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.checkDistance");}
	}
	
	private RootWrapper createRootWrapper(Object locationId){
		RootWrapper rootWrapper = getRootWrapper(locationId);
		// A location already in a tree must not get a second one.
		if (rootWrapper != null) throw new InternalError("Should not make tree cpdng to "+locationId+" as it is present in "+rootWrapper);
		rootWrapper = new RootWrapper();
		// The distance argument does not matter for a tree's first key, which has no parent to be
		// offset from.
		putNode(rootWrapper,null,Integer.MIN_VALUE,locationId);
		addRootWrapper(rootWrapper);
		return rootWrapper;
	}
	
	private long getLongDistance(RootWrapper rootWrapper,Object locationId1,Object locationId2,int gotDistance){
		// Ends are put in ascending order with the limit negated.
		if (compare(locationId1,locationId2) > 0) return getLongDistance(rootWrapper,locationId2,locationId1,-gotDistance);
		Entry node1 = (Entry) getNode(rootWrapper,locationId1);
		Entry node2 = (Entry) getNode(rootWrapper,locationId2);
		// node1 is the location's own node or the next stored one after it; node2 is the own node
		// or the stored one before it.
		if (node1 == null) node1 = (Entry) getCeilNode(rootWrapper,locationId1);
		if (node1 == null) {
			show();
			throw new InternalError("ERROR FINDING CEIL-ENTRY OF "+locationId1);
		}
		// The two end stretches are measured first, and as soon as their sum exceeds gotDistance
		// the result carries code 0 (limit 10, stretches 4 and 8 give (12, 0)). Otherwise the
		// stored middle from node1 to node2 is added and the code is 1.
		int distance = getDistanceWithin(rootWrapper,locationId1,node1.key);
		if (distance > gotDistance) return RBTreeSizeSequenceUtility.getLong(distance,0);
		if (node2 == null) node2 = (Entry) getFloorNode(rootWrapper,locationId2);
		if (node2 == null) {
			show();
			throw new InternalError("ERROR FINDING FLOOR-ENTRY OF "+locationId2);
		}
		distance += getDistanceWithin(rootWrapper,node2.key,locationId2);
		if (distance > gotDistance) {
			return RBTreeSizeSequenceUtility.getLong(distance,0);
		}
		distance += getDistanceWithin(rootWrapper,node1.key,node2.key);
		return RBTreeSizeSequenceUtility.getLong(distance,1);
	}

	/**
	 * Marks the locations from locationIdFrom to locationIdTo invalid: the trees are broken at both 
	 * locations, the rootWrappers within are removed and the listeners are notified.
	 * @param locationIdFrom
	 * @param locationIdTo
	 */
	public void markInvalid(Object locationIdFrom,Object locationIdTo) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.markInvalid")) D.push(this,new Object[]{"locationIdFrom",locationIdFrom,"locationIdTo",locationIdTo});
		try{
	 		if (D.isEnb("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.markInvalid.show")) {System.out.println("---------markInvalid  starts------------------");show();}
			// Reversed ends are handled by a recursive call with the ends swapped.
			if (compare(locationIdFrom,locationIdTo) > 0) {markInvalid(locationIdTo,locationIdFrom); return;}
	 		RootWrapper rootWrapper1 = getRootWrapper(locationIdFrom);
   		 	RootWrapper rootWrapper2 = getRootWrapper(locationIdTo);
   		 	D.outP("rootWrapper1",rootWrapper1);
   		 	D.outP("rootWrapper2",rootWrapper2);
	 		// Each end lying in a tree has that tree split at it; breakTree leaves the split key
	 		// out of both halves.
	 		if (rootWrapper1 != null) breakTreeAt(locationIdFrom);
	 		if (D.isEnb("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.markInvalid.show1")) {System.out.println("---------markInvalid  breaking at "+locationIdFrom+" ------------------");show();}
	 		if (rootWrapper2 != null) breakTreeAt(locationIdTo);
	 		if (D.isEnb("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.markInvalid.show2")) {System.out.println("---------markInvalid  breaking at "+locationIdTo+" ------------------");show();}

			// Trees inside the range are then dropped, and listeners whose range contains
			// locationIdFrom lose their distance.
			removeRootWrappersWithIn(locationIdFrom, locationIdTo);
			if (D.isEnb("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.markInvalid.show3")) {System.out.println("---------after markInvalid-------------------");show();}
			fireDistanceEvent(locationIdFrom,locationIdTo,Integer.MIN_VALUE,DistanceEvent.DISTANCE_UNKNOWN);
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.markInvalid");}
	}
	
	private RootWrapper joinWrappers(RootWrapper rootWrapper1, int distanceBetweenRoots,RootWrapper rootWrapper2) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.joinTrees1")) D.push(this,new Object[]{"rootWrapper1",rootWrapper1,"distanceBetweenRoots",D.o(distanceBetweenRoots),"rootWrapper2",rootWrapper2});
		try{
		// distanceBetweenRoots is rootWrapper2's root position minus rootWrapper1's. An empty side
		// yields the other tree; two empty sides yield null.
		if (rootWrapper1 == null || rootWrapper2 == null) throw new InternalError("One or the  rootWrapper is null");
		if (rootWrapper1.getRoot() == null && rootWrapper2.getRoot() != null) {D.setReturnValue(rootWrapper2); return rootWrapper2;}
		else if (rootWrapper1.getRoot() != null && rootWrapper2.getRoot() == null) {D.setReturnValue(rootWrapper1); return rootWrapper1;}
		else if (rootWrapper1.getRoot() == null && rootWrapper2.getRoot() == null) {D.setReturnValue("null"); return null;}
		else if (rootWrapper1.getRoot().getLeft() == null && rootWrapper1.getRoot().getRight() == null){
		 // A one-key tree is merged by inserting its key into the other tree at the matching
		 // offset from that tree's root.
		 putNode(rootWrapper2,rootWrapper2.getRoot().getKey(),-distanceBetweenRoots,rootWrapper1.getRoot().getKey());
		 D.setReturnValue(rootWrapper2); return rootWrapper2;
		}
		else if (rootWrapper2.getRoot().getLeft() == null && rootWrapper2.getRoot().getRight() == null){
		 putNode(rootWrapper1,rootWrapper1.getRoot().getKey(),distanceBetweenRoots,rootWrapper2.getRoot().getKey());
		 D.setReturnValue(rootWrapper1); return rootWrapper1;
		}
		
		else {
		
		// The trees are ordered so rootWrapper1 comes first, negating the root distance.
		int cmp = compareRootWrappers(rootWrapper1,rootWrapper2);
		if (cmp > 0) {
		 RootWrapper rootWrapper3 = rootWrapper1;
		 rootWrapper1 = rootWrapper2;
		 rootWrapper2 = rootWrapper3;
		 distanceBetweenRoots = -distanceBetweenRoots;
		}
		D.outP("rootWrapper1",rootWrapper1);
		D.outP("rootWrapper2",rootWrapper2);	
		// The later tree's first key becomes the pivot: it is removed there, and its offset from
		// rootWrapper1's root is the root distance plus its offset from its own old root. Example:
		// roots 20 apart, pivot 8 before the later root: 20 + (-8) = 12.
		Object obj = firstKey(rootWrapper2);
		Object oldRootKey = rootWrapper2.getRoot().getKey();
		int disFromRootToFirst = getDistanceWithin(rootWrapper2,oldRootKey,obj);
		D.outP("obj",obj);
	    D.outP("oldRootKey",oldRootKey);
	    D.outP("disFromRootToFirst",disFromRootToFirst);
			
		 removeKey(rootWrapper2,obj);
		 int distanceFromRootOfRootWrapper1 = distanceBetweenRoots + disFromRootToFirst;
		 D.outP("distanceFromRootOfRootWrapper1",distanceFromRootOfRootWrapper1);
		 // If the later tree held only the pivot, the pivot is inserted into the first tree
		 // instead.
		 if (rootWrapper2.getRoot() == null){putNode(rootWrapper1,rootWrapper1.getRoot().getKey(),distanceFromRootOfRootWrapper1,obj);D.setReturnValue(rootWrapper1); return rootWrapper1;}
		 // Removal may have changed the later tree's root, so the pivot's offset is re-based as
		 // new root to old root plus old root to pivot.
		 int dis = getDistanceWithin(rootWrapper2,rootWrapper2.getRoot().getKey(),oldRootKey);
		 int distanceFromRootOfRootWrapper2 = dis + disFromRootToFirst;
		 D.outP("distanceFromRootOfRootWrapper2",distanceFromRootOfRootWrapper2);
		 D.outP("dis",dis);
		 RootWrapper newSetTree = joinTrees2(rootWrapper1,distanceFromRootOfRootWrapper1,obj,rootWrapper2,distanceFromRootOfRootWrapper2);
		 D.setReturnValue(newSetTree); return newSetTree;	
		}
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.joinTrees1");}
	}


	/**
	 * This method joins two trees with locationIdToBeAdded placed between them.
	 */
	private RootWrapper joinTrees2(RootWrapper rootWrapper1, int distanceFromRootOfRootWrapper1, Object locationIdToBeAdded,RootWrapper rootWrapper2, int distanceFromRootOfRootWrapper2) {
	  if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.joinTrees")) D.push(this,new Object[]{"rootWrapper1",rootWrapper1,"distanceFromRootOfRootWrapper1",D.o(distanceFromRootOfRootWrapper1),"obj",locationIdToBeAdded, "rootWrapper2",rootWrapper2,"distanceFromRootOfRootWrapper2",D.o(distanceFromRootOfRootWrapper2)});
	  try{
	  	// Both distance arguments are offsets from each tree's root to the pivot. An empty side
	  	// takes the pivot by insertion into the other tree; two empty sides make a one-key tree
	  	// from rootWrapper1.
	  	if (rootWrapper1 == null || rootWrapper2 == null) throw new InternalError("One or the  RootWrapper is null");
	    if (rootWrapper1.getRoot() == null && rootWrapper2.getRoot() != null) {
	    	//  join the first element to this Set and finish
	    	putNode(rootWrapper2,rootWrapper2.getRoot().getKey(),distanceFromRootOfRootWrapper2,locationIdToBeAdded);
	    	D.setReturnValue(rootWrapper2);return rootWrapper2;
	    }
	    else if (rootWrapper1.getRoot() != null && rootWrapper2.getRoot() == null) {
	    	putNode(rootWrapper1,rootWrapper1.getRoot().getKey(),distanceFromRootOfRootWrapper1,locationIdToBeAdded);
	    	D.setReturnValue(rootWrapper1);return rootWrapper1;
	    }
	    else if (rootWrapper1.getRoot() == null && rootWrapper2.getRoot() == null) {
 			   putNode(rootWrapper1,null,0,locationIdToBeAdded);
			   D.setReturnValue(rootWrapper1);
			   return rootWrapper1;
	    }
	    
		int blackHeight1 = rootWrapper1.getBlackHeight();
		int blackHeight2 = rootWrapper2.getBlackHeight();
		D.outP("blackHeight1",blackHeight1);
		D.outP("blackHeight2",blackHeight2);
		D.outP("rootWrapper1",rootWrapper1);
		D.outP("rootWrapper2",rootWrapper2);
		// Equal black heights: the pivot becomes a new root with the two old roots as children;
		// each child's offset is the negation of its root-to-pivot offset, and compareRootWrappers
		// decides which side each goes on.
		if (blackHeight1 == blackHeight2) {
			RootWrapper newSetTree = new RootWrapper();
			putNode(newSetTree,null,0,locationIdToBeAdded);
			Entry root10 = (Entry) newSetTree.getRoot();
			Entry root1 = (Entry) rootWrapper1.getRoot();
			Entry root2 = (Entry) rootWrapper2.getRoot();
			root1.parent = root10;root2.parent = root10;
			root1.distance = -distanceFromRootOfRootWrapper1;
			root2.distance = -distanceFromRootOfRootWrapper2;
			
			if (compareRootWrappers(rootWrapper1,rootWrapper2) < 0){
			 root10.left = root1; 
			 root10.right = root2;
		    }else {root10.left = root2;root10.right = root1;}
			D.setReturnValue(newSetTree); return newSetTree;	
	 	}	
	 	else if (blackHeight1 < blackHeight2){D.out("S W A P P I N G");RootWrapper rootWrapper3 = rootWrapper1; rootWrapper1 = rootWrapper2;rootWrapper2 = rootWrapper3;int dis1 = distanceFromRootOfRootWrapper1;distanceFromRootOfRootWrapper1 = distanceFromRootOfRootWrapper2;distanceFromRootOfRootWrapper2 = dis1;}
	 	
	 	// From here rootWrapper1 is the taller tree, the trees and their distances having been
	 	// swapped if needed.
	 	D.outP("rootWrapper1",rootWrapper1);
	 	D.outP("rootWrapper2",rootWrapper2);
	 	
	 	((Entry)rootWrapper2.root).distance = -distanceFromRootOfRootWrapper2;
	 	
	 	// The shorter tree's root is re-based onto the pivot, its future parent. A taller tree
	 	// ordered at or after the shorter one takes it down its left side, otherwise down its
	 	// right side.
	 	int cmp = compareRootWrappers(rootWrapper1,rootWrapper2);
	 	D.outP("cmp",cmp);
	 	if (cmp >= 0) {
			D.out(" joining to <<<<<< L E F T >>>>>>  "+ rootWrapper2 +"    Main Tree  "+rootWrapper1);
	 		RootWrapper rootWrapper = joinToLeft(rootWrapper1,rootWrapper2,locationIdToBeAdded,distanceFromRootOfRootWrapper1);
	 		D.setReturnValue(rootWrapper);return rootWrapper;
	 	}	
	 	else {
	 		D.out(" joining to  <<<<<< R I G H T >>>>>>     "+ rootWrapper2 +"    Main Tree  "+rootWrapper1);
	 		RootWrapper rootWrapper = joinToRight(rootWrapper1,rootWrapper2,locationIdToBeAdded,distanceFromRootOfRootWrapper1);
	 		D.setReturnValue(rootWrapper);return rootWrapper;
	 	}	
	  }finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.joinTrees");}
	}


	/**
	 * Joins rootWrapper1 with 'obj' at the left side of mainRootWrapper, below the left most black node 
	 * of the same blackHeight as rootWrapper1.
	 */
	private RootWrapper joinToLeft(RootWrapper mainRootWrapper, RootWrapper rootWrapper1, Object locationIdToBeAdded, int distanceFromRoot) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.joinToLeft")) D.push(this,new Object[]{"mainRootWrapper",mainRootWrapper,"rootWrapper1",rootWrapper1,"obj",locationIdToBeAdded," distanceFromRoot",D.o(distanceFromRoot)});
		try{
		// mainRootWrapper is the taller tree; the shorter tree's root already holds its offset
		// from the pivot.
		int blackHeight2 = rootWrapper1.getBlackHeight();
		D.outP("blackHeight1",blackHeight2);
		int blackHeight1 = mainRootWrapper.getBlackHeight();  // blackHeight2 <= blackHeight1
		D.outP("blackHeight2",blackHeight1);
		if (blackHeight1 < blackHeight2)throw new InternalError("blackHeight2 can't be less than blackHeight1 "+blackHeight2+" , "+blackHeight1);
		// With a black height of 0 for the shorter tree, only the pivot is inserted, at
		// distanceFromRoot from the taller tree's root.
		if (blackHeight2 == 0) {
			putNode(mainRootWrapper,mainRootWrapper.getRoot().getKey(),distanceFromRoot,locationIdToBeAdded);
			D.setReturnValue(mainRootWrapper);
			return mainRootWrapper;
		}
		Entry node = (Entry) mainRootWrapper.getRoot();
	 	// Descends the left spine to the first node with the shorter tree's black height and
	 	// getColor() true; the pivot takes that node's place with the shorter tree on its left and
	 	// the node on its right.
	 	while (node != null) {
	 		if (blackHeight(node) == blackHeight2 && node.getColor()) break;
	 		node = (Entry) node.left;
	 	}
	 	if (node != null) {
	 		RBTreeNode parentNode = (Entry) node.parent;
	 		RBTreeNode root1 = (Entry) rootWrapper1.root;
	 		Entry subTreeRoot = (Entry) createRBTreeNode(locationIdToBeAdded,null);
	 		D.outP("node",node);
	 		D.outP("parentNode",parentNode);
	 		D.outP("root1",root1);
	 		D.outP("subTreeRoot",subTreeRoot);
	 		subTreeRoot.left = root1;root1.parent = subTreeRoot;
	 		
	 			// The node now hangs from the pivot, so its offset is its offset from the root
	 			// minus the pivot's: node at -5 and pivot at -9 from the root give 4.
	 			int dis = getDistanceWithin(mainRootWrapper,mainRootWrapper.getRoot().getKey(),node.getKey());
	 			node.distance = -distanceFromRoot + dis;
	 			D.outP("node.distanceFromParent",node.distance);
	 		  
	 		subTreeRoot.right = node;	node.parent = subTreeRoot;
	 		// If that node was the root, the pivot's subtree is the whole tree and goes into a new
	 		// wrapper; otherwise the pivot sits under the node's old parent with offset pivot
	 		// minus parent, and insertion rebalancing runs from the pivot.
	 		if (parentNode == null) {
	 			RootWrapper rootWrapper3 = new RootWrapper(subTreeRoot);
	 			D.setReturnValue(rootWrapper3);
	 			return rootWrapper3;
	 		}	    
	 		else {
				subTreeRoot.distance = distanceFromRoot - getDistanceWithin(mainRootWrapper,mainRootWrapper.getRoot().getKey(),parentNode.getKey());
	 			
	 			parentNode.left = subTreeRoot;  subTreeRoot.parent = parentNode;
	 			invokeFixAfterInsertion(mainRootWrapper,subTreeRoot);
	 			D.setReturnValue(mainRootWrapper);
	 			return mainRootWrapper;
	 		}	
	 	 }
	 	else {	
	 	    throw new InternalError("node can't be null.");
	  	}
	  	}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.joinToLeft");}
	}

	/**
	 * Joins rootWrapper1 with 'obj' at the right side of mainRootWrapper, below the right most black node 
	 * of the same blackHeight as rootWrapper1.
	 */
	private RootWrapper joinToRight(RootWrapper mainRootWrapper, RootWrapper rootWrapper1, Object locationIdToBeAdded, int distanceFromRoot) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.joinToRight")) D.push(this,new Object[]{"mainRootWrapper",mainRootWrapper,"rootWrapper1",rootWrapper1,"obj",locationIdToBeAdded," distanceFromRoot",D.o(distanceFromRoot)});
		try{
        // Mirror of joinToLeft down the right spine; the shorter tree's black height is read from
        // its root node here.
        int blackHeight1 = mainRootWrapper.getBlackHeight();
		int blackHeight2 = blackHeight(rootWrapper1.getRoot());  // blackHeight2 <= blackHeight1
		if (blackHeight1 < blackHeight2) 
		            throw new InternalError("blackHeight1 can't be less than blackHeight2 "+blackHeight1+" , "+blackHeight2);
		if (blackHeight2 == 0) {
			putNode(mainRootWrapper,mainRootWrapper.getRoot().getKey(),distanceFromRoot,locationIdToBeAdded);
			D.setReturnValue(mainRootWrapper);
			return mainRootWrapper;
		}
		Entry node = (Entry) mainRootWrapper.getRoot();
	 	while (node != null) {
	 		if (blackHeight(node) == blackHeight2 && node.getColor()) break;
	 		node = (Entry) node.right;
	 	}
	 	if (node != null) {
	 		RBTreeNode parentNode = (Entry) node.getParent();
	 		RBTreeNode root1 = (Entry) rootWrapper1.getRoot();
	 		Entry subTreeRoot = (Entry) createRBTreeNode(locationIdToBeAdded,null);
	 			
	 		subTreeRoot.right = root1;root1.parent = subTreeRoot;
	 		
	 				 // Same re-basing as in joinToLeft: the node's offset from the pivot is its
	 				 // offset from the root minus the pivot's.
	 				 int dis = getDistanceWithin(mainRootWrapper,mainRootWrapper.getRoot().getKey(),node.getKey());
	 				 node.distance = -distanceFromRoot + dis;
	 		 
	 		 subTreeRoot.left = node;node.parent = subTreeRoot;
			 
			  if (parentNode == null ) {
	 			RootWrapper rootWrapper3 = new RootWrapper(subTreeRoot);
	 			D.setReturnValue(rootWrapper3);
	 			return rootWrapper3;
	 		 }	
	 		 else {
				 subTreeRoot.distance = distanceFromRoot - getDistanceWithin(mainRootWrapper,mainRootWrapper.getRoot().getKey(),parentNode.getKey());
	 			subTreeRoot.parent = parentNode;
	 			parentNode.right = subTreeRoot;
	 			invokeFixAfterInsertion(mainRootWrapper,subTreeRoot);
	 			D.setReturnValue(mainRootWrapper);
	 			return mainRootWrapper;
	 		 }	
	 	 }
	 	else {
	 		throw new InternalError("node can't be null.");
		}		
		
	 }finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.joinToRight");}
	}


	/**
	 * Breaks the tree containing locationIdToBeAdded into the part before and the part after it.
	 * @param locationIdToBeAdded location at which the tree is broken
	 */
	public void breakTreeAt(Object locationIdToBeAdded) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.breakTreeAt")) D.push(this,new Object[]{" obj",locationIdToBeAdded});
		try{
		try{
		 // addAllowed stays false for the whole split and is set to true in finally, whatever it
		 // was before.
		 addAllowed = false;
		 RootWrapper mainRootWrapper = getRootWrapper(locationIdToBeAdded);
		 if (mainRootWrapper==null) {D.setReturnValue("null");return;}
		 // The tree is taken out of the registry before splitting, and only non-empty halves are
		 // registered again; the split key ends up in neither half.
		 removeRootWrapper(mainRootWrapper);
		 RootWrapper rootWrapperLeft = new RootWrapper();
		 RootWrapper rootWrapperRight = new RootWrapper();
		 breakTree(mainRootWrapper,locationIdToBeAdded,rootWrapperLeft,0,rootWrapperRight,0);
		 if (rootWrapperLeft.getRoot() != null) addRootWrapper(rootWrapperLeft);
		 D.outP("rootWrapperLeft",rootWrapperLeft);
		 if (rootWrapperRight.getRoot() != null) addRootWrapper(rootWrapperRight);
		 D.outP("rootWrapperLeft",rootWrapperLeft);
		 D.outP("rootWrapperRight",rootWrapperRight);
		}
		finally{addAllowed = true;}
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.breakTreeAt");}
	}

	/**
	 * Splits mainRootWrapper at obj, collecting the locations before obj into rootWrapperLeft 
	 * and the locations after obj into rootWrapperRight.
	 */
	public void breakTree(RootWrapper mainRootWrapper, Object obj, RootWrapper rootWrapperLeft, int distanceFromLeftRoot, RootWrapper rootWrapperRight, int distanceFromRightRoot) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.breakTree")) D.push(this,new Object[]{"mainRootWrapper",mainRootWrapper,"obj",obj,"rootWrapperLeft",rootWrapperLeft," distanceFromLeftRoot",D.o(distanceFromLeftRoot),"rootWrapperRight",rootWrapperRight,"distanceFromRightRoot",D.o(distanceFromRightRoot)});
		try{
		// Recursive split along the search path to obj. distanceFromLeftRoot and
		// distanceFromRightRoot hold, for each half built so far, the offset from that half's root
		// to the current main root; while a half is empty its value is overwritten before use.
		Entry root = (Entry) mainRootWrapper.getRoot();
		if (root == null) {
			D.outP("root",root);
			D.out("RETURNING AS ROOT IS NULL || TREE DOES'NT CONTAIN "+obj);
			D.outP("rootWrapperLeft",rootWrapperLeft);
			D.outP("rootWrapperRight",rootWrapperRight);
			return;
		}
		Object rootKey = root.getKey();
		int leftDistance = 0, rightDistance = 0;
		Object leftKey = null, rightKey = null;
		Entry leftNode = (Entry) root.left;
		Entry rightNode = (Entry) root.right;
		D.outP("leftNode",leftNode);
		D.outP("rightNode",rightNode);
		// The children's offsets from the current root are read before any re-rooting sets them to
		// 0.
		if (leftNode != null) {leftDistance = leftNode.distance; leftKey = leftNode.getKey();}
		if (rightNode != null) {rightDistance = rightNode.distance; rightKey = rightNode.key;}
		int cmp = compare(rootKey,obj);
		// Found obj: its left subtree goes to the left half and its right subtree to the right
		// half, directly when that half is still empty, otherwise by joinWrappers with the half's
		// offset to the current root plus the child's offset; obj itself is dropped.
		if (cmp == 0) {
			if (leftNode == null && rightNode == null) {
				D.out("RETURNING AS leftNode and rightNode are null... breaking at root");
				D.outP("rootWrapperLeft",rootWrapperLeft);
				D.outP("rootWrapperRight",rootWrapperRight);
				return;
			}
			RootWrapper leftPart = new RootWrapper();
			RootWrapper rightPart = new RootWrapper();
			boolean joinWithLeft = true, joinWithRight = true;
			if (rootWrapperLeft.getRoot() == null) {setRootWrapperRoot(rootWrapperLeft,leftNode); joinWithLeft = false;}
			else if (leftNode != null) setRootWrapperRoot(leftPart,leftNode);
			if (rootWrapperRight.getRoot() == null) {setRootWrapperRoot(rootWrapperRight,rightNode); joinWithRight = false;}
			else if (rightNode != null) setRootWrapperRoot(rightPart,rightNode);
			D.outP("joinWithLeft",joinWithLeft);
			D.outP("joinWithRight",joinWithRight);
			if (joinWithLeft) rootWrapperLeft.setRoot(joinWrappers(rootWrapperLeft,distanceFromLeftRoot + leftDistance,leftPart).getRoot());
			if (joinWithRight) rootWrapperRight.setRoot(joinWrappers(rootWrapperRight,distanceFromRightRoot + rightDistance,rightPart).getRoot());
			D.outP("rootWrapperLeft",rootWrapperLeft);
			D.outP("rootWrapperRight",rootWrapperRight);
			return;
		}
		// Root after obj: the root and its right subtree move into the right half, and the search
		// continues in the left subtree.
		if (cmp > 0) {
			// root lies after obj, so it goes to the right part
			if (leftNode == null && rightNode == null) {
				// A leaf root becomes the right half, or is inserted into it at the tracked
				// offset.
				if (rootWrapperRight.getRoot() == null) setRootWrapperRoot(rootWrapperRight,root);
				else putNode(rootWrapperRight,rootWrapperRight.getRoot().getKey(),distanceFromRightRoot,rootKey);
				D.outP("rootWrapperLeft",rootWrapperLeft);
				D.outP("rootWrapperRight",rootWrapperRight);
				return;
			}
			// Empty right half with a right child: that subtree becomes the half, the root key
			// goes back at -rightDistance from its former child, and the tracked offset becomes
			// new half root to root plus root to left child. Without a right child the root alone,
			// left link cut, becomes the half.
			if (rootWrapperRight.getRoot() == null) {
				if (rightNode != null) {
					setRootWrapperRoot(rootWrapperRight,rightNode);
					putNode(rootWrapperRight,rootWrapperRight.getRoot().getKey(),-rightDistance,rootKey);
					distanceFromRightRoot = getDistanceWithin(rootWrapperRight,rootWrapperRight.getRoot().getKey(),rightKey) - rightDistance + leftDistance;
				}
				else {
					root.left = null;
					setRootWrapperRoot(rootWrapperRight,root);
					distanceFromRightRoot = leftDistance;
				}
			}
			else if (rightNode == null) {
				// Existing half and no right child: the root key is inserted at the tracked
				// offset, and the new tracked offset is new root to old root plus old root to this
				// root plus leftDistance.
				Object oldRootKey = rootWrapperRight.getRoot().getKey();
				putNode(rootWrapperRight,oldRootKey,distanceFromRightRoot,rootKey);
				distanceFromRightRoot += getDistanceWithin(rootWrapperRight,rootWrapperRight.getRoot().getKey(),oldRootKey) + leftDistance;
			}
			else {
				// Both exist: the right subtree plus the root key form a part, joined to the half
				// with a root distance equal to the half's offset to the root minus the part's,
				// negated, because joinWrappers measures the second root from the first.
				RootWrapper rightPart = new RootWrapper(rightNode);
				((Entry) rightPart.root).setDistancFromParent(0);
				putNode(rightPart,rightKey,-rightDistance,rootKey);
				Object oldRootKey = rootWrapperRight.getRoot().getKey();
				rootWrapperRight.setRoot(joinWrappers(rightPart,-(distanceFromRightRoot - getDistanceWithin(rightPart,rightPart.getRoot().getKey(),rootKey)),rootWrapperRight).getRoot());
				distanceFromRightRoot += getDistanceWithin(rootWrapperRight,rootWrapperRight.getRoot().getKey(),oldRootKey) + leftDistance;
			}
			// Nothing remains on obj's side, so the split is complete.
			if (leftNode == null) {
				D.outP("rootWrapperLeft",rootWrapperLeft);
				D.outP("rootWrapperRight",rootWrapperRight);
				return;
			}
			// The left half's offset now targets the left child, which becomes the main root with
			// offset 0 for the next round.
			if (rootWrapperLeft.getRoot() != null) distanceFromLeftRoot += leftDistance;
			setRootWrapperRoot(mainRootWrapper,leftNode);
			breakTree(mainRootWrapper,obj,rootWrapperLeft,distanceFromLeftRoot,rootWrapperRight,distanceFromRightRoot);
			D.outP("rootWrapperLeft",rootWrapperLeft);
			D.outP("rootWrapperRight",rootWrapperRight);
			return;
		}
		// root lies before obj, so it goes to the left part
		if (leftNode == null && rightNode == null) {
			// Root before obj: mirror of the branch above, with the root and its left subtree
			// going to the left half and the search continuing on the right.
			if (rootWrapperLeft.getRoot() == null) setRootWrapperRoot(rootWrapperLeft,root);
			else putNode(rootWrapperLeft,rootWrapperLeft.getRoot().getKey(),distanceFromLeftRoot,rootKey);
			D.outP("rootWrapperLeft",rootWrapperLeft);
			D.outP("rootWrapperRight",rootWrapperRight);
			return;
		}
		if (rootWrapperLeft.getRoot() == null) {
			if (leftNode != null) {
				setRootWrapperRoot(rootWrapperLeft,leftNode);
				putNode(rootWrapperLeft,rootWrapperLeft.getRoot().getKey(),-leftDistance,rootKey);
				distanceFromLeftRoot = getDistanceWithin(rootWrapperLeft,rootWrapperLeft.getRoot().getKey(),leftKey) + rightDistance - leftDistance;
			}
			else {
				root.right = null;
				setRootWrapperRoot(rootWrapperLeft,root);
				distanceFromLeftRoot = rightDistance;
			}
		}
		else if (leftNode == null) {
			Object oldRootKey = rootWrapperLeft.getRoot().getKey();
			putNode(rootWrapperLeft,oldRootKey,distanceFromLeftRoot,rootKey);
			distanceFromLeftRoot += getDistanceWithin(rootWrapperLeft,rootWrapperLeft.getRoot().getKey(),oldRootKey) + rightDistance;
		}
		else {
			RootWrapper leftPart = new RootWrapper(leftNode);
			((Entry) leftPart.root).setDistancFromParent(0);
			putNode(leftPart,leftKey,-leftDistance,rootKey);
			Object oldRootKey = rootWrapperLeft.getRoot().getKey();
			rootWrapperLeft.setRoot(joinWrappers(leftPart,-(distanceFromLeftRoot - getDistanceWithin(leftPart,leftPart.getRoot().getKey(),rootKey)),rootWrapperLeft).getRoot());
			distanceFromLeftRoot += getDistanceWithin(rootWrapperLeft,rootWrapperLeft.getRoot().getKey(),oldRootKey) + rightDistance;
		}
		if (rightNode == null) {
			D.outP("rootWrapperLeft",rootWrapperLeft);
			D.outP("rootWrapperRight",rootWrapperRight);
			return;
		}
		if (rootWrapperRight.getRoot() != null) distanceFromRightRoot += rightDistance;
		setRootWrapperRoot(mainRootWrapper,rightNode);
		breakTree(mainRootWrapper,obj,rootWrapperLeft,distanceFromLeftRoot,rootWrapperRight,distanceFromRightRoot);
		D.outP("rootWrapperLeft",rootWrapperLeft);
		D.outP("rootWrapperRight",rootWrapperRight);
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.breakTree");}
	}
    
    public void setRootWrapperRoot(RootWrapper rootWrapper, RBTreeNode root){
	    // A new root is stored at offset 0, since offsets are relative to a parent and the root
	    // has none.
	    if (root != null) ((Entry)root).distance = 0;
	    rootWrapper.setRoot(root);
    }
    
    public void replaceParentLeft(RBTreeNode x, RBTreeNode replacement){
		// The replacement takes x's place under x's parent, so x's offset is added to its own;
		// replacement must not be null.
		x.parent.left = replacement;
		((Entry)x.parent.left).distance += ((Entry)x).distance;
	}
	
	public void replaceParentRight(RBTreeNode x, RBTreeNode replacement){
		// Right-child counterpart of replaceParentLeft with the same offset rule.
		x.parent.right = replacement;
		((Entry)x.parent.right).distance += ((Entry)x).distance;
	}
	
	/**
	 *Checks the validity of SizeSequence. <br>
	 *A sizeSequence is said to be valid only if it has exactly one entry.
	 */
	public boolean isSizeSequenceValid(){
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.isSizeSequenceValid")) D.push(this,null);
		try{
		int numberOfEntries = size();	
		D.outP("numberOfEntries",numberOfEntries);
		if (numberOfEntries == 1) {
			return true;
		}
		else  {return false;}
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.isSizeSequenceValid");}
	}	
	
	public void callMethod() {
		if (D.pushCheck("callMethod")) D.push(null,null);
		System.out.println(
			"CALL METHOD  CALLED  &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
		D.pop("callMethod");
	}

    			public void show() {
	                	System.out.println("===================================================================");
			System.out.println("");System.out.println("");
			System.out.println("===================================================================");
			System.out.println("SHOWING FOR USER :: "+sizeSequenceUser+"  "+this);
			super.show();
	                    }

	public Object getKeyAtDistance(Object locationId, int distance){
		// Returns only the key of the location reached, dropping its distance.
		return getLocationInformation(locationId,distance).getLocationId();
	}
	
	public synchronized void delete(Object locationIdToBeDeleted) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.delete")) D.push(null,new Object[]{"locationId",locationIdToBeDeleted});
		try{
			// The neighbours are found before the key is removed; afterwards the gap between them
			// shrinks by 1, so a next node stored 7 after previous ends 6 after it.
			RootWrapper rootWrapper = getRootWrapper(locationIdToBeDeleted);
			D.outP("rootWrapper",rootWrapper);
			RBTreeNode previous = getPrecedingNode(rootWrapper, locationIdToBeDeleted);
			D.outP("previousNode",previous);
			RBTreeNode next = getNextNode(rootWrapper, locationIdToBeDeleted);
			D.outP("nextNode",next);
			removeKey(rootWrapper,locationIdToBeDeleted);
			// At a tree end there is no gap to shrink, and only the key is removed.
			if (previous != null && next != null) adjustDistance(rootWrapper, previous.getKey(), next.getKey(), -1);
		    if (D.isEnb("showAfter")) show();
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.delete");}
	}

	public synchronized void insert(Object locationIdToBeInserted) {
		if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.insert")) D.push(null,new Object[]{"locationId",locationIdToBeInserted});
		try{
		if (D.isEnb("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.insert.showBefore")) show();
		try{
			RootWrapper rootWrapper = getRootWrapper(locationIdToBeInserted);
			D.outP("rootWrapper",rootWrapper);
			// A location in no tree starts a new one-key tree.
			if (rootWrapper == null) {
				add(null,0,locationIdToBeInserted);
				return;
			}
		    RBTreeNode previous = getFloorNode(rootWrapper, locationIdToBeInserted);
		    D.outP("previous",previous);
			RBTreeNode next = getCeilNode(rootWrapper, locationIdToBeInserted);
			D.outP("next",next);
			// Between two stored nodes the gap is widened by 1 first and the key is added 1 after
			// previous; with a single neighbour it goes 1 after previous or 1 before next.
			if (previous != null && next != null) {
				adjustDistance(rootWrapper, previous.key, next.key, 1);
				add(previous.key,1,locationIdToBeInserted);
			}
			else if (previous != null) {
			 add(previous.key,1,locationIdToBeInserted);				
			}
			else if (next != null){
			 add(next.key,-1,locationIdToBeInserted);					
			}
			else add(null,0,locationIdToBeInserted);
			
		}finally{
		if (D.isEnb("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.insert.showAfter")) show();			
		}
		}finally{D.pop("com.daldalix.rbtreesizesequence.RBTreeSizeSequence.insert");}
	}

    
	public void showSequentially() {
		System.out.println("  ");
		System.out.println("   SHOWING THE LIST OF ROOTWRAPPERS   ");
		System.out.println("  ");
		// Walks the registry of trees in order and prints each one; output only.
		if (rootWrappers.getRoot() != null)printRootWrappers(rootWrappers.getRoot());
		else System.out.println(" T R E E     I  S     E M P T Y ");
	}

	private void printDistances(RBTreeNode node) {
		if (node.left != null) printDistances(node.left);
		RBTreeNode nextNode = (RBTreeNode) getNext(node);
		int distance = 0;
		// Unforced, so nothing is traced while printing.
		if (nextNode != null) distance = getDistance(node.getKey(),nextNode.getKey(),false);
		System.out.println(" "+node+"  -  "+distance+"   -  "+nextNode) ;
		if (node.right != null) printDistances(node.right);
	}

	private void printRootWrappers(RBTreeNode node) {
		if (node.left != null) printRootWrappers(node.left);
		RBTreeNode root = null;
		// Registry keys that are RootWrappers are expanded: a RootWrapper whose root key is itself
		// a RootWrapper is walked as a nested registry, otherwise its nodes are printed with
		// distances.
		if (node.key instanceof RootWrapper) {
			root = ((RootWrapper) node.getKey()).getRoot();
			if (root.getKey() instanceof RootWrapper) printRootWrappers(root);  
			else { 
					System.out.println("**************************************************************");
					printDistances(root);
					System.out.println("**************************************************************");
				}
		}
		else System.out.println(" * "+node.key);
		if (node.right != null) printRootWrappers(node.right);
	}
    
}
