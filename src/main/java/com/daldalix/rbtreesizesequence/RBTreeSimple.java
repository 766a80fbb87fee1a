/*
 * Keeps a sorted set of location keys split across several red-black trees, each held by a
 * RootWrapper, and answers ordered navigation over them with help from an RBTreeSizeSequenceUser,
 * which compares keys, decides whether neighbouring trees may merge and traces the distance across
 * the gaps between trees. Keys come in through insert or add, which put a key into an existing
 * tree or open a new one and then call checkForJoinTrees to merge that tree with a neighbour when
 * the key lands at its edge and canJoin agrees; invalidate splits a tree apart again. getNext,
 * getPrevious, getCeil and getFloor step inside a tree directly and, at a tree's edge or in a gap,
 * call traceDistance and repeat the lookup until it reports 0, while the getTree methods walk the
 * same trees without tracing. The addAllowed flag is shared state: while a join or split is in
 * progress it is false, and add returns without effect.
 */
package com.daldalix.rbtreesizesequence;

import com.daldalix.rbtreesizesequence.utils.rbtree.RBTreeNode;
import com.daldalix.rbtreesizesequence.utils.rbtree.RootWrapper;
import com.daldalix.rbtreesizesequence.utils.rbtree.SegmentedRedBlackTree;
import com.daldalix.rbtreesizesequence.utils.sizesequenceutility.RBTreeSizeSequenceUtility;

public class RBTreeSimple extends SegmentedRedBlackTree implements SizeSequence {

  /**
   * Source of the comparator and of the canJoin and traceDistance answers; every merge decision
   * and every crossing of a gap between trees goes through it.
   */
  protected RBTreeSizeSequenceUser sizeSequenceUser;
  /**
   * Read only by add: false while checkForJoinTrees or invalidate is restructuring the trees, so
   * an add that arrives in that window returns at once and changes nothing.
   */
  protected boolean addAllowed = true;
  protected int nullDistance;

  public void setRBTreeSizeSequenceUser(SizeSequenceUser userObject) {
    // The cast throws ClassCastException unless the object is an RBTreeSizeSequenceUser; the
    // comparator read in the constructor stays as it was.
    this.sizeSequenceUser = (RBTreeSizeSequenceUser)userObject;
  }

  public RBTreeSimple(RBTreeSizeSequenceUser sizeSequenceUser, int nullDistance) {
    this.sizeSequenceUser = sizeSequenceUser;
    // Key order in every tree comes from this comparator, read once here and used by compare
    // throughout.
    this.comparator = (sizeSequenceUser.getComparator());
    this.nullDistance = nullDistance;
  }

  protected boolean isAtEnd(RootWrapper rootWrapper, Object locationId) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.isAtEnd"))
      Debugger.D.push(this, new Object[] {"rootWrapper", rootWrapper, "locationId", locationId});
    try {
    // Equality is judged by the comparator rather than equals, so any key that compares as 0 with
    // the tree's last key counts as its end.
    if (compare(lastKey(rootWrapper), locationId) == 0) {
      Debugger.D.setReturnValue("" + true);
      return true;
    } else {
      Debugger.D.setReturnValue("" + false);
      return false;
    }
  } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.isAtEnd");} }

  protected boolean isAtStart(RootWrapper rootWrapper, Object locationId) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.isAtStart"))
      Debugger.D.push(this, new Object[] {"rootWrapper", rootWrapper, "locationId", locationId});
    try {
    // Mirror of isAtEnd, tested against the tree's first key.
    if (compare(firstKey(rootWrapper), locationId) == 0) {
      Debugger.D.setReturnValue("" + true);
      return true;
    } else {
      Debugger.D.setReturnValue("" + false);
      return false;
    }
  } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.isAtStart");} }

    /**
     * Places locationId in the tree of keyFrom, or in a new tree, then tries to merge that tree
     * with a neighbour. distance is looked at only when keyFrom and locationId compare equal:
     * add(k, 0, k) does nothing and any other distance throws. In every other case its value does
     * not affect placement, which the comparator decides.
     */
    public void add(Object keyFrom, int distance, Object locationId) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.add1"))
      Debugger.D.push(this, new Object[] {"locationIdFrom", keyFrom, "atDistance", Debugger.D.o(distance), "locationId", locationId});
    try {
      if (!addAllowed) {
        Debugger.D.setReturnValue("addAllowed false");
        return;
      }
      // Checked after the addAllowed test, so a null id passed during a join or split is silently
      // ignored rather than rejected.
      if (locationId == null) {
        throw new IllegalArgumentException("<<<<<<< locationId to be added shouldn't be null  >>>>>>>>");
      }
      // A null keyFrom opens a tree holding only locationId, which checkForJoinTrees may then fold
      // into the tree before or after it.
      if (keyFrom == null) {
        RootWrapper rootWrapper = new RootWrapper();
        insertKey(rootWrapper, locationId);
        addRootWrapper(rootWrapper);
        checkForJoinTrees(rootWrapper, locationId);
        Debugger.D.setReturnValue("N E W   R O O T  W R A P P E R  MADE");
        return;
      }

      if (compare(keyFrom, locationId) == 0) {
          if (distance == 0) {
              return;
          } else {
            throw new IllegalArgumentException("Can't add " + locationId + " at distance " + distance + " from " + keyFrom);
          }
      }
        // When keyFrom is in no tree, both keys go into one new tree together, so keyFrom becomes
        // stored as well; the join check is still made only for locationId.
        RootWrapper rootWrapper = getRootWrapper(keyFrom);
        if (rootWrapper == null) {
          Debugger.D.out(" M A K I N G   N E W   R O O T   W R A P P E R ");
          rootWrapper = new RootWrapper();
          insertKey(rootWrapper, keyFrom);
          insertKey(rootWrapper, locationId);
          addRootWrapper(rootWrapper);
          checkForJoinTrees(rootWrapper, locationId);
          return;
        }
      // A join can follow only when locationId has become the first or last key of this tree.
      insertKey(rootWrapper, locationId);
      checkForJoinTrees(rootWrapper, locationId);
    } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.add1");} }

  // Joins the tree with its neighbour when the added key sits at one of its ends and the user allows it.
  private boolean checkForJoinTrees(RootWrapper rootWrapper, Object locationId) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.checkForJoinTrees"))
      Debugger.D.push(this, new Object[] {"rootWrapper", rootWrapper, "locationId", locationId});
    try {
    // Returns true only when two trees were merged. The flag is cleared first so adds reached
    // during the merge are dropped, and every return below sets it back to true. When locationId
    // is the last key and a next tree exists, only the next tree is considered, so a single-key
    // tree with a next neighbour is never checked against the previous tree.
    addAllowed = false;
    if (isAtEnd(rootWrapper, locationId) && getNextRootWrapper(rootWrapper) != null) {
      Debugger.D.out("    " + locationId + " is  At  end  of  " + rootWrapper);
      RootWrapper treeNext = getNextRootWrapper(rootWrapper);
      Debugger.D.out("   Next rootWrapper is  " + treeNext);
      if (treeNext == null) {
        addAllowed = true;
        Debugger.D.out("Next tree Set is null");
        Debugger.D.setReturnValue("false");
        return false;
      }

      // canJoin receives the new key and the next tree's first key; on false both trees are left
      // as they are.
      if (sizeSequenceUser.canJoin(locationId, firstKey(treeNext))) {
        // A one-key tree holds only the key the next tree already has, so it is just dropped.
        if (isSingleNodeTree(rootWrapper)) {
          removeRootWrapper(rootWrapper);
          addAllowed = true;
          Debugger.D.setReturnValue("false2");
          return false;
        }
        // The next tree gives up its first key, which is not passed on, and this tree gives up
        // locationId, which joinTrees receives as a separate argument between the two trees.
        if (!removeKey(treeNext, firstKey(treeNext))) {
          addAllowed = true;
          Debugger.D.setReturnValue("false1");
          return false;
        }
        if (!removeKey(rootWrapper, locationId)) {
          addAllowed = true;
          Debugger.D.setReturnValue("false2");
          return false;
        }
        Debugger.D.outP("rootWrapper",rootWrapper);
        Debugger.D.outP("rootWrapperNext",treeNext);
        // The returned wrapper replaces both inputs: the two old wrappers are unregistered and the
        // new one registered in their place.
        RootWrapper rootWrapperNew = joinTrees(rootWrapper, locationId, treeNext);
        removeRootWrapper(rootWrapper);
        removeRootWrapper(treeNext);
        addRootWrapper(rootWrapperNew);
        addAllowed = true;
        Debugger.D.setReturnValue("true");
        return true;
      }
      addAllowed = true;
      Debugger.D.setReturnValue("false3");
      return false;
    } else if (isAtStart(rootWrapper, locationId)) {
      // Mirror of the end case against the previous tree's last key: that key is removed, and
      // locationId is again handed to joinTrees separately.
      RootWrapper treePrevious = getPreviousRootWrapper(rootWrapper);
        if (treePrevious == null) {
          Debugger.D.out("Previous rootWrapper is null");
          addAllowed = true;
          Debugger.D.setReturnValue("false4");
          return false;
        }
        if (sizeSequenceUser.canJoin(locationId, lastKey(treePrevious))) {
          if (isSingleNodeTree(rootWrapper)) {
            removeRootWrapper(rootWrapper);
            addAllowed = true;
            Debugger.D.setReturnValue("false5");
            return false;
          }
          if (!removeKey(treePrevious, lastKey(treePrevious))) {
            addAllowed = true;
            Debugger.D.setReturnValue("false5");
            return false;
          }
          if (!removeKey(rootWrapper, locationId)) {
            addAllowed = true;
            Debugger.D.setReturnValue("false5");
            return false;
          }
          RootWrapper rootWrapperNew = joinTrees(rootWrapper, locationId, treePrevious);

          removeRootWrapper(rootWrapper);
          removeRootWrapper(treePrevious);
          addRootWrapper(rootWrapperNew);
          addAllowed = true;
          Debugger.D.setReturnValue("true");
          return true;
        }
        addAllowed = true;
        Debugger.D.setReturnValue("false6");
        return false;
    } else {
      addAllowed = true;
      Debugger.D.setReturnValue("false7");
      return false;
    }
  } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.checkForJoinTrees");} }

  // Splits the tree holding the key into a left and a right tree.
  public void invalidate(Object key) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.invalidate"))
      Debugger.D.push(null, new Object[] {"key", key});
    try {
      // A key that is in no tree leaves everything unchanged. Otherwise the wrapper is
      // unregistered before breakTree fills the two new wrappers, and a half that ends up with no
      // root is not registered. The flag is reset in finally, so an exception from breakTree still
      // re-enables add.
      addAllowed = false;
      try {
        RootWrapper rootWrapper = getRootWrapper(key);
        if (rootWrapper == null) {
          Debugger.D.setReturnValue("null");
          return;
        }
        removeRootWrapper(rootWrapper);
        RootWrapper rootWrapperLeft = new RootWrapper();
        RootWrapper rootWrapperRight = new RootWrapper();
        breakTree(rootWrapper, key, rootWrapperLeft, rootWrapperRight);
        if (rootWrapperLeft.getRoot() != null)
          addRootWrapper(rootWrapperLeft);
        Debugger.D.outP("rootWrapperLeft",rootWrapperLeft);
        if (rootWrapperRight.getRoot() != null)
          addRootWrapper(rootWrapperRight);
        Debugger.D.outP("rootWrapperLeft",rootWrapperLeft);
        Debugger.D.outP("rootWrapperRight",rootWrapperRight);
      }
      finally {
        addAllowed = true;
      }
    } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.invalidate");} }

  /**
   * Renames a key. If keyNew lies strictly between the keys before and after keyOld in its tree,
   * the node's key is overwritten in place, which keeps the in-order sequence valid without
   * rebalancing. Example: neighbours 10 and 20, keyOld 15, keyNew 18 sets the key directly, while
   * keyNew 25, or 20 itself, goes through delete and insert. When keyOld is the first or last key
   * of its tree one neighbour is null, so delete and insert are always used.
   */
  public synchronized void update(Object keyOld, Object keyNew) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.update"))
      Debugger.D.push(null, new Object[] {"oldKey", keyOld, "newKey", keyNew});
    try {
      RootWrapper rootWrapper = getRootWrapper(keyOld);
      Debugger.D.outP("rootWrapper",rootWrapper);
      System.out.println("rootWrapper " + rootWrapper);
      RBTreeNode node = getNode(rootWrapper, keyOld);
      Debugger.D.outP("node",node);
      RBTreeNode previousNode = getPrecedingNode(rootWrapper, keyOld);
      Debugger.D.outP("previousNode",previousNode);
      RBTreeNode nextNode = getNextNode(rootWrapper, keyOld);
      Debugger.D.outP("nextNode",nextNode);
      if (previousNode != null && nextNode != null && compare(previousNode.getKey(),keyNew) < 0 && compare(nextNode.getKey(),keyNew) > 0) {
        Debugger.D.outP("1","setting newKey");
        node.setKey(keyNew);
      }
      else {
        delete(keyOld); insert(keyNew);
      }
    } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.update");} }

  /**
   * Adds a key by choosing an anchor for add. If getRootWrapper finds no tree for locationId, it
   * becomes a new single-key tree. Otherwise the floor node is the anchor with distance 1 whenever
   * it exists, and the ceiling node with distance -1 only when there is no floor; with neither, a
   * new tree is opened. The show calls run only when their debug switches are enabled, the second
   * in finally so it also runs after an exception.
   */
  public synchronized void insert(Object locationId) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.insert"))
      Debugger.D.push(null, new Object[] {"locationId", locationId});
    try {
      if (Debugger.D.isEnb("com.daldalix.rbtreesizesequence.RBTreeSimple.insert.showBefore"))
        show();
    try {
        RootWrapper rootWrapper = getRootWrapper(locationId);
        Debugger.D.outP("rootWrapper",rootWrapper);
        if (rootWrapper == null) {
          add(null,0,locationId);
          return;
        }
        RBTreeNode previous = getFloorNode(rootWrapper,locationId);
        Debugger.D.outP("previous",previous);
        RBTreeNode next = getCeilNode(rootWrapper,locationId);
        Debugger.D.outP("next",next);
        if (previous != null && next != null) {
          add(previous.key,1,locationId);
        }
        else if (previous != null)
          add(previous.key,1,locationId);
        else if (next != null)
          add(next.key,-1,locationId);
        else
          add(null,0,locationId);
    }
    finally {
      if (Debugger.D.isEnb("com.daldalix.rbtreesizesequence.RBTreeSimple.insert.showAfter"))
        show();
    }
    } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.insert");} }

  /**
   * Removes the key from its own tree only; no join or split check is made here, unlike add and
   * invalidate.
   */
  public synchronized void delete(Object locationId) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.delete"))
      Debugger.D.push(null, new Object[] {"locationId", locationId});
    try {
        RootWrapper rootWrapper = getRootWrapper(locationId);
        Debugger.D.outP("rootWrapper",rootWrapper);
        removeKey(rootWrapper,locationId);
      if (Debugger.D.isEnb("com.daldalix.rbtreesizesequence.RBTreeSimple.delete.showAfter"))
        show();
  } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.delete");} }

  /**
   * Picks the tree by a floor lookup across all trees, then the floor node inside that tree; null
   * only when no tree is found.
   */
  public Object getFloorKey(Object locationId) {
    RootWrapper rootWrapper = getFloorRootWrapper(locationId);
    if (rootWrapper != null) {
      RBTreeNode node = getFloorNode(rootWrapper,locationId);
        return node.getKey();
    }
    else
      return null;
  }

  /**
   * Mirror of getFloorKey using ceiling lookups on both levels.
   */
  public Object getCeilKey(Object locationId) {
    RootWrapper rootWrapper = getCeilRootWrapper(locationId);
    if (rootWrapper != null) {
      RBTreeNode node = getCeilNode(rootWrapper,locationId);
        return node.getKey();
    }
    else
      return null;
  }

  /**
   * Returns the first RBTreeNode of the first tree, not a bare key, or null when there are no
   * trees; getTopKey casts the result back to a node.
   */
  public Object getTreeTopKey() {
    RootWrapper rootWrapper = getFirstRootWrapper();
    if (rootWrapper == null)
      return null;
    else
      return firstNode(rootWrapper);
  }

  /**
   * Mirror of getTreeTopKey: last node of the last tree, or null.
   */
  public Object getTreeBottomKey() {
    RootWrapper rootWrapper = getLastRootWrapper();
    if (rootWrapper == null)
      return null;
    else
      return lastNode(rootWrapper);
  }

  public Object getTopKey() {
    RBTreeNode node = (RBTreeNode)getTreeTopKey();
    // Traces from null toward the first stored key with argument 1; with no trees both ends are
    // null. A distance of 0 returns the node already found, and any other result fetches the first
    // node again after the trace instead of reusing it.
    Object distanceInt = sizeSequenceUser.traceDistance(null, (node == null ? null : node.getKey()), 1);
    if (RBTreeSizeSequenceUtility.getFirstInt(distanceInt) == 0)
      return node;
    return getTreeTopKey();
  }

  public Object getBottomKey() {
    RBTreeNode node = (RBTreeNode)getTreeBottomKey();
    // Mirror of getTopKey toward the last stored key with argument -1.
    Object distanceInt = sizeSequenceUser.traceDistance(null, (node == null ? null : node.getKey()), -1);
    if (RBTreeSizeSequenceUtility.getFirstInt(distanceInt) == 0)
      return node;
    return getTreeBottomKey();
  }

  public Object getObjectAtKey(Object key) {
    // Positions handed out by this class are RBTreeNode objects; this unwraps the stored key and
    // throws ClassCastException for anything else.
    return ((RBTreeNode)key).getKey();
  }

  public Object locateNearestKey(Object locationId) {
    // Prefers the ceiling node; falls back to the floor node only when getCeilRootWrapper finds no
    // tree, and returns null when neither side has one.
    RootWrapper rootWrapper = getCeilRootWrapper(locationId);
    if (rootWrapper != null) {
      return getCeilNode(rootWrapper,locationId);
    } else {
      rootWrapper = getFloorRootWrapper(locationId);
      if (rootWrapper == null) return null;
      return getFloorNode(rootWrapper,locationId);
    }
  }

  // Successor of a node that may no longer be part of a tree.
  private Object getNextOfDeleted(RBTreeNode rbTreeNode) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.getNextOfDeleted"))
      Debugger.D.push(null, new Object[] {"node", rbTreeNode});
    try {
      // Three cases: the key is in no tree, so the gap starts at the end of the tree before it;
      // the key is alone in its tree, so the gap starts at that tree's end; otherwise the plain
      // in-tree successor is returned at once. In the first two cases the gap up to the next
      // tree's first key is traced with Integer.MAX_VALUE.
      Object key = rbTreeNode.getKey();
       Debugger.D.outP("key",key);
      RootWrapper rootWrapper = getRootWrapper(key);
       Debugger.D.outP("rootWrapper",rootWrapper);
      RootWrapper rootWrapperCurrent = null;
      if (rootWrapper == null) {
        rootWrapperCurrent = getPreviousRootWrapperOfKey(key);
         Debugger.D.outP("rootWrapperPrev1",rootWrapperCurrent);
      }
      else if (isSingleNodeTree(rootWrapper)) {
        rootWrapperCurrent = rootWrapper;
        Debugger.D.outP("rootWrapperPrev2",rootWrapperCurrent);
      }
      else
        return getNextNode(getRootWrapper(key), key);
      RootWrapper rootWrapperNext = getNextRootWrapperOfKey(key);
      Debugger.D.outP("rootWrapperNext",rootWrapperNext);
      RBTreeNode rbNodeFrom = null;
      RBTreeNode rbNodeTo = null;
      if (rootWrapperCurrent != null)
        rbNodeFrom = lastNode(rootWrapperCurrent);
      if (rootWrapperNext != null)
        rbNodeTo = firstNode(rootWrapperNext);
      Debugger.D.outP("nodeFrom",rbNodeFrom);
      Debugger.D.outP("nodeTo",rbNodeTo);
      Object key1 = null;
      Object key2 = null;
      // A missing tree on either side leaves its key null instead of failing, so traceDistance
      // receives null for that open end.
      try {
        key1 = rbNodeFrom.getKey();
      } catch (NullPointerException npe) {}
      try {
        key2 = rbNodeTo.getKey();
      } catch (NullPointerException npe){}

      Object distanceInt = sizeSequenceUser.traceDistance(key1, key2, Integer.MAX_VALUE);
      int distance = RBTreeSizeSequenceUtility.getFirstInt(distanceInt);
      Debugger.D.outP("distance",distance);
      // Distance 0 returns the next tree's first node, or null when there is no next tree;
      // otherwise the key's tree is looked up again and its successor there is returned.
      if (distance == 0)
        return rbNodeTo;
      else {
        return getNextNode(getRootWrapper(key), key);
      }
    } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.getNextOfDeleted");} }

    /**
     * Returns the in-order successor node across all trees. A node for which isLeafNode holds may
     * have been removed from its tree, so getNextOfDeleted handles it; any other node is walked
     * inside its tree: the leftmost node of the right subtree, or else the first ancestor reached
     * from a left child.
     */
    public Object getNext(Object rbTreeNode) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.getNext"))
      Debugger.D.push(null, new Object[] {"rbTreeNode", rbTreeNode});
    try {
      if (Debugger.D.isEnb("com.daldalix.rbtreesizesequence.RBTreeSimple.getNext.show"))
        show();
        RBTreeNode t = (RBTreeNode)rbTreeNode;
        if (isLeafNode(t)) {
           Debugger.D.outP("mightBeDeleted",true);
          return getNextOfDeleted(t);
        }
        Debugger.D.outP("mightBeDeleted",false);
        RBTreeNode r = t.getRight();
        Debugger.D.outP("right",r);
        if (r != null) {
          // Example: in a tree 10, 20, 30 with 20 at the root, the successor of 20 is the leftmost
          // node under 30, which is 30 itself.
          while (r.left != null) {
            r = r.left;
          }
          Debugger.D.setReturnValue(r);
          return r;  // leftmost child
        }
        RBTreeNode p = t.parent;
        RBTreeNode ch = t;
        Debugger.D.outP("parent",p);
        Debugger.D.outP("ch",ch);
        // Climbs while the current node is a right child; the parent reached at the end holds the
        // node in its left subtree and is the successor. Reaching null means t held the largest
        // key of its tree.
        while (p != null && ch == p.right) {
          ch = p;
          p = p.parent;
          Debugger.D.outP("parent",p);
          Debugger.D.outP("ch",ch);
        }
        if (p == null) {
          // t is the last node of its tree, so the successor lies in the next tree once the gap is
          // traced. Example: last key 30, next tree starting at 50; traceDistance(30, 50, 1)
          // returning 0 yields the node of 50.
          RootWrapper treeSet = getRootWrapper(t.key);
          if (treeSet == null) {
            System.out.println("rootWrapper can't be null....................................");
            System.out.println("node : " + t);
            System.out.println("key : " + t.key);
            Thread.dumpStack();
            show();
          }
          RootWrapper treeSetNext = getNextRootWrapper(treeSet);
          Object locationIdTo = null;
          if (treeSetNext != null)
            locationIdTo = firstKey(treeSetNext);
          Debugger.D.outP("nodeKey",t.key);
          Debugger.D.outP("locationIdTo",locationIdTo);
          Object distanceInt = sizeSequenceUser.traceDistance(t.key, locationIdTo, 1);
          int distance = RBTreeSizeSequenceUtility.getFirstInt(distanceInt);
          Debugger.D.outP("distance",distance);
          // A non-zero distance means the gap after this tree is not yet filled, so the walk
          // restarts once the trace is done. The recursion ends only when traceDistance reports 0.
          // A 0 result means no gap, so the next tree's first node follows, or null without one.
          if (distance != 0)
            p = (RBTreeNode)getNext(rbTreeNode);
          else if (treeSetNext != null)
            p = firstNode(treeSetNext);
        }
         Debugger.D.setReturnValue(p);
        return p;
    } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.getNext");} }

    // Predecessor of a node that may no longer be part of a tree.
    private Object getPreviousOfDeleted(RBTreeNode rbTreeNode) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.getPreviousOfDeleted"))
      Debugger.D.push(null, new Object[] {"node", rbTreeNode});
    try {
      // Mirror of getNextOfDeleted: a key in no tree starts from the tree after it, a single-key
      // tree from itself, and the gap back to the previous tree's last key is traced with
      // Integer.MIN_VALUE; any other key gets its in-tree predecessor directly.
      Object key = rbTreeNode.getKey();
       Debugger.D.outP("key",key);
      RootWrapper rootWrapper = getRootWrapper(key);
       Debugger.D.outP("rootWrapper",rootWrapper);
      RootWrapper rootWrapperCurrent = null;
      if (rootWrapper == null) {
        rootWrapperCurrent = getNextRootWrapperOfKey(key);
         Debugger.D.outP("rootWrapperNext1",rootWrapperCurrent);
      }
      else if (isSingleNodeTree(rootWrapper)) {
        rootWrapperCurrent = rootWrapper;
         Debugger.D.outP("rootWrapperNext2",rootWrapperCurrent);
      }

      else
        return getPrecedingNode(getRootWrapper(key), key);
      RootWrapper rootWrapperPrev = getPreviousRootWrapperOfKey(key);
       Debugger.D.outP("rootWrapperPrev",rootWrapperPrev);
      RBTreeNode rbNodeFrom = null;
      RBTreeNode rbNodeTo = null;
      if (rootWrapperCurrent != null)
        rbNodeFrom = firstNode(rootWrapperCurrent);
      if (rootWrapperPrev != null)
        rbNodeTo = lastNode(rootWrapperPrev);
       Debugger.D.outP("nodeFrom",rbNodeFrom);
       Debugger.D.outP("nodeTo",rbNodeTo);
      Object key1 = null;
      Object key2 = null;
      try {
        key1 = rbNodeFrom.getKey();
      } catch (NullPointerException npe) {}
      try {
        key2 = rbNodeTo.getKey();
      } catch (NullPointerException npe) {}
      Object distanceInt = sizeSequenceUser.traceDistance(key1, key2, Integer.MIN_VALUE);
      int distance = RBTreeSizeSequenceUtility.getFirstInt(distanceInt);
       Debugger.D.outP("distance",distance);

      // Distance 0 returns the previous tree's last node, or null when there is none; otherwise
      // the predecessor is looked up in the key's current tree.
      if (distance == 0) {
        return rbNodeTo;

      }
      else {
        return getPrecedingNode(getRootWrapper(key), key);
      }
    } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.getPreviousOfDeleted");} }

   /**
    * Mirror of getNext: rightmost node of the left subtree, or else the first ancestor reached
    * from a right child. At a tree's first node it traces back to the previous tree's last key
    * with -1 and calls itself again until the trace reports 0.
    */
   public Object getPrevious(Object rbTreeNode) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.getPrevious"))
      Debugger.D.push(null, new Object[] {"rbTreeNode", rbTreeNode});
    try {
        RBTreeNode t = (RBTreeNode) rbTreeNode;
        if (isLeafNode(t)) {
          Debugger.D.outP("mightBeDeleted",true);
          return getPreviousOfDeleted(t);
        }
        Debugger.D.outP("mightBeDeleted",false);
        RBTreeNode l = t.getLeft();
        if (l != null) {
           while (l.right != null) {
             l = l.right;
          }
          return l;
        }
        RBTreeNode p = t.parent;
        RBTreeNode ch = t;

        while (p != null && ch == p.left) {
          ch = p;
          p = p.parent;
        }
        if (p == null) {
          // With no previous tree locationIdTo stays null, and a 0 distance then leaves p null,
          // meaning there is no predecessor.
          RootWrapper rootWrapper = getPreviousRootWrapper(getRootWrapper(t.key));
          Object locationIdTo = null;
          if (rootWrapper != null)
            locationIdTo = lastKey(rootWrapper);
          Object distanceInt = sizeSequenceUser.traceDistance(t.key, locationIdTo, -1);
          int distance = RBTreeSizeSequenceUtility.getFirstInt(distanceInt);
          if (distance != 0) {
            p = (RBTreeNode)getPrevious(rbTreeNode);
          }
          else if (rootWrapper != null)
            p = lastNode(rootWrapper);
        }
        return p;
    } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.getPrevious");} }

      /**
       * Same case split as getNextOfDeleted but with no trace: a key in no tree, or alone in its
       * tree, goes straight to the first node of the next tree, or null when there is none.
       */
      private Object getNextOfDeletedWithoutTrace(RBTreeNode rbTreeNode) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.getNextOfDeletedWithoutTrace"))
      Debugger.D.push(null, new Object[] {"node", rbTreeNode});
    try {
      Object key = rbTreeNode.getKey();
       Debugger.D.outP("key",key);
      RootWrapper rootWrapper = getRootWrapper(key);
       Debugger.D.outP("rootWrapper",rootWrapper);
      if (rootWrapper == null || isSingleNodeTree(rootWrapper)) {
        RootWrapper rootWrapperNext = getNextRootWrapperOfKey(key);
         Debugger.D.outP("rootWrapperNext",rootWrapperNext);
        return rootWrapperNext == null ? null : firstNode(rootWrapperNext);
      }
      return getNextNode(rootWrapper, key);
    } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.getNextOfDeletedWithoutTrace");} }

   /**
    * Successor within the stored trees only, never calling traceDistance: at a tree's last node it
    * moves to the first node of the next tree and returns null after the last tree, so unfilled
    * gaps are stepped over.
    */
   public Object getTreeNext(Object rbTreeNode) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.getTreeNext"))
      Debugger.D.push(null, new Object[] {"rbTreeNode", rbTreeNode});
    try {
        RBTreeNode t = (RBTreeNode)rbTreeNode;
        if (isLeafNode(t)) {
          Debugger.D.outP("mightBeDeleted",true);
          return getNextOfDeletedWithoutTrace(t);
        }
        Debugger.D.outP("mightBeDeleted",false);
        RBTreeNode r = t.getRight();
        Debugger.D.outP("right",r);
        if (r != null) {
          while (r.left != null) {
            r = r.left;
          }
          Debugger.D.setReturnValue(r);
          return r;  // leftmost child
        }
        RBTreeNode p = t.parent;
        RBTreeNode ch = t;
        Debugger.D.outP("parent",p);
        Debugger.D.outP("ch",ch);
        while (p != null && ch == p.right) {
          ch = p;
          p = p.parent;
          Debugger.D.outP("parent",p);
          Debugger.D.outP("ch",ch);
        }
        if (p == null) {
          RootWrapper rootWrapper = getNextRootWrapper(getRootWrapper(t.key));
          if (rootWrapper != null) {
            p = firstNode(rootWrapper);
          }
        }
        Debugger.D.setReturnValue(p);
        return p;
    } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.getTreeNext");} }

     /**
      * Mirror of getNextOfDeletedWithoutTrace, going to the previous tree's last node instead.
      */
     private Object getPreviousOfDeletedWithoutTrace(RBTreeNode rbTreeNode) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.getPreviousOfDeletedWithoutTrace"))
      Debugger.D.push(null, new Object[] {"node", rbTreeNode});
    try {
      Object key = rbTreeNode.getKey();
       Debugger.D.outP("key",key);
      RootWrapper rootWrapper = getRootWrapper(key);
       Debugger.D.outP("rootWrapper",rootWrapper);
      if (rootWrapper == null || isSingleNodeTree(rootWrapper)) {
        RootWrapper rootWrapperPrev = getPreviousRootWrapperOfKey(key);
         Debugger.D.outP("rootWrapperPrev",rootWrapperPrev);
        return rootWrapperPrev == null ? null : lastNode(rootWrapperPrev);
      }
      return getPrecedingNode(rootWrapper, key);
    } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.getPreviousOfDeletedWithoutTrace");} }

   /**
    * Mirror of getTreeNext: predecessor within the trees, crossing to the previous tree's last
    * node without tracing and returning null before the first tree.
    */
   public Object getTreePrevious(Object rbTreeNode) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.getTreePrevious"))
      Debugger.D.push(null, new Object[] {"rbTreeNode", rbTreeNode});
    try {
        RBTreeNode t = (RBTreeNode) rbTreeNode;
        if (isLeafNode(t)) {
            Debugger.D.outP("mightBeDeleted",true);
          return getPreviousOfDeletedWithoutTrace(t);
        }
        Debugger.D.outP("mightBeDeleted",false);
        RBTreeNode l = t.getLeft();
        if (l != null) {
           while (l.right != null) {
             l = l.right;
          }
          return l;
        }
        RBTreeNode p = t.parent;
        RBTreeNode ch = t;

          while (p != null && ch == p.left) {
          ch = p;
          p = p.parent;
        }
        if (p == null) {
          RootWrapper rootWrapper = getPreviousRootWrapper(getRootWrapper(t.key));

          if (rootWrapper != null)
             p = lastNode(rootWrapper);
        }
        return p;
    } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.getTreePrevious");} }

   /**
    * When getRootWrapper finds a tree for locationId, the answer is the ceiling node inside it.
    * Otherwise the key sits in a gap: the span from the floor tree's last key to the ceiling
    * tree's first key is traced, and on 0 the ceiling tree's first node is returned, or null with
    * no tree after it. Any other distance repeats the whole lookup, so the recursion ends only
    * once a trace reports 0 or the key is found inside a tree.
    */
   public Object getCeil(Object locationId) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.getCeil"))
      Debugger.D.push(this, null);
    try {
        RootWrapper rootWrapper = getRootWrapper(locationId);
        Debugger.D.outP("rootWrapper",rootWrapper);
        if (rootWrapper != null) {
          RBTreeNode node = getCeilNode(rootWrapper,locationId);
          Debugger.D.setReturnValue(node);
          return node;
        }
        RootWrapper previousRootWrapper = getFloorRootWrapper(locationId);
        RootWrapper nextRootWrapper = getCeilRootWrapper(locationId);
        Debugger.D.outP("previousRootWrapper",previousRootWrapper);
        Debugger.D.outP("nextRootWrapper",nextRootWrapper);
        // Either end of the traced gap is null when there is no tree on that side.
        Object distanceInt = sizeSequenceUser.traceDistance(previousRootWrapper == null ? null : lastKey(previousRootWrapper),
         nextRootWrapper == null ? null : firstKey(nextRootWrapper), 1);
        int distance = RBTreeSizeSequenceUtility.getFirstInt(distanceInt);
        Debugger.D.outP("distance",distance);

        if (distance == 0) {
          if (nextRootWrapper != null)
            return firstNode(nextRootWrapper);
        }
        else {
          Object obj = getCeil(locationId);
          Debugger.D.setReturnValue(obj);
          return obj;
        }

        return null;
    } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.getCeil");} }

   /**
    * Mirror of getCeil with argument -1: in a gap, a 0 distance gives the floor tree's last node,
    * or null with no tree before it, and any other distance repeats the lookup.
    */
   public Object getFloor(Object locationId) {
    if (Debugger.D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.getFloor"))
      Debugger.D.push(this, null);
    try {
        RootWrapper rootWrapper = getRootWrapper(locationId);
        Debugger.D.outP("rootWrapper",rootWrapper);
        if (rootWrapper != null) {
          RBTreeNode node = getFloorNode(rootWrapper,locationId);
          Debugger.D.setReturnValue(node);
          return node;
        }
        RootWrapper previousRootWrapper = getFloorRootWrapper(locationId);
        RootWrapper nextRootWrapper = getCeilRootWrapper(locationId);
        Debugger.D.outP("previousRootWrapper",previousRootWrapper);
        Debugger.D.outP("nextRootWrapper",nextRootWrapper);
        Object distanceInt = sizeSequenceUser.traceDistance(previousRootWrapper == null ? null : lastKey(previousRootWrapper),
         nextRootWrapper == null ? null : firstKey(nextRootWrapper), -1);
        int distance = RBTreeSizeSequenceUtility.getFirstInt(distanceInt);
        if (distance == 0) {
          if (previousRootWrapper == null) {
            return null;
          }
          else
            return lastNode(previousRootWrapper);
        }
        Debugger.D.outP("distance",distance);
        Object obj = getFloor(locationId);
        Debugger.D.setReturnValue(obj);
        return obj;
    } finally { Debugger.D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.getFloor");} }
}
