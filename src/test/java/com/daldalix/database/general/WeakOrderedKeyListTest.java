package com.daldalix.database.general;

import static org.junit.Assert.assertSame;

import java.lang.ref.Reference;

import org.junit.Test;

/**
 * The weak list behind the table caches: a collected value must not take a live value put
 * under the same key with it (two caches of one table then lose committed rows).
 */
public class WeakOrderedKeyListTest {

  @Test
  public void collectedValueLeavesTheLiveValueOfItsKey() throws Exception {
    WeakOrderedKeyList list = new WeakOrderedKeyList(String.CASE_INSENSITIVE_ORDER);
    list.put("Triggers", new Object());
    Reference old = (Reference) list.getObject("Triggers");
    Object live = new Object();
    list.put("TRIGGERS", live);
    for (int i = 0; i < 200 && !old.isEnqueued(); i++) {
      System.gc();
      Thread.sleep(10);
    }
    list.put("Views", live);
    assertSame(live, list.get("Triggers"));
  }
}
