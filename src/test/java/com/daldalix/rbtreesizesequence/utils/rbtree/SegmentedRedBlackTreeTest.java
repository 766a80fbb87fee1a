/*
 * Tests SegmentedRedBlackTree on trees of Integer keys held in RootWrappers, checking each result
 * against a TreeSet. keys and range are public and static so the size-sequence tests can reuse
 * them. keys walks a whole tree and asserts the red-black rules as it collects the keys. build
 * inserts keys in a shuffled order from a fixed seed, which gives varied tree shapes that still
 * repeat from run to run.
 */
package com.daldalix.rbtreesizesequence.utils.rbtree;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Tests of the red-black trees themselves: insert, delete, searches, joining and breaking.
 */
public class SegmentedRedBlackTreeTest {

  /**
   * The tree operates on whichever RootWrapper it is given; the trees themselves live in the
   * wrappers.
   */
  private final SegmentedRedBlackTree tree = new SegmentedRedBlackTree();

  /**
   * Checks the parent links, the key order and the red-black rules of one tree, and returns its
   * keys in order.
   */
  public static List keys(RootWrapper rootWrapper) {
    List keys = new ArrayList();
    RBTreeNode root = rootWrapper.getRoot();
    if (root != null) {
      assertNull(root.getParent());
      // getColor is true for black.
      assertTrue("the root is black", root.getColor());
      blackHeight(root, keys);
    }
    // The comparison must be strictly less, so duplicate keys fail as well as keys out of order.
    for (int i = 1; i < keys.size(); i++)
      assertTrue("keys in order: " + keys, ( (Comparable) keys.get(i - 1)).compareTo(keys.get(i)) < 0);
    return keys;
  }

  /**
   * Returns the count of black nodes on each path down to a null child, counting the null as one,
   * and adds keys in order. A lone black node gives 1 on each side and returns 2.
   */
  private static int blackHeight(RBTreeNode node, List keys) {
    if (node == null)
      return 1;
    for (RBTreeNode child : new RBTreeNode[] {node.getLeft(), node.getRight()}) {
      if (child != null) {
        assertSame(node, child.getParent());
        // If either node is black, no two reds are adjacent.
        assertTrue("no red node has a red child", node.getColor() || child.getColor());
      }
    }
    int left = blackHeight(node.getLeft(), keys);
    keys.add(node.getKey());
    // Both subtrees must have the same black height, or the tree is unbalanced.
    assertEquals("black height", left, blackHeight(node.getRight(), keys));
    return left + (node.getColor() ? 1 : 0);
  }

  /**
   * The range is half-open: range(0, 10, 3) gives 0, 3, 6, 9.
   */
  public static List range(int from, int to, int step) {
    List keys = new ArrayList();
    for (int k = from; k < to; k += step)
      keys.add(k);
    return keys;
  }

  private RootWrapper build(List keys, int seed) {
    List shuffled = new ArrayList(keys);
    Collections.shuffle(shuffled, new Random(seed));
    RootWrapper rootWrapper = new RootWrapper();
    for (Object key : shuffled)
      tree.insertKey(rootWrapper, key);
    return rootWrapper;
  }

  private void assertSearches(RootWrapper rootWrapper, TreeSet expected) {
    assertEquals(new ArrayList(expected), keys(rootWrapper));
    // k runs from -1 to 400, past both ends of the keys, where the TreeSet answers null.
    for (int k = -1; k <= 400; k++) {
      assertEquals(expected.ceiling(k), tree.getKey(tree.getCeilNode(rootWrapper, k)));
      assertEquals(expected.floor(k), tree.getKey(tree.getFloorNode(rootWrapper, k)));
      // higher and lower are strict, while ceiling and floor include k itself.
      assertEquals(expected.higher(k), tree.getKey(tree.getNextNode(rootWrapper, k)));
      assertEquals(expected.lower(k), tree.getKey(tree.getPrecedingNode(rootWrapper, k)));
      assertEquals(expected.contains(k), tree.containsKey(rootWrapper, k));
    }
  }

  @Test
  public void insertDeleteAndSearch() {
    // Only even keys are stored, so each odd k tests a key that is absent.
    TreeSet expected = new TreeSet(range(0, 400, 2));
    RootWrapper rootWrapper = build(range(0, 400, 2), 1);
    assertSearches(rootWrapper, expected);
    // Odd multiples of 3 were never inserted, so removeKey also runs on absent keys and must leave
    // the tree as the TreeSet is left.
    List removed = range(0, 400, 3);
    Collections.shuffle(removed, new Random(2));
    for (Object key : removed) {
      tree.removeKey(rootWrapper, key);
      expected.remove(key);
    }
    assertSearches(rootWrapper, expected);
  }

  @Test
  public void joinTreesOfAnyHeights() {
    // The pairs include empty sides and large height differences between the two trees.
    int[][] sizes = { {0, 5}, {5, 0}, {1, 1}, {1, 30}, {30, 1}, {2, 60}, {60, 2}, {20, 20}, {7, 150}};
    for (int[] size : sizes) {
      for (int lowFirst = 0; lowFirst < 2; lowFirst++) {
        RootWrapper low = build(range(0, size[0], 1), 3);
        RootWrapper high = build(range(size[0] + 1, size[0] + 1 + size[1], 1), 4);
        // The separator is the one key that falls between the ranges. For {1, 30}, low holds 0,
        // high holds 2 to 31, and the join must give 0 to 31.
        Integer separator = size[0];
        // Both argument orders are used, and the result must still come out sorted.
        RootWrapper joined = lowFirst == 0 ? tree.joinTrees(low, separator, high) : tree.joinTrees(high, separator, low);
        assertEquals(range(0, size[0] + size[1] + 1, 1), keys(joined));
      }
    }
  }

  /** Each key but the point goes to the lower or the upper tree, both kept balanced. */
  @Test
  public void breakTreeKeepsEveryOtherKey() {
    List all = range(0, 60, 2);
    for (int seed = 0; seed < 10; seed++) {
      // Points run below, onto, between (odd) and above the even keys.
      for (int point = -1; point <= 60; point++) {
        RootWrapper lower = new RootWrapper(), upper = new RootWrapper();
        tree.breakTree(build(all, seed), point, lower, upper);
        assertEquals("below " + point, new ArrayList(new TreeSet(all).headSet(point)), keys(lower));
        // tailSet is exclusive here, so a point that is a key appears in neither part.
        assertEquals("above " + point, new ArrayList(new TreeSet(all).tailSet(point, false)), keys(upper));
      }
    }
  }

  /** A node or a wrapper with a comparator hands it keys, as the comparator-less order does. */
  @Test
  public void compareToGivesKeysToTheComparator() {
    Comparator byText = String.CASE_INSENSITIVE_ORDER;
    // Case-insensitive: "a" sorts before "B", which the natural order reverses.
    RBTreeNode a = new RBTreeNode("a", null, byText), b = new RBTreeNode("B", null, byText);
    assertTrue(a.compareTo(b) < 0);
    assertTrue(b.compareTo(a) > 0);
    assertEquals(0, a.compareTo(new RBTreeNode("A", null, byText)));
    assertTrue(new RootWrapper(a, byText).compareTo(new RootWrapper(b, byText)) < 0);
  }
}
