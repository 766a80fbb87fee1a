package com.daldalix.rbtreesizesequence;

import static com.daldalix.rbtreesizesequence.utils.rbtree.SegmentedRedBlackTreeTest.keys;
import static com.daldalix.rbtreesizesequence.utils.rbtree.SegmentedRedBlackTreeTest.range;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import com.daldalix.rbtreesizesequence.utils.rbtree.RBTreeNode;
import com.daldalix.rbtreesizesequence.utils.rbtree.RootWrapper;
import com.daldalix.rbtreesizesequence.utils.sizesequenceutility.RBTreeSizeSequenceUtility;

import org.junit.Test;

/**
 * Tests of RBTreeSimple: stepping through keys with traces, joining trees and breaking them.
 */
public class RBTreeSimpleTest {

  /**
   * The rows 0 .. rows - 1, which a trace adds one step at a time as the record buffer fetches
   * them; equal keys may join.
   */
  private class Rows implements RBTreeSizeSequenceUser, Comparator {
    int rows;

    public long traceDistance(Object from, Object to, int limit) {
      int step = limit < 0 ? -1 : 1, added = 0;
      for (int k = (Integer) from; added < Math.abs((long) limit) && (to == null || k != (Integer) to)
           && k + step >= 0 && k + step < rows; k += step, added++)
        sequence.add(k, step, k + step);
      return RBTreeSizeSequenceUtility.getLong(added, 1);
    }

    public Comparator getComparator() {
      return this;
    }

    public int compare(Object key1, Object key2) {
      return ( (Integer) key1).compareTo((Integer) key2);
    }

    public boolean canJoin(Object key1, Object key2) {
      return compare(key1, key2) == 0;
    }
  }

  private final Rows rows = new Rows();
  private final RBTreeSimple sequence = new RBTreeSimple(rows, 0);

  private static Object key(Object node) {
    return ( (RBTreeNode) node).getKey();
  }

  /** getNext and getPrevious trace past a tree's end, and what the traces add joins the trees. */
  @Test
  public void stepsTraceMissingKeys() {
    rows.rows = 10;
    sequence.add(null, 1, 2);
    sequence.add(null, 1, 6);
    sequence.add(6, 1, 7);
    List forward = new ArrayList(), backward = new ArrayList();
    for (Object node = sequence.getTreeTopKey(); node != null; node = sequence.getNext(node))
      forward.add(key(node));
    for (Object node = sequence.getTreeBottomKey(); node != null; node = sequence.getPrevious(node))
      backward.add(0, key(node));
    assertEquals(range(2, 10, 1), forward);
    assertEquals(range(0, 10, 1), backward);
    RootWrapper tree = sequence.getFirstRootWrapper();
    assertSame(tree, sequence.getLastRootWrapper());
    assertEquals(range(0, 10, 1), keys(tree));
    // A removed node still steps to its old neighbours.
    RBTreeNode five = sequence.getNode(tree, 5);
    sequence.delete(5);
    assertEquals(6, key(sequence.getNext(five)));
    assertEquals(4, key(sequence.getPrevious(five)));
  }

  /**
   * A key added at a tree's end or start that equals the neighbouring tree's first or last key
   * joins the two; update moves a key; invalidate breaks the tree at a key. A trace that finds
   * no gap lets getNext cross to the next tree, as getTreeNext does.
   */
  @Test
  public void joinUpdateAndBreak() {
    sequence.add(null, 1, 1);
    sequence.add(1, 1, 2);
    sequence.add(null, 1, 5);
    sequence.add(5, 1, 6);
    sequence.add(null, 1, 9);
    sequence.add(2, 1, 5);
    sequence.add(9, -1, 6);
    RootWrapper tree = sequence.getFirstRootWrapper();
    assertSame(tree, sequence.getLastRootWrapper());
    assertEquals(Arrays.asList(1, 2, 5, 6, 9), keys(tree));
    sequence.update(5, 4);
    sequence.update(4, 8);
    assertEquals(Arrays.asList(1, 2, 6, 8, 9), keys(sequence.getFirstRootWrapper()));
    sequence.invalidate(6);
    RootWrapper low = sequence.getFirstRootWrapper(), high = sequence.getLastRootWrapper();
    assertEquals(Arrays.asList(1, 2), keys(low));
    assertEquals(Arrays.asList(8, 9), keys(high));
    RBTreeNode two = sequence.getNode(low, 2), eight = sequence.getNode(high, 8);
    assertSame(eight, sequence.getNext(two));
    assertSame(two, sequence.getPrevious(eight));
    assertSame(eight, sequence.getTreeNext(two));
    assertSame(two, sequence.getTreePrevious(eight));
  }

  /** A key added on its own that a tree holds at its start or end leaves that tree whole. */
  @Test
  public void storedEndKeyAddedAloneIsKept() {
    sequence.add(null, 1, 1);
    sequence.add(1, 1, 2);
    sequence.add(2, 1, 3);
    sequence.add(null, 1, 1);
    sequence.add(null, 1, 3);
    RootWrapper tree = sequence.getFirstRootWrapper();
    assertSame(tree, sequence.getLastRootWrapper());
    assertEquals(Arrays.asList(1, 2, 3), keys(tree));
  }
}
