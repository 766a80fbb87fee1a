package com.daldalix.rbtreesizesequence.testcases;

import static org.junit.Assert.*;

import java.util.Arrays;

import com.daldalix.rbtreesizesequence.RBTreeSimple;
import com.daldalix.rbtreesizesequence.RBTreeSizeSequence;
import com.daldalix.rbtreesizesequence.utils.rbtree.RBTreeNode;
import com.daldalix.rbtreesizesequence.utils.rbtree.RootWrapper;
import com.daldalix.rbtreesizesequence.utils.rbtree.SegmentedRedBlackTreeTest;

import org.junit.Test;

/**
 * Runs each demo's walk and checks the trees it leaves behind.
 */
public class DemoTest {

  /**
   * The walk back deletes X, and a step back from the removed node lands on F. The two chains stay
   * apart, since this user never joins.
   */
  @Test
  public void simpleDemo() {
    RBTreeSimple sequence = new RBTreeSimpleDemo().rbTreeSimple;
    RootWrapper first = sequence.getFirstRootWrapper(), last = sequence.getLastRootWrapper();
    assertEquals(Arrays.asList("A", "B", "C", "D", "E", "F"), SegmentedRedBlackTreeTest.keys(first));
    assertEquals(Arrays.asList("Y", "Z"), SegmentedRedBlackTreeTest.keys(last));
    assertSame(last, sequence.getNextRootWrapper(first));
    assertNull(sequence.getNextRootWrapper(last));
    assertEquals("F", ( (RBTreeNode) sequence.getPrevious(new RBTreeNode("X", null))).getKey());
  }

  /**
   * The walk forward deletes D, and the traces made while stepping past the ends add E and X one
   * step apart, joining the three chains.
   */
  @Test
  public void sizeSequenceDemo() {
    RBTreeSizeSequence sequence = new RBTreeSizeSequenceDemo().sizeSequence;
    RootWrapper tree = sequence.getFirstRootWrapper();
    assertSame(tree, sequence.getLastRootWrapper());
    assertEquals(Arrays.asList("A", "B", "C", "E", "X", "Y", "Z"), SegmentedRedBlackTreeTest.keys(tree));
    String[] keys = {"B", "C", "E", "X", "Y", "Z"};
    for (int i = 0; i < keys.length; i++)
      assertEquals(keys[i], i + 1, sequence.getDistance("A", keys[i]));
  }
}
