/*
 * Keeps an ordered set of keys split into segments: each segment is a red-black tree reached
 * through a RootWrapper, and the segments are themselves the keys of another red-black tree,
 * rootWrappers, ordered by comparing their current root keys. Search, ceiling and floor lookups,
 * insertion, deletion, rotation and rebalancing all act on whichever RootWrapper is passed in, so
 * the same code serves both the segment trees and the tree of segments. Segment-level queries
 * first descend rootWrappers to the segment whose first-to-last range covers a key, then search
 * inside it. breakTree splits a segment around a key, and joinTrees merges two segments through a
 * middle key by black height.
 */
package com.daldalix.rbtreesizesequence.utils.rbtree;

import Debugger.D;

import java.util.Comparator;

public class SegmentedRedBlackTree {
  /**
   * Node colors are booleans: true means black and false means red, so a node's color field can be
   * returned directly as an is-black answer.
   */
  private static final boolean BLACK = true, RED = false;
  /**
   * Value isBlack gives for a null child, so absent leaves count as black the way the red-black
   * rules require.
   */
  private static final boolean BLACK_ALT = true, RED_ALT = false;
  /**
   * Tree whose node keys are RootWrapper objects; compare orders two wrappers by their roots'
   * keys, which gives a stable order as roots rotate only while segment key ranges stay disjoint.
   */
  protected RootWrapper rootWrappers;
  /**
   * When null, compare casts keys to Comparable, so keys must then implement it.
   */
  protected Comparator comparator;

  /**
   * Starts with an empty list of segments and natural key ordering.
   */
  public SegmentedRedBlackTree() {
    rootWrappers = new RootWrapper();
  }

  /**
   * Only the comparator is assigned here; rootWrappers is not set, and the list queries below test
   * it for null before use.
   */
  public SegmentedRedBlackTree(Comparator comp) {
    comparator = comp;
  }

  /**
   * The wrapper is placed by its current root key; a wrapper whose root key equals one already
   * listed is not added, because putWithoutFix returns null and the fix step is skipped.
   */
  protected void addRootWrapper(RootWrapper rootWrapper) {
    insertKey(rootWrappers, rootWrapper);
  }

  /**
   * Passes false so the one-key shortcut in removeKeyChecked does not apply to the list tree
   * itself; the node holding rootWrapper is unlinked from rootWrappers and the list is rebalanced.
   */
  protected void removeRootWrapper(RootWrapper rootWrapper) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.removeFromRootWrapperList"))
      D.push(this, new Object[] {"rootWrapper", rootWrapper});
    try {
      removeKeyChecked(rootWrappers, rootWrapper, false);
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.removeFromRootWrapperList");
    }
  }

  /**
   * Node factory used by putWithoutFix and both join paths; subclasses may override it to return
   * richer nodes.
   */
  protected RBTreeNode createRBTreeNode(Object obj, RBTreeNode parent) {
    return new RBTreeNode(obj, parent);
  }

  /**
   * Hook run by swapPositions before any link changes; empty here.
   */
  protected void preSwapPosition(RootWrapper rootWrapper, RBTreeNode x, RBTreeNode y) {
  }

  /**
   * Hook run by swapPositions after links, colors and the root have been exchanged; empty here.
   */
  protected void postSwapPosition(RootWrapper rootWrapper) {
  }

  /**
   * True when firstKey <= obj <= lastKey, so the segment must hold at least one key. Example: keys
   * 10..40 with obj 25 give true; obj 45 gives false because 40 < 45.
   */
  public boolean canContain(RootWrapper rootWrapper, Object obj) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.canContain"))
      D.push(this, new Object[] {"rootWrapper", rootWrapper, "key", obj});
    try {
      boolean canContains = compare(firstKey(rootWrapper), obj) <= 0 && compare(lastKey(rootWrapper), obj) >= 0;
      D.setReturnValue("" + canContains);
      return canContains;
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.canContain");
    }
  }

  /**
   * Order used by the in-tree searches: the same object is equal without calling the comparator,
   * two RootWrappers are ordered by their current root keys, and any other pair goes to compare.
   */
  private int compareLocations(RootWrapper rootWrapper, Object key1, Object key2) {
    if (key1 == key2)
      return 0;
    if (key1 instanceof RootWrapper && key2 instanceof RootWrapper)
      return compare( ( (RootWrapper) key1).getRoot().getKey(), ( (RootWrapper) key2).getRoot().getKey());
    return compare(key1, key2);
  }

  /**
   * A RootWrapper compared with a plain key falls through to the comparator or compareTo with the
   * wrapper itself as an argument, which is why the list searches below compare a key against
   * nd.getRoot().getKey() instead.
   */
  protected int compare(Object obj, Object obj1) {
    if (obj == obj1)
      return 0;
    if (obj instanceof RootWrapper && obj1 instanceof RootWrapper)
      return compare( ( (RootWrapper) obj).getRoot().getKey(), ( (RootWrapper) obj1).getRoot().getKey());
    return comparator == null ? ( (Comparable) obj).compareTo(obj1) : comparator.compare(obj, obj1);
  }

  /**
   * True only when a node equal to obj under compareLocations exists.
   */
  public boolean containsKey(RootWrapper rootWrapper, Object obj) {
    return getNode(rootWrapper, obj) != null;
  }

  /**
   * Plain binary-search descent costing the tree height; returns null when the key is absent or
   * the tree is empty.
   */
  public RBTreeNode getNode(RootWrapper rootWrapper, Object obj) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getNode"))
      D.push(this, new Object[] {"rootWrapper", rootWrapper, "key", obj});
    try {
      for (RBTreeNode treeNode = rootWrapper.getRoot(); treeNode != null; ) {
        int i = compareLocations(rootWrapper, obj, treeNode.key);
        if (i == 0)
          return treeNode;
        else if (i < 0)
          treeNode = treeNode.left;
        else
          treeNode = treeNode.right;
      }
      return null;
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getNode");
    }
  }

  public Comparator getComparator() {
    return comparator;
  }

  /**
   * Null when the segment is empty.
   */
  public Object firstKey(RootWrapper rootWrapper) {
    return getKey(firstNode(rootWrapper));
  }

  /**
   * Null when the segment is empty.
   */
  public Object lastKey(RootWrapper rootWrapper) {
    return getKey(lastNode(rootWrapper));
  }

  public Object getKey(RBTreeNode treeNode) {
    if (treeNode == null)
      return null;
    else
      return treeNode.key;
  }

  /**
   * Leftmost node, or null for an empty tree.
   */
  protected RBTreeNode firstNode(RootWrapper rootWrapper) {
    RBTreeNode treeNode = rootWrapper.getRoot();
    if (treeNode != null)
      while (treeNode.left != null)
        treeNode = treeNode.left;
    return treeNode;
  }

  /**
   * Rightmost node, or null for an empty tree.
   */
  protected RBTreeNode lastNode(RootWrapper rootWrapper) {
    RBTreeNode treeNode = rootWrapper.getRoot();
    if (treeNode != null)
      while (treeNode.right != null)
        treeNode = treeNode.right;
    return treeNode;
  }

  /**
   * Returns the node with the smallest key >= locationKey, or null when every key is smaller.
   * Example with 20 at the root and children 10 and 30: key 25 goes right to 30, is smaller and 30
   * has no left child, so 30 is returned; key 35 runs off the right of 30 and climbs past 20 to a
   * null parent, giving null.
   */
  public RBTreeNode getCeilNode(RootWrapper rootWrapper, Object locationKey) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getCeilNode"))
      D.push(this, new Object[] {"rootWrapper", rootWrapper, "key", locationKey});
    try {
      RBTreeNode root = rootWrapper.getRoot();
      if (root == null) {
        D.out("Root is null");
        D.setReturnValue("NULL");
        return null;
      }
      // Leaves only through one of the returns below.
      while (true) {
        D.out("Comparing " + locationKey + "  &  " + root.key);
        int cmp = compareLocations(rootWrapper, locationKey, root.key);
        D.outP("cmp", cmp);
        if (cmp == 0) {
          D.setReturnValue(root);
          return root;
        }
        else if (cmp < 0) {
          if (root.left != null) {
            root = root.left;
          }
          else {
            D.out("root is : " + root + "root.left is null");
            D.setReturnValue(root);
            return root; //ceil node is left node in this case.
          }
        }
        else {
          if (root.right != null) {
            root = root.right;
          }
          else {
            // The answer is the first ancestor reached from a left child; climbing through
            // right-child links passes only smaller keys.
            RBTreeNode treeNode;
            for (treeNode = root.parent; treeNode != null && root == treeNode.right; treeNode = treeNode.parent) {
              root = treeNode;
            }
            D.out("After while loop");
            D.setReturnValue(treeNode);
            return treeNode;
          }
        }
      }
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getCeilNode");
    }
  }

  /**
   * Mirror of getCeilNode returning the node with the largest key <= locationKey, or null when
   * every key is larger. Example with 20 at the root and children 10 and 30: key 15 goes left to
   * 10, has no right child there, so 10 is returned; key 5 runs off the left of 10 and climbs past
   * 20 to a null parent, giving null.
   */
  public RBTreeNode getFloorNode(RootWrapper rootWrapper, Object locationKey) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getFloorNode"))
      D.push(this, new Object[] {"rootWrapper", rootWrapper, "key", locationKey});
    try {
      RBTreeNode root = rootWrapper.getRoot();
      if (root == null) {
        D.out("Root is null");
        D.setReturnValue("NULL");
        return null;
      }
      while (true) {
        D.out("Comparing " + locationKey + "  &  " + root.key);
        int cmp = compareLocations(rootWrapper, locationKey, root.key);
        D.outP("cmp", cmp);
        if (cmp == 0) {
          D.setReturnValue(root);
          return root;
        }
        else if (cmp > 0) {
          if (root.right != null) {
            root = root.right;
          }
          else {
            D.out("root is : " + root + "root.right is null");
            D.setReturnValue(root);
            return root;
          }
        }
        else {
          if (root.left != null) {
            root = root.left;
          }
          else {
            // The answer is the first ancestor reached from a right child; climbing through
            // left-child links passes only larger keys.
            RBTreeNode treeNode;
            for (treeNode = root.parent; treeNode != null && root == treeNode.left; treeNode = treeNode.parent) {
              root = treeNode;
            }
            D.out("After while loop");
            D.setReturnValue(treeNode);
            return treeNode;
          }
        }
      }
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getFloorNode");
    }
  }

  /**
   * Returns the node with the smallest key strictly greater than obj, or null; an equal key steers
   * right so it is never returned itself. Example with 20 at the root and children 10 and 30: obj
   * 20 goes right to 30, which is larger and has no left child, giving 30; obj 30 stops at 30 and
   * climbs past 20 to null.
   */
  public RBTreeNode getNextNode(RootWrapper rootWrapper, Object obj) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getNextNode"))
      D.push(this, new Object[] {"rootWrapper", rootWrapper, "key", obj});
    try {
      RBTreeNode treeNode;
      for (treeNode = rootWrapper.getRoot(); treeNode != null; ) {
        if (compareLocations(rootWrapper, obj, treeNode.key) < 0) {
          if (treeNode.left != null)
            treeNode = treeNode.left;
          else
            return treeNode;
        }
        else if (treeNode.right != null)
          treeNode = treeNode.right;
        else
          break;
      }
      // Only an empty tree reaches here with a null node.
      if (treeNode == null)
        return null;
      // Climb until the walk arrives from a left child; that ancestor is the nearest larger key.
      RBTreeNode treeNode1 = treeNode.parent;
      for (RBTreeNode treeNode2 = treeNode; treeNode1 != null && treeNode2 == treeNode1.right;
           treeNode1 = treeNode1.parent)
        treeNode2 = treeNode1;
      return treeNode1;
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getNextNode");
    }
  }

  /**
   * Mirror of getNextNode returning the node with the largest key strictly less than obj, or null;
   * an equal key steers left.
   */
  public RBTreeNode getPrecedingNode(RootWrapper rootWrapper, Object obj) {
    RBTreeNode treeNode;
    for (treeNode = rootWrapper.getRoot(); treeNode != null; ) {
      if (compareLocations(rootWrapper, obj, treeNode.key) > 0) {
        if (treeNode.right != null)
          treeNode = treeNode.right;
        else
          return treeNode;
      }
      else {
        if (treeNode.left != null)
          treeNode = treeNode.left;
        else
          break;
      }
    }
    if (treeNode == null)
      return null;
    // Climb until the walk arrives from a right child; that ancestor is the nearest smaller key.
    RBTreeNode treeNode1 = treeNode.parent;
    for (RBTreeNode treeNode2 = treeNode; treeNode1 != null && treeNode2 == treeNode1.left;
         treeNode1 = treeNode1.parent)
      treeNode2 = treeNode1;
    return treeNode1;
  }

  /**
   * A null node means putWithoutFix found a duplicate and added nothing, so there is nothing to
   * repair. The join methods also call this on the node they splice in.
   */
  public void invokeFixAfterInsertion(RootWrapper rootWrapper, RBTreeNode x) {
    if (x == null)
      return;
    fixAfterInsertion(rootWrapper, x);
  }

  /**
   * Insertion repair: x is colored red and, while its parent is also red, either recoloring pushes
   * the problem two levels up or one or two rotations end it. The root is blackened at the end.
   */
  private void fixAfterInsertion(RootWrapper rootWrapper, RBTreeNode x) {
    x.color = RED;
    // x != root implies x has a parent, so reading x.parent.color here does not dereference null.
    while (x != null && x != rootWrapper.getRoot() && x.parent.color == RED) {
      // The two branches mirror each other by which side of the grandparent the parent sits on.
      if (parentOf(x) == leftOf(parentOf(parentOf(x)))) {
        RBTreeNode y = rightOf(parentOf(parentOf(x)));
        // Red uncle: moving the grandparent's black down to parent and uncle keeps every black
        // count and leaves only a possible red-red at the grandparent, so x jumps there.
        if (!isBlack(y)) {
          setColor(parentOf(x), BLACK);
          setColor(y, BLACK);
          setColor(parentOf(parentOf(x)), RED);
          x = parentOf(parentOf(x));
        }
        else {
          // Inner grandchild: rotating the parent first lines x, parent and grandparent up on one
          // side; x then names the lower of the pair.
          if (x == rightOf(parentOf(x))) {
            x = parentOf(x);
            rotateLeft(rootWrapper, x);
          }
          // Outer case: after recoloring, a rotation around the grandparent lifts the now-black
          // parent, whose parent is not red, so the loop ends.
          setColor(parentOf(x), BLACK);
          setColor(parentOf(parentOf(x)), RED);
          if (parentOf(parentOf(x)) != null)
            rotateRight(rootWrapper, parentOf(parentOf(x)));
        }
      }
      else {
        RBTreeNode y = leftOf(parentOf(parentOf(x)));
        if (!isBlack(y)) {
          setColor(parentOf(x), BLACK);
          setColor(y, BLACK);
          setColor(parentOf(parentOf(x)), RED);
          x = parentOf(parentOf(x));
        }
        else {
          if (x == leftOf(parentOf(x))) {
            x = parentOf(x);
            rotateRight(rootWrapper, x);
          }
          setColor(parentOf(x), BLACK);
          setColor(parentOf(parentOf(x)), RED);
          if (parentOf(parentOf(x)) != null)
            rotateLeft(rootWrapper, parentOf(parentOf(x)));
        }
      }
    }
    // Covers both a red-colored single root and a red pushed up to the root by the recoloring
    // case.
    rootWrapper.getRoot().color = BLACK;
  }

  /**
   * Requires x.right to be non-null. In-order is preserved: with x = 10, right child 20 and 20's
   * left child 15, 20 moves above 10, 10 becomes its left child and 15 becomes 10's right child.
   * The root is changed through setRootWrapperRoot so overriding subclasses see it.
   */
  protected void rotateLeft(RootWrapper rootWrapper, RBTreeNode x) {
    RBTreeNode y = x.right;
    x.right = y.left;
    if (y.left != null)
      y.left.parent = x;
    y.parent = x.parent;
    if (x.parent == null) {
      setRootWrapperRoot(rootWrapper, y);
    }
    else if (x.parent.left == x) {
      x.parent.left = y;
    }
    else {
      x.parent.right = y;
    }
    y.left = x;
    x.parent = y;
  }

  /**
   * Mirror of rotateLeft; requires x.left to be non-null.
   */
  protected void rotateRight(RootWrapper rootWrapper, RBTreeNode x) {
    RBTreeNode y = x.left;
    x.left = y.right;
    if (y.right != null) {
      y.right.parent = x;
    }
    y.parent = x.parent;
    if (x.parent == null) {
      setRootWrapperRoot(rootWrapper, y);
    }
    else if (x.parent.right == x) {
      x.parent.right = y;
    }
    else {
      x.parent.left = y;
    }
    y.right = x;
    x.parent = y;
  }

  /**
   * Because true means black, a non-null node's color is already the answer.
   */
  private static boolean isBlack(RBTreeNode p) {
    return p == null ? BLACK_ALT : p.color;
  }

  private static RBTreeNode parentOf(RBTreeNode p) {
    return p == null ? null : p.parent;
  }

  private static void setColor(RBTreeNode p, boolean c) {
    if (p != null)
      p.color = c;
  }

  private static RBTreeNode leftOf(RBTreeNode p) {
    return p == null ? null : p.left;
  }

  private static RBTreeNode rightOf(RBTreeNode p) {
    return p == null ? null : p.right;
  }

  /**
   * Returns false only when the key was the segment's single key, in which case the wrapper is
   * dropped from rootWrappers; true otherwise, including when the key was absent.
   */
  protected boolean removeKey(RootWrapper rootWrapper, Object obj) {
    return removeKeyChecked(rootWrapper, obj, true);
  }

  /**
   * flag enables the single-key shortcut; removeRootWrapper passes false so the list tree is
   * always edited in place.
   */
  private boolean removeKeyChecked(RootWrapper rootWrapper, Object obj, boolean flag) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.remove"))
      D.push(this, new Object[] {"rootWrapper", rootWrapper, "key", obj});
    try {
      RBTreeNode deletedNode = getNode(rootWrapper, obj);
      if (deletedNode != null) {
        if (flag && compare(deletedNode.getKey(), rootWrapper.getRoot().getKey()) == 0 && deletedNode.left == null && deletedNode.right == null) { //It means we are deleting only one key
          // The segment's own root node is left in place; only the wrapper leaves the list.
          removeRootWrapper(rootWrapper); // remove rootWrapper from list
          D.setReturnValue("false");
          return false;
        }
        // deleteNodeWithoutFix returns a node needing repair only when a black node was replaced
        // by its child; otherwise it does its own repair or needs none.
        invokeFixAfterDeletion(rootWrapper, deleteNodeWithoutFix(rootWrapper, deletedNode));
      }
      D.setReturnValue("true");
      return true;
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.remove");
    }
  }

  /**
   * Unlinks p from the tree. With two children, p first trades tree positions with its in-order
   * successor, so each key stays in its own node object instead of being copied. Returns the child
   * that took a black p's place so the caller can run the deletion fix, or null when no further
   * repair is needed.
   */
  public RBTreeNode deleteNodeWithoutFix(RootWrapper rootWrapper, RBTreeNode p) {
    // The successor has no left child, so after the swap p holds at most one child.
    if (p.left != null && p.right != null) {
      RBTreeNode s = successorNode(p);
      swapPositions(rootWrapper, s, p);
    }
    RBTreeNode replacement = p.left != null ? p.left : p.right;
    if (replacement != null) {
      replacement.parent = p.parent;
      if (p.parent == null) {
        setRootWrapperRoot(rootWrapper, replacement);
      }
      else if (p == p.parent.left) {
        replaceParentLeft(p, replacement);
      }
      else {
        replaceParentRight(p, replacement);
      }

      // Detaching p's links keeps it from reaching back into the tree it has left.
      p.parent = null;
      p.right = null;
      p.left = null;
      // Removing a red node changes no black count; a black one leaves its replacement carrying an
      // extra black.
      if (p.color == BLACK)
        return replacement;
    }
    else if (p.parent == null) {
      setRootWrapperRoot(rootWrapper, null);
    }
    else {
      // The fix runs while p is still linked, so p stands in as the double-black leaf with a
      // parent and sibling to work from.
      if (p.color == BLACK)
        fixAfterDeletion(rootWrapper, p);
      if (p.parent != null) { //can be parent itself, so after fix .right.parent = null
        if (p == p.parent.left) {
          p.parent.left = null;
        }
        else if (p == p.parent.right) {
          p.parent.right = null;
        }
        p.parent = null;
      }
    }
    return null;
  }

  /**
   * Hook for subclasses that keep more data in the parent when a child link is replaced.
   */
  protected void replaceParentLeft(RBTreeNode p, RBTreeNode replacement) {
    p.parent.left = replacement;
  }

  protected void replaceParentRight(RBTreeNode p, RBTreeNode replacement) {
    p.parent.right = replacement;
  }

  /**
   * Null means no black height was lost, so there is nothing to repair.
   */
  public void invokeFixAfterDeletion(RootWrapper rootWrapper, RBTreeNode x) {
    if (x == null)
      return;
    fixAfterDeletion(rootWrapper, x);
  }

  /**
   * x carries an extra black. A red sibling is first rotated into a black one; a black sibling
   * with two black children is turned red and the extra black moves up; otherwise a red far child,
   * made so by one rotation if needed, lets a final rotation absorb it and x jumps to the root to
   * end the loop. A red x or the root leaves the loop and is blackened below.
   */
  private void fixAfterDeletion(RootWrapper rootWrapper, RBTreeNode x) {
    for (; x != rootWrapper.getRoot() && isBlack(x); ) {
      if (x == leftOf(parentOf(x))) {
        RBTreeNode sib = rightOf(parentOf(x));
        if (!isBlack(sib)) {
          setColor(sib, BLACK);
          setColor(parentOf(x), RED);
          rotateLeft(rootWrapper, parentOf(x));
          sib = rightOf(parentOf(x));
        }
        if (isBlack(leftOf(sib)) &&
            isBlack(rightOf(sib))) {
          setColor(sib, RED);
          x = parentOf(x);
        }
        else {
          if (isBlack(rightOf(sib))) {
            setColor(leftOf(sib), BLACK);
            setColor(sib, RED);
            rotateRight(rootWrapper, sib);
            sib = rightOf(parentOf(x));
          }
          // isBlack returns the parent's own color flag, so the sibling takes the parent's color.
          setColor(sib, isBlack(parentOf(x)));
          setColor(parentOf(x), BLACK);
          setColor(rightOf(sib), BLACK);
          rotateLeft(rootWrapper, parentOf(x));
          x = rootWrapper.getRoot();
        }
      }
      else {
        RBTreeNode sib = leftOf(parentOf(x));
        if (!isBlack(sib)) {
          setColor(sib, BLACK);
          setColor(parentOf(x), RED);
          rotateRight(rootWrapper, parentOf(x));
          sib = leftOf(parentOf(x));
        }
        if (isBlack(rightOf(sib)) &&
            isBlack(leftOf(sib))) {
          setColor(sib, RED);
          x = parentOf(x);
        }
        else {
          if (isBlack(leftOf(sib))) {
            setColor(rightOf(sib), BLACK);
            setColor(sib, RED);
            rotateLeft(rootWrapper, sib);
            sib = leftOf(parentOf(x));
          }
          setColor(sib, isBlack(parentOf(x)));
          setColor(parentOf(x), BLACK);
          setColor(leftOf(sib), BLACK);
          rotateRight(rootWrapper, parentOf(x));
          x = rootWrapper.getRoot();
        }
      }

    }
    setColor(x, BLACK);
  }

  /**
   * Exchanges the tree positions of x and y: parents, children and colors trade places, while each
   * key stays in its node. The adjacent cases, where one node is the other's parent, are handled
   * separately because their saved links point at each other.
   */
  private void swapPositions(RootWrapper rootWrapper, RBTreeNode x, RBTreeNode y) {
    preSwapPosition(rootWrapper, x, y);
    RBTreeNode p = x.parent, pl = x.left, pr = x.right;
    RBTreeNode q = y.parent, ql = y.left, qr = y.right;
    boolean bx = p != null && x == p.left;
    boolean by = q != null && y == q.left;
    // x is y's parent: y takes x's slot and x goes under y on the side y used to occupy, with y
    // keeping x's other child.
    if (x == q) {
      x.parent = y;
      if (by) {
        y.left = x;
        y.right = pr;
      }
      else {
        y.right = x;
        y.left = pl;
      }

    }
    else {
      // Non-adjacent: x moves under y's old parent on y's old side, and y takes x's old children.
      x.parent = q;
      if (q != null) {
        if (by)q.left = x;
        else q.right = x;
      }
      y.left = pl;
      y.right = pr;
    }
    // y is x's parent, as when the successor in deleteNodeWithoutFix is p's direct right child; x
    // takes y's slot and y goes under x on x's old side.
    if (y == p) {
      y.parent = x;
      if (bx) {
        x.left = y;
        x.right = qr;
      }
      else {
        x.right = y;
        x.left = ql;
      }
    }
    else {
      y.parent = p;
      if (p != null) {
        if (bx)
          p.left = y;
        else
          p.right = y;
      }
      x.left = ql;
      x.right = qr;
    }
    // Children's back-links are rewritten from the new child fields, covering whichever case above
    // ran.
    if (x.left != null)
      x.left.parent = x;
    if (x.right != null)
      x.right.parent = x;
    if (y.left != null)
      y.left.parent = y;
    if (y.right != null)
      y.right.parent = y;
    // Swapping colors keeps each position's color, so black counts stay unchanged.
    boolean c = x.color;
    x.color = y.color;
    y.color = c;
    // The root is set through the hook whenever one of the two nodes held it.
    if (rootWrapper.getRoot() == x)
      setRootWrapperRoot(rootWrapper, y);
    else if (rootWrapper.getRoot() == y)
      setRootWrapperRoot(rootWrapper, x);
    postSwapPosition(rootWrapper);
  }

  /**
   * In-order successor; deleteNodeWithoutFix calls it only for nodes with a right child, so the
   * first branch is the one taken there.
   */
  private RBTreeNode successorNode(RBTreeNode t) {
    if (t == null)
      return null;
    if (t.right != null) {
      RBTreeNode p;
      for (p = t.right; p.left != null; p = p.left);
      return p;
    }
    RBTreeNode p = t.parent;
    RBTreeNode ch = t;
    for (; p != null && ch == p.right; p = p.parent)
      ch = p;
    return p;
  }

  /**
   * A duplicate key leaves the tree unchanged.
   */
  protected void insertKey(RootWrapper rootWrapper, Object obj) {
    invokeFixAfterInsertion(rootWrapper, putWithoutFix(rootWrapper, obj));
  }

  /**
   * Plain binary-search insertion without rebalancing; returns the new node, or null when an equal
   * key already exists. Callers must pass the result to invokeFixAfterInsertion to restore the
   * coloring.
   */
  public RBTreeNode putWithoutFix(RootWrapper rootWrapper, Object key) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.putWithoutFix"))
      D.push(this, new Object[] {"rootWrapper", rootWrapper, "key", key});
    try {
      RBTreeNode p = rootWrapper.getRoot();
      // An empty tree takes the new node as root by writing the root field directly, not through
      // setRootWrapperRoot; the later fix colors it black.
      if (p == null) {
        rootWrapper.root = createRBTreeNode(key, null);
        D.setReturnValue("root");
        return rootWrapper.getRoot();
      }
      else {
        RBTreeNode treeNode;
        do {
          treeNode = p;
          D.outP("key", key);
          D.outP("tKey", p.key);
          D.outP("keyClass", key.getClass());
          D.outP("tKeyClass", p.key.getClass());
          int cmp = compareLocations(rootWrapper, key, p.key);
          // A duplicate leaves the existing node as it is.
          if (cmp == 0)
            return null;
          if (cmp < 0) {
            p = p.left;
            if (p == null) {
              treeNode.left = createRBTreeNode(key, treeNode);
              D.setReturnValue(treeNode.left);
              return treeNode.left;

            }
          }
          else {
            p = p.right;
            if (p == null) {
              treeNode.right = createRBTreeNode(key, treeNode);
              D.setReturnValue(treeNode.right);
              return treeNode.right;
            }
          }
        }
        while (true);
      }
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.putWithoutFix");
    }
  }

  /**
   * Common path for root changes from rotations, deletion, swaps, splits and joins, so subclasses
   * can watch them.
   */
  protected void setRootWrapperRoot(RootWrapper rootWrapper, RBTreeNode x) {
    rootWrapper.setRoot(x);
  }

  /**
   * Splits toBreak around point: keys smaller than point gather in lower, larger ones in upper,
   * and a key equal to point goes to neither. Each step takes toBreak's root and the whole subtree
   * on its far side, moves them into lower or upper, and recurses into the remaining subtree.
   * Example with 20 at the root over 10 and 30, and point 25: lower gets 10 and then 20, the
   * recursion continues at 30, which goes to upper.
   */
  public void breakTree(RootWrapper toBreak, Object point, RootWrapper lower, RootWrapper upper) {
    RBTreeNode root = toBreak.getRoot();
    if (root == null)
      return;
    Object data = root.key;
    RBTreeNode left = root.left, right = root.right;
    int cmp = compare(data, point);
    if (cmp > 0) {
      // A leaf larger than point is the last piece, so nothing remains to recurse into.
      if (left == null && right == null) {
        insertKey(upper, data);
        return;
      }
      if (upper.getRoot() == null) {
        setRootWrapperRoot(upper, right);
        insertKey(upper, data);
      }
      else {
        // Keys reached on this path are smaller than everything already in upper, so the largest
        // key of right-subtree-plus-root serves as the middle key for joinTrees and is removed
        // before the join.
        RootWrapper dummy = new RootWrapper(right);
        insertKey(dummy, data);
        data = lastKey(dummy);
        removeKeyChecked(dummy, data, false);
        setRootWrapperRoot(upper, joinTrees(upper, data, dummy).getRoot());
      }
      setRootWrapperRoot(toBreak, left);
      breakTree(toBreak, point, lower, upper);
    }
    else if (cmp < 0) {
      if (left == null && right == null) {
        insertKey(lower, data);
        return;
      }
      if (lower.getRoot() == null) {
        setRootWrapperRoot(lower, left);
        insertKey(lower, data);
      }
      else {
        // Keys reached on this path are larger than everything already in lower, so the smallest
        // key of left-subtree-plus-root becomes the middle key for joinTrees.
        RootWrapper dummy = new RootWrapper(left);
        insertKey(dummy, data);
        data = firstKey(dummy);
        removeKeyChecked(dummy, data, false);
        setRootWrapperRoot(lower, joinTrees(lower, data, dummy).getRoot());
      }
      setRootWrapperRoot(toBreak, right);
      breakTree(toBreak, point, lower, upper);
    }
    else {
      // Root equals point: its key is left out and its two subtrees join lower and upper, each
      // through its own first or last key as the middle key.
      if (left != null || right != null) {
        if (lower.getRoot() == null) {
          setRootWrapperRoot(lower, left);
        }
        else if (left != null) {
          RootWrapper dummy = new RootWrapper(left);
          data = firstKey(dummy);
          removeKeyChecked(dummy, data, false);
          setRootWrapperRoot(lower, joinTrees(lower, data, dummy).getRoot());
        }
        if (upper.getRoot() == null) {
          setRootWrapperRoot(upper, right);
        }
        else if (right != null) {
          RootWrapper dummy = new RootWrapper(right);
          data = lastKey(dummy);
          removeKeyChecked(dummy, data, false);
          setRootWrapperRoot(upper, joinTrees(upper, data, dummy).getRoot());
        }
      }
    }
  }

  /**
   * Finds the segment whose first-to-last range contains locationId, or null when the key falls in
   * a gap or outside every segment. A non-containing segment steers left when the key is below its
   * root key, because the key then lies below its whole range.
   */
  public RootWrapper getRootWrapper(Object locationId) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getRootWrapper"))
      D.push(this, new Object[] {"locationId", locationId});
    try {
      if (locationId == null) {
        System.out.println("locationId >> " + locationId);
        throw new IllegalArgumentException(
            "<<<<<<<<<<<<<<<can't pass null to getRoot>>>>>>>>>>>");
      }
      if (rootWrappers == null) {
        D.setReturnValue("list null");
        return null;
      }
      RBTreeNode root = rootWrappers.getRoot();
      while (root != null) {
        RootWrapper tree = (RootWrapper) root.getKey();
        if (canContain(tree, locationId)) {
          D.setReturnValue(tree);
          return tree;
        }
        else if (compare(locationId, tree.getRoot().getKey()) < 0)
          root = root.left;
        else
          root = root.right;
      }
      D.setReturnValue("null");
      return null;
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getRootWrapper");
    }
  }

  /**
   * Returns the key of the deepest node whose subtree contains both keys, the ancestor being one
   * of them when it is found on the path. Both keys are expected in rw, since the descent reads
   * getKey on each child it steps into.
   */
  public Object getCommonAncestor(RootWrapper rw, Object locationId1, Object locationId2) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getCommonAncestor"))
      D.push(this, new Object[] {"rootWrapper", rw, "locationId1", locationId1, "locationId2", locationId2});
    try {
      // Equal keys are their own ancestor, found without descending.
      if (compareLocations(rw, locationId1, locationId2) == 0) {
        D.setReturnValue(locationId1);
        return locationId1;
      }
      Object result = findCommonAncestorKey(rw.getRoot(), locationId1, locationId2);
      D.setReturnValue(result);
      return result;
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getCommonAncestor");
    }
  }

  /**
   * Descends while both keys lie on the same side of the current key and returns at the first
   * split. Example with 20 at the root and children 10 and 30: keys 10 and 30 split at 20; keys 10
   * and 20 return 20 at once.
   */
  private Object findCommonAncestorKey(RBTreeNode root, Object locationId1, Object locationId2) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.findCommonRootKey"))
      D.push(this, new Object[] {"root", root, "locationId1", locationId1, "locationId2", locationId2});
    try {
      Object rootKey = root.getKey();
      int cmpLoc1 = compare(rootKey, locationId1);
      int cmpLoc2 = compare(rootKey, locationId2);
      if (cmpLoc1 == 0) {
        D.setReturnValue(locationId1);
        return locationId1;
      }
      if (cmpLoc2 == 0) {
        D.setReturnValue(locationId2);
        return locationId2;
      }
      if (cmpLoc1 < 0 && cmpLoc2 < 0) {
        Object o = findCommonAncestorKey(root.getRight(), locationId1, locationId2);
        D.setReturnValue(o);
        return o;
      }
      if (cmpLoc1 > 0 && cmpLoc2 > 0) {
        Object o = findCommonAncestorKey(root.getLeft(), locationId1, locationId2);
        D.setReturnValue(o);
        return o;
      }
      D.setReturnValue(rootKey);
      return rootKey;
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.findCommonRootKey");
    }
  }

  /**
   * getNextNode is given a RootWrapper, so compareLocations orders by root keys and the wrapper
   * listed after rootWrapper comes back, or null after the last.
   */
  public RootWrapper getNextRootWrapper(RootWrapper rootWrapper) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getNextRootWrapper"))
      D.push(this, new Object[] {"rootWrapper", rootWrapper});
    try {
      if (rootWrappers == null) {
        D.setReturnValue("rootOfRootWrapperList null");
        return null;
      }
      RBTreeNode node = getNextNode(rootWrappers, rootWrapper);
      RootWrapper nextRootWrapper = node == null ? null : (RootWrapper) node.getKey();
      D.setReturnValue(nextRootWrapper);
      return nextRootWrapper;
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getNextRootWrapper");
    }
  }

  /**
   * getPrecedingNode with a RootWrapper argument returns the wrapper listed before rootWrapper, or
   * null before the first.
   */
  public RootWrapper getPreviousRootWrapper(RootWrapper rootWrapper) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getPreviousRootWrapper"))
      D.push(this, new Object[] {"rootWrapper", rootWrapper});
    try {
      if (rootWrappers == null) {
        D.setReturnValue("rootWrapperSet null");
        return null;
      }
      RBTreeNode node = getPrecedingNode(rootWrappers, rootWrapper);
      RootWrapper previousRootWrapper = node == null ? null : (RootWrapper) node.getKey();
      D.setReturnValue(previousRootWrapper);
      return previousRootWrapper;
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getPreviousRootWrapper");
    }
  }

  /**
   * Returns the segment containing locationId, else the nearest segment lying wholly above it,
   * else null.
   */
  public RootWrapper getCeilRootWrapper(Object locationId) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getCeilRootWrapper"))
      D.push(this, new Object[] {"locationId", locationId});
    try {
      if (rootWrappers == null) {
        D.setReturnValue("rootOfRootWrapperList null");
        return null;
      }
      RBTreeNode root = rootWrappers.getRoot();
      if (root == null) {
        D.setReturnValue("root is null");
        return null;
      }
      while (true) {
        RootWrapper nd = (RootWrapper) root.getKey();
        if (canContain(nd, locationId)) {
          D.setReturnValue(nd);
          return nd;
        }
        else if (compare(locationId, nd.getRoot().getKey()) < 0) {
          if (root.left != null) {
            root = root.left;
          }
          else {
            D.setReturnValue(nd);
            return nd;
          }
        }
        else {
          if (root.right != null) {
            root = root.right;
          }
          else {
            // Not contained and above the root key means above the segment's last key; the answer
            // is the first ancestor reached from a left child.
            RBTreeNode treeNode;
            for (treeNode = root.parent; treeNode != null && root == treeNode.right; treeNode = treeNode.parent) {
              root = treeNode;
            }
            nd = treeNode == null ? null : (RootWrapper) treeNode.getKey();
            D.setReturnValue(nd);
            return nd;
          }
        }
      }
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getCeilRootWrapper");
    }
  }

  /**
   * Returns the segment with the smallest root key strictly greater than obj, testing root keys
   * only, not ranges. Example: segment A with root key 15 and range 10..20, segment B with root
   * key 35: obj 12 yields A even though A contains 12.
   */
  public RootWrapper getNextRootWrapperOfKey(Object obj) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getNextRootWrapperOfKey"))
      D.push(this, new Object[] {"locationId", obj});
    try {
      if (rootWrappers == null) {
        D.setReturnValue("rootOfRootWrapperList null");
        return null;
      }
      RBTreeNode root = rootWrappers.getRoot();
      if (root == null) {
        D.setReturnValue("root is null");
        return null;
      }
      while (true) {
        RootWrapper nd = (RootWrapper) root.getKey();
        if (compare(obj, (nd).getRoot().getKey()) < 0) {
          if (root.left != null) {
            root = root.left;
          }
          else {
            D.setReturnValue(nd);
            return nd;
          }
        }
        else {
          if (root.right != null) {
            root = root.right;
          }
          else {
            RBTreeNode treeNode;
            for (treeNode = root.parent; treeNode != null && root == treeNode.right; treeNode = treeNode.parent) {
              root = treeNode;
            }
            nd = treeNode == null ? null : (RootWrapper) treeNode.getKey();
            D.setReturnValue(nd);
            return nd;
          }
        }
      }
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getNextRootWrapperOfKey");
    }
  }

  /**
   * Mirror of getCeilRootWrapper: the segment containing locationId, else the nearest segment
   * wholly below it, else null.
   */
  public RootWrapper getFloorRootWrapper(Object locationId) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getFloorRootWrapper"))
      D.push(this, new Object[] {"locationId", locationId});
    try {
      if (rootWrappers == null) {
        D.setReturnValue("rootWrapperSet null");
        return null;
      }
      RBTreeNode root = rootWrappers.getRoot();
      if (root == null) {
        D.setReturnValue("root is null");
        return null;
      }
      while (true) {
        RootWrapper nd = (RootWrapper) root.getKey();
        if (canContain(nd, locationId)) {
          D.setReturnValue(nd);
          return nd;
        }
        else if (compare(locationId, nd.getRoot().getKey()) > 0) {
          if (root.right != null) {
            root = root.right;
          }
          else {
            RootWrapper rw = (RootWrapper) root.getKey();
            D.setReturnValue(rw);
            return rw;
          }
        }
        else {
          if (root.left != null) {
            root = root.left;
          }
          else {
            // Below the root key and not contained means below the segment's first key; the answer
            // is the first ancestor reached from a right child.
            RBTreeNode treeNode;
            for (treeNode = root.parent; treeNode != null && root == treeNode.left; treeNode = treeNode.parent) {
              root = treeNode;
            }
            nd = treeNode == null ? null : (RootWrapper) treeNode.getKey();
            D.setReturnValue(nd);
            return nd;
          }
        }
      }
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getFloorRootWrapper");
    }
  }

  /**
   * Returns the segment with the smallest... rather the largest root key strictly less than obj,
   * comparing root keys only, not ranges.
   */
  public RootWrapper getPreviousRootWrapperOfKey(Object obj) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getPreviousRootWrapperOfKey"))
      D.push(this, new Object[] {"locationId", obj});
    try {
      if (rootWrappers == null) {
        D.setReturnValue("rootWrapperSet null");
        return null;
      }
      RBTreeNode root = rootWrappers.getRoot();
      if (root == null) {
        D.setReturnValue("root is null");
        return null;
      }
      while (true) {
        if (compare(obj, ( (RootWrapper) root.getKey()).getRoot().getKey()) > 0) {
          if (root.right != null) {
            root = root.right;
          }
          else {
            RootWrapper rw = (RootWrapper) root.getKey();
            D.setReturnValue(rw);
            return rw;
          }
        }
        else {
          if (root.left != null) {
            root = root.left;
          }
          else {
            RBTreeNode treeNode;
            for (treeNode = root.parent; treeNode != null && root == treeNode.left; treeNode = treeNode.parent) {
              root = treeNode;
            }
            RootWrapper rw = treeNode == null ? null : (RootWrapper) treeNode.getKey();
            D.setReturnValue(rw);
            return rw;
          }
        }
      }
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getPreviousRootWrapperOfKey");
    }
  }

  /**
   * First segment by root-key order; null when the list tree is empty because firstKey returns
   * null.
   */
  public RootWrapper getFirstRootWrapper() {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getFirstRootWrapper"))
      D.push(this, new Object[0]);
    try {
      if (rootWrappers == null) {
        D.setReturnValue("rootWrapperSet null");
        return null;
      }
      RootWrapper returnVal = (RootWrapper) firstKey(rootWrappers);
      D.setReturnValue(returnVal);
      return returnVal;
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getFirstRootWrapper");
    }
  }

  /**
   * Last segment by root-key order; null when the list tree is empty.
   */
  public RootWrapper getLastRootWrapper() {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getLastRootWrapper"))
      D.push(this, new Object[0]);
    try {
      if (rootWrappers == null) {
        D.setReturnValue("rootWrapperSet null");
        return null;
      }
      RootWrapper rw = (RootWrapper) lastKey(rootWrappers);
      D.setReturnValue(rw);
      return rw;
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getLastRootWrapper");
    }
  }

  /**
   * Removes every segment whose root key lies strictly between the two bounds, given in either
   * order; equal bounds remove nothing. Each pass removes at most one wrapper and restarts from
   * the list root, since a removal rebalances the tree. Example: bounds 50 and 5 are swapped to 5
   * and 50, segments with root keys 10, 30 and 60 cost three passes, two removals and a final pass
   * that finds nothing.
   */
  public void removeRootWrappersWithIn(Object locationIdFrom, Object locationIdTo) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.removeRootWrappersWithIn"))
      D.push(this, new Object[] {"locationIdFrom", locationIdFrom, "locationIdTo", locationIdTo});
    try {
      if (rootWrappers == null) {
        D.setReturnValue("rootWrapperSet null");
        return;
      }
      int tmp = compare(locationIdFrom, locationIdTo);
      if (tmp == 0)
        return;
      if (tmp > 0) {
        Object obj1 = locationIdFrom;
        locationIdFrom = locationIdTo;
        locationIdTo = obj1;
      }
      boolean removing = true;
      while (removing) {
        RBTreeNode root = rootWrappers.getRoot();
        removing = removeNodesInBetween(root, locationIdFrom, locationIdTo);
        D.outP("removing", removing);
      }
      return;
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.removeRootWrappersWithIn");
    }
  }

  /**
   * Descends rootWrappers toward the range; removes the first segment found whose root key lies
   * strictly inside it and returns true, or returns false after walking off the tree.
   */
  private boolean removeNodesInBetween(RBTreeNode root, Object locationIdFrom, Object locationIdTo) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.removeNodeInBetween"))
      D.push(this, new Object[] {"root", root, "locationIdFrom", locationIdFrom, "locationIdTo", locationIdTo});
    try {
      if (root == null) {
        D.setReturnValue("false");
        return false;
      }
      RootWrapper rw = (RootWrapper) root.getKey();
      int cmp1 = compare(locationIdFrom, rw.getRoot().getKey());
      int cmp2 = compare(locationIdTo, rw.getRoot().getKey());
      D.outP("rootWrapper", rw);
      D.outP("cmp1", cmp1);
      D.outP("cmp2", cmp2);
      D.outP("rootKey", rw.getRoot().getKey());
      if (cmp1 < 0 && cmp2 > 0) {
        removeRootWrapper(rw);
        D.setReturnValue("true");
        return true;
      }
      else if (cmp2 <= 0) {
        root = root.left;
      }
      else if (cmp1 >= 0) {
        root = root.right;
      }
      return removeNodesInBetween(root, locationIdFrom, locationIdTo);
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.removeNodeInBetween");
    }
  }

  /**
   * Prints every segment in ascending order through each RootWrapper's own show.
   */
  public void show() {
    System.out.println("  ");
    System.out.println("   SHOWING THE LIST OF ROOTWRAPPERS   ");
    System.out.println("  ");
    if (rootWrappers.getRoot() != null)
      showNode(rootWrappers.getRoot());
    else
      System.out.println(" T R E E     I  S     E M P T Y ");
  }

  /**
   * In-order traversal, so segments print from smallest to largest root key.
   */
  private void showNode(RBTreeNode node) {
    if (node.left != null)showNode(node.left);
    ( (RootWrapper) node.key).show();
    if (node.right != null)showNode(node.right);
  }

  /**
   * Counts segments in rootWrappers, not keys inside them; an empty list prints a notice and
   * returns 0.
   */
  protected int size() {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getNumberOfEntries"))
      D.push(this, null);
    try {
      if (rootWrappers.getRoot() != null) {
        int Level = 0;
        return countNodes(rootWrappers.getRoot(), Level);
      }
      else {
        System.out.println(" T R E E     I  S     E M P T Y     R E T U R N I N G     Z E R O");
        return 0;
      }
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getNumberOfEntries");
    }
  }

  /**
   * Recursive count: the node itself plus both subtree counts. Example: a root with one child on
   * each side gives 1 + 1 + 1 = 3.
   */
  private int countNodes(RBTreeNode node, int level) {
    if (D.pushCheck("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getNumberOfEntriesP"))
      D.push(this, null);
    try {
      level = level + 1;
      int numberInLeft = 0;
      int numberInRight = 0;
      if (node.left != null)
        numberInLeft = countNodes(node.left, level);
      if (node.right != null)
        numberInRight = countNodes(node.right, level);
      D.outP("numberInLeft", numberInLeft);
      D.outP("numberInRight", numberInRight);
      return 1 + numberInLeft + numberInRight;
    }
    finally {
      D.pop("com.daldalix.utils.rbtree.SegmentedRedBlackTree.getNumberOfEntriesP");
    }
  }

  /**
   * Inside a containing segment the ceiling always exists because obj is at most the segment's
   * last key. Otherwise it is the first key of the next segment above. Example with segments
   * 10..20 and 30..40: obj 25 yields 30.
   */
  public Object getCeilKey(Object obj) {
    RootWrapper rw = getRootWrapper(obj);
    if (rw != null) {
      RBTreeNode rbTreeNode = getCeilNode(rw, obj);
      return rbTreeNode.getKey();
    }
    rw = getCeilRootWrapper(obj);
    return rw == null ? null : firstKey(rw);
  }

  /**
   * Mirror of getCeilKey: with segments 10..20 and 30..40, obj 25 finds no containing segment and
   * yields 20, the last key of the segment below.
   */
  public Object getFloorKey(Object obj) {
    RootWrapper rw = getRootWrapper(obj);
    if (rw != null)
      return getFloorNode(rw, obj).getKey();
    rw = getFloorRootWrapper(obj);
    return rw == null ? null : lastKey(rw);
  }

  /**
   * Joins two trees and a middle key obj, expecting all keys of one tree below obj and all keys of
   * the other above it. The result may be either input wrapper or a new one, so callers must use
   * the returned wrapper's root. With an empty side, obj is simply inserted into the other tree,
   * or into wrapper1 when both are empty.
   */
  public RootWrapper joinTrees(RootWrapper wrapper1, Object obj, RootWrapper wrapper2) {
    if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.joinTrees"))
      D.push(this, new Object[] {"rootWrapper1", wrapper1, "obj", obj, "rootWrapper2", wrapper2});
    try {
      if (wrapper1 == null || wrapper2 == null)
        throw new InternalError("One or the  RootWrapper is null");
      if (wrapper1.getRoot() == null && wrapper2.getRoot() != null) {
        insertKey(wrapper2, obj);
        D.setReturnValue(wrapper2);
        return wrapper2;
      }
      if (wrapper1.getRoot() != null && wrapper2.getRoot() == null) {
        insertKey(wrapper1, obj);
        D.setReturnValue(wrapper1);
        return wrapper1;
      }
      if (wrapper1.getRoot() == null && wrapper2.getRoot() == null) {
        insertKey(wrapper1, obj);
        D.setReturnValue(wrapper1);
        return wrapper1;
      }
      int blackHeight1 = wrapper1.getBlackHeight();
      int blackHeight2 = wrapper2.getBlackHeight();
      D.outP("blackHeight1", blackHeight1);
      D.outP("blackHeight2", blackHeight2);
      D.outP("rootWrapper1", wrapper1);
      D.outP("rootWrapper2", wrapper2);
      // Equal black heights: obj becomes a new black root with the two trees as children, which
      // keeps every path's black count equal; compareRootWrappers decides which tree goes left.
      if ( (blackHeight1 == blackHeight2)) {
        RootWrapper parentRootWrapper = new RootWrapper();
        insertKey(parentRootWrapper, obj);
        RBTreeNode parentSubTree = parentRootWrapper.getRoot();
        RBTreeNode leftSubTree = wrapper1.getRoot(), rightSubTree = wrapper2.getRoot();
        leftSubTree.parent = parentSubTree;
        rightSubTree.parent = parentSubTree;
        if (compareRootWrappers(wrapper1, wrapper2) < 0) {
          parentSubTree.left = leftSubTree;
          parentSubTree.right = rightSubTree;
        }
        else {
          parentSubTree.left = rightSubTree;
          parentSubTree.right = leftSubTree;
        }
        D.setReturnValue(parentRootWrapper);
        return parentRootWrapper;
      }
      else if (blackHeight1 < blackHeight2) {
        D.out("S W A P P I N G");
        RootWrapper swap;
        swap = wrapper1;
        wrapper1 = wrapper2;
        wrapper2 = swap;
      }
      D.outP("rootWrapper1", wrapper1);
      D.outP("rootWrapper2", wrapper2);
      RootWrapper returnVal;
      int cmp = compareRootWrappers(wrapper1, wrapper2);
      D.outP("cmp", cmp);
      // Taller tree holding the larger keys means the shorter tree goes down its left spine;
      // otherwise down its right spine.
      if (cmp >= 0) {
        D.out(" joining to <<<<<< L E F T >>>>>>  " + wrapper2 + "    Main Tree  " + wrapper1);
        returnVal = joinToLeft(wrapper1, wrapper2, obj);
      }
      else {
        D.out(" joining to  <<<<<< R I G H T >>>>>>     " + wrapper2 + "    Main Tree  " + wrapper1);
        returnVal = joinToRight(wrapper1, wrapper2, obj);
      }
      D.setReturnValue(returnVal);
      return returnVal;
    }
    finally {
      D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.joinTrees");
    }
  }

  /**
   * Orders two segments by their root keys; both must be non-empty.
   */
  protected int compareRootWrappers(RootWrapper p, RootWrapper q) {
    if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.compareRootWrappers"))
      D.push(this, new Object[] {"p", p, "q", q});
    try {
      if (p == q) {
        D.setReturnValue("ZERO");
        return 0;
      }
      int cmp = compare(p.getRoot().getKey(), q.getRoot().getKey());
      D.setReturnValue("" + cmp);
      return cmp;
    }
    finally {
      D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.compareRootWrappers");
    }
  }

  /**
   * Walks the taller tree's left spine to the first black node whose black height equals the
   * shorter tree's, then puts a new node for obj in its place with the shorter tree on the left
   * and that node on the right. When rootWrapper2 reports black height 0, obj is inserted directly
   * instead.
   */
  private RootWrapper joinToLeft(RootWrapper rootWrapper1, RootWrapper rootWrapper2, Object obj) {
    if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.joinToLeft"))
      D.push(this, new Object[] {"mainRootWrapper", rootWrapper1, "rootWrapper1", rootWrapper2, "obj", obj});
    try {
      int blackHeight2 = rootWrapper2.getBlackHeight();
      D.outP("blackHeight1", blackHeight2);
      int blackHeight1 = rootWrapper1.getBlackHeight();
      D.outP("blackHeight2", blackHeight1);
      if (blackHeight1 < blackHeight2)
        throw new InternalError("blackHeight2 can't be less than blackHeight1 " + blackHeight2 + " , " +
                                blackHeight1);
      if (blackHeight2 == 0) {
        insertKey(rootWrapper1, obj);
        D.setReturnValue(rootWrapper1);
        return rootWrapper1;
      }
      RBTreeNode node = rootWrapper1.getRoot();
      while (node != null && (blackHeight(node) != blackHeight2 || node.getColor() != BLACK))
        node = node.left;
      if (node == null)
        throw new InternalError("node can't be null.");
      RBTreeNode parent = node.parent;
      RBTreeNode leftRoot = rootWrapper2.root;
      RBTreeNode subTreeRoot = createRBTreeNode(obj, null);
      D.outP("node", node);
      D.outP("parentNode", parent);
      D.outP("root1", leftRoot);
      D.outP("subTreeRoot", subTreeRoot);
      subTreeRoot.left = leftRoot;
      leftRoot.parent = subTreeRoot;
      subTreeRoot.right = node;
      node.parent = subTreeRoot;
      // The matched node was the main root, so the new node tops a new wrapper and no insertion
      // fix is run.
      if (parent == null) {
        RootWrapper subTree = new RootWrapper(subTreeRoot);
        D.setReturnValue(subTree);
        return subTree;
      }
      parent.left = subTreeRoot;
      subTreeRoot.parent = parent;
      // Both children of the new node have the same black height as the subtree it replaced, so
      // only a red-red pair with its parent can arise once the fix colors it red, and the fix
      // repairs that.
      invokeFixAfterInsertion(rootWrapper1, subTreeRoot);
      D.setReturnValue(rootWrapper1);
      return rootWrapper1;
    }
    finally {
      D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.joinToLeft");
    }
  }

  /**
   * Mirror of joinToLeft down the right spine: the shorter tree becomes the new node's right child
   * and the matched node its left child. Here the shorter tree's black height comes from
   * blackHeight on its root.
   */
  private RootWrapper joinToRight(RootWrapper mainRootWrapper, RootWrapper rootWrapper2, Object obj) {
    if (D.pushCheck("com.daldalix.rbtreesizesequence.RBTreeSimple.joinToRight"))
      D.push(this, new Object[] {"mainRootWrapper", mainRootWrapper, "rootWrapper1", rootWrapper2, "obj", obj});
    try {
      int blackHeight1 = mainRootWrapper.getBlackHeight();
      int blackHeight2 = blackHeight(rootWrapper2.getRoot());
      if (blackHeight1 < blackHeight2)
        throw new InternalError("blackHeight1 can't be less than blackHeight2 " + blackHeight1 + " , " +
                                blackHeight2);
      if (blackHeight2 == 0) {
        insertKey(mainRootWrapper, obj);
        D.setReturnValue(mainRootWrapper);
        return mainRootWrapper;
      }
      RBTreeNode node = mainRootWrapper.getRoot();
      while (node != null && (blackHeight(node) != blackHeight2 || node.getColor() != BLACK))
        node = node.right;
      if (node == null)
        throw new InternalError("node can't be null.");
      RBTreeNode parent = node.getParent();
      RBTreeNode rightRoot = rootWrapper2.getRoot();
      RBTreeNode subTreeRoot = createRBTreeNode(obj, null);
      subTreeRoot.right = rightRoot;
      rightRoot.parent = subTreeRoot;
      subTreeRoot.left = node;
      node.parent = subTreeRoot;
      if (parent == null) {
        RootWrapper subTree = new RootWrapper(subTreeRoot);
        D.setReturnValue(subTree);
        return subTree;
      }
      subTreeRoot.parent = parent;
      parent.right = subTreeRoot;
      invokeFixAfterInsertion(mainRootWrapper, subTreeRoot);
      D.setReturnValue(mainRootWrapper);
      return mainRootWrapper;
    }
    finally {
      D.pop("com.daldalix.rbtreesizesequence.RBTreeSimple.joinToRight");
    }
  }

  /**
   * Counts black nodes on the path that follows right children from rbTreeNode down, including the
   * node itself; in a valid red-black tree every downward path gives the same count. Example:
   * black node, red right child, black grandchild gives 2. A null node throws InternalError.
   */
  protected int blackHeight(RBTreeNode rbTreeNode) {
    int count = 0;
    if (rbTreeNode == null)
      throw new InternalError("can't get blackHeight of null.");
    if (rbTreeNode != null)
      do {
        if (rbTreeNode.color)
          count++;
        rbTreeNode = rbTreeNode.right;
      }
      while (rbTreeNode != null);
    return count;
  }

  /**
   * The segment must be non-empty; true when its root has no children.
   */
  protected boolean isSingleNodeTree(RootWrapper rootWrapper) {
    RBTreeNode rbTreeNode = rootWrapper.getRoot();
    return (rbTreeNode.getLeft() == null && rbTreeNode.getRight() == null) ? true : false;
  }

  /**
   * True only for a node with no parent and no children.
   */
  protected boolean isLeafNode(RBTreeNode rbTreeNode) {
    return (rbTreeNode.getLeft() == null && rbTreeNode.getParent() == null && rbTreeNode.getRight() == null) ? true : false;
  }
}
