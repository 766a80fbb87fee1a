package com.daldalix.database.general;

import com.daldalix.database.resource.DException;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keys kept in the order of a comparator (natural order when it is null), each with a value, and
 * a current key set by moveToKey.
 */
public class OrderedKeyList {

  private TreeMap map;
  private Object currentKey;

  public OrderedKeyList(Comparator comparator) {
    map = new TreeMap(comparator);
  }

  public void insert(Object key, Object value) throws DException {
    map.put(key, value);
  }

  public void delete(Object key) throws DException {
    map.remove(key);
  }

  public boolean containsKey(Object key) throws DException {
    return map.containsKey(key);
  }

  public int size() {
    return map.size();
  }

  public int getRowCount() throws DException {
    return map.size();
  }

  public void moveToKey(Object key) {
    currentKey = key;
  }

  public Object getKey() throws DException {
    return currentKey;
  }

  /**
   * The value at the current key.
   */
  public Object getObject() throws DException {
    return map.get(currentKey);
  }

  public Object getObject(Object key) throws DException {
    return map.get(key);
  }

  public Object getTopKey() throws DException {
    return map.isEmpty() ? null : map.firstKey();
  }

  public Object getBottomKey() throws DException {
    return map.isEmpty() ? null : map.lastKey();
  }

  /**
   * The list keeps no tree of its own: the middle key stands for the root.
   */
  public Object getRootKey() throws DException {
    return map.isEmpty() ? null : map.keySet().toArray()[map.size() / 2];
  }

  public Object getNextKey(Object key) throws DException {
    Map.Entry entry = map.higherEntry(key);
    return entry == null ? null : entry.getKey();
  }

  public Object getPreviousKey(Object key) throws DException {
    Map.Entry entry = map.lowerEntry(key);
    return entry == null ? null : entry.getKey();
  }
}
