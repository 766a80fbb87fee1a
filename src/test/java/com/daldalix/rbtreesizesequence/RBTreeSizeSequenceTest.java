package com.daldalix.rbtreesizesequence;

import static com.daldalix.rbtreesizesequence.utils.rbtree.SegmentedRedBlackTreeTest.keys;
import static com.daldalix.rbtreesizesequence.utils.rbtree.SegmentedRedBlackTreeTest.range;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

import com.daldalix.rbtreesizesequence.utils.rbtree.RootWrapper;
import com.daldalix.rbtreesizesequence.utils.sizesequenceutility.RBTreeSizeSequenceUtility;

import org.junit.Test;

/**
 * Tests of the distances RBTreeSizeSequence keeps through adds, inserts, deletes, joins, breaks
 * and segment updates.
 */
public class RBTreeSizeSequenceTest {

  /**
   * Each key stands at its own value, so a trace gives the difference of the two keys; equal
   * keys may join.
   */
  private static class Positions implements RBTreeSizeSequenceUser, Comparator {
    public long traceDistance(Object from, Object to, int limit) {
      return RBTreeSizeSequenceUtility.getLong(from == null || to == null ? 0 : (Integer) to - (Integer) from, 1);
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

  /** Records each event as "type:distance". */
  private static class Events extends DistanceAdapter {
    final List events = new ArrayList();

    Events(Object locationId1, Object locationId2) {
      super(locationId1, locationId2);
    }

    public void distanceNotify(DistanceEvent event) {
      events.add(event.getType() + ":" + event.getDistance());
    }
  }

  private RBTreeSizeSequence sequence = new RBTreeSizeSequence(new Positions(), 0);

  /** Adds the keys in shuffled order, each at its distance from the one added before. */
  private void addAll(List keys, int seed) {
    List shuffled = new ArrayList(keys);
    Collections.shuffle(shuffled, new Random(seed));
    Integer previous = null;
    for (Object key : shuffled) {
      sequence.add(previous, previous == null ? 0 : (Integer) key - previous, key);
      previous = (Integer) key;
    }
  }

  private static SortedMap atOwnValues(List keys) {
    SortedMap positions = new TreeMap();
    for (Object key : keys)
      positions.put(key, key);
    return positions;
  }

  /** Checks the tree's keys and balance, and each key's distance from the first key. */
  private void assertTree(RootWrapper tree, SortedMap positions) {
    assertEquals(new ArrayList(positions.keySet()), keys(tree));
    Object first = positions.firstKey();
    for (Object entry : positions.entrySet()) {
      Map.Entry position = (Map.Entry) entry;
      int expected = (Integer) position.getValue() - (Integer) positions.get(first);
      assertEquals("to " + position.getKey(), expected, sequence.getDistance(first, position.getKey()));
      assertEquals("from " + position.getKey(), -expected, sequence.getDistance(position.getKey(), first));
    }
  }

  /** Keys added in any order keep their distances; a location is found from any distance. */
  @Test
  public void addAndLocate() {
    List keys = range(0, 300, 3);
    addAll(keys, 1);
    RootWrapper tree = sequence.getFirstRootWrapper();
    assertSame(tree, sequence.getLastRootWrapper());
    assertTree(tree, atOwnValues(keys));
    for (int d = 1; d < 300; d++) {
      LocationInformation ahead = sequence.getLocationInformation(0, d);
      assertEquals(d - d % 3, ahead.getLocationId());
      assertEquals(d - d % 3, ahead.getDistance());
      int floor = 297 - d - (297 - d) % 3;
      LocationInformation back = sequence.getLocationInformation(297, -d);
      assertEquals(floor, back.getLocationId());
      assertEquals(floor - 297, back.getDistance());
    }
  }

  /**
   * insert opens one step after the key's floor and delete closes one, moving every later key;
   * deleting a tree's first or last key moves nothing.
   */
  @Test
  public void insertAndDeleteMoveLaterKeys() {
    addAll(range(0, 1000, 10), 2);
    sequence.insert(505);
    sequence.insert(5);
    sequence.delete(300);
    sequence.delete(990);
    sequence.delete(0);
    SortedMap positions = new TreeMap();
    positions.put(5, 1);
    positions.put(505, 501);
    for (int k = 10; k < 990; k += 10) {
      if (k != 300)
        positions.put(k, k + 1 + (k > 505 ? 1 : 0) - (k > 300 ? 1 : 0));
    }
    assertTree(sequence.getFirstRootWrapper(), positions);
  }

  /** A key added at one tree's end or start equal to the neighbouring tree's key joins them. */
  @Test
  public void joinKeepsDistances() {
    int[][] sizes = { {1, 1}, {1, 30}, {30, 1}, {3, 40}, {40, 3}, {15, 15}};
    for (int[] size : sizes) {
      for (int atEnd = 0; atEnd < 2; atEnd++) {
        sequence = new RBTreeSizeSequence(new Positions(), 0);
        List low = range(0, size[0] * 10, 10), high = range(size[0] * 10 + 100, size[0] * 10 + 100 + size[1] * 10, 10);
        addAll(low, 3);
        addAll(high, 4);
        Integer last = (Integer) low.get(low.size() - 1), first = (Integer) high.get(0);
        if (atEnd == 1)
          sequence.add(last, first - last, first);
        else
          sequence.add(first, last - first, last);
        RootWrapper tree = sequence.getFirstRootWrapper();
        assertSame(tree, sequence.getLastRootWrapper());
        low.addAll(high);
        assertTree(tree, atOwnValues(low));
      }
    }
  }

  /** A key added on its own that a tree holds at its start or end leaves that tree whole. */
  @Test
  public void storedEndKeyAddedAloneIsKept() {
    List keys = range(10, 40, 10);
    addAll(keys, 6);
    sequence.add(null, 0, 10);
    sequence.add(null, 0, 30);
    RootWrapper tree = sequence.getFirstRootWrapper();
    assertSame(tree, sequence.getLastRootWrapper());
    assertTree(tree, atOwnValues(keys));
  }

  /**
   * breakTreeAt splits a tree at any point, dropping a key there, and both parts keep their
   * distances. markInvalid drops a span and tells the listeners spanning it; a forced distance
   * traces across the gap.
   */
  @Test
  public void breakAndMarkInvalid() {
    List all = range(0, 100, 10);
    for (int seed = 0; seed < 10; seed++) {
      for (int point = 0; point < 100; point += 5) {
        sequence = new RBTreeSizeSequence(new Positions(), 0);
        addAll(all, seed);
        sequence.breakTreeAt(point);
        SortedMap below = atOwnValues(all).headMap(point), above = atOwnValues(all).tailMap(point + 1);
        RootWrapper first = sequence.getFirstRootWrapper(), last = sequence.getLastRootWrapper();
        assertEquals(below.isEmpty() || above.isEmpty(), first == last);
        if (!below.isEmpty())
          assertTree(first, below);
        if (!above.isEmpty())
          assertTree(last, above);
      }
    }
    sequence = new RBTreeSizeSequence(new Positions(), 0);
    addAll(range(0, 500, 10), 7);
    Events events = new Events(50, 350);
    sequence.addDistanceListener(events);
    sequence.markInvalid(100, 300);
    assertEquals(Arrays.asList("0:300", "1:" + Integer.MIN_VALUE), events.events);
    assertTree(sequence.getFirstRootWrapper(), atOwnValues(range(0, 100, 10)));
    assertTree(sequence.getLastRootWrapper(), atOwnValues(range(310, 500, 10)));
    assertSame(sequence.getLastRootWrapper(), sequence.getNextRootWrapper(sequence.getFirstRootWrapper()));
    assertEquals(Integer.MIN_VALUE, sequence.getDistance(0, 490));
    assertEquals(490, sequence.getDistance(0, 490, true));
  }

  /**
   * updateSegment widens the span between two keys and refreshSegment traces it again; keys
   * strictly inside the span are dropped. Listeners spanning it get each change.
   */
  @Test
  public void updateAndRefreshSegment() {
    List all = range(0, 110, 10);
    addAll(all, 5);
    RootWrapper tree = sequence.getFirstRootWrapper();
    Events events = new Events(0, 100);
    sequence.addDistanceListener(events);
    sequence.updateSegment(30, 40, 5);
    SortedMap positions = atOwnValues(all);
    for (int k = 40; k <= 100; k += 10)
      positions.put(k, k + 5);
    assertTree(tree, positions);
    assertEquals(-5, sequence.refreshSegment(30, 40));
    assertTree(tree, atOwnValues(all));
    sequence.updateSegment(20, 50, 0);
    all.removeAll(Arrays.asList(30, 40));
    assertTree(tree, atOwnValues(all));
    assertEquals(Arrays.asList("0:100", "2:5", "2:-5", "2:0"), events.events);
  }
}
