package com.daldalix.database.datasystem;

import com.daldalix.database.cluster.OwnerToken;
import com.daldalix.database.datadictionarysystem.IndexInformation;
import com.daldalix.database.general.Record;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * An in-memory B-tree of the given order over keys kept in comparator order, each with a value.
 * Navigation keys are Entry objects; the condition forms of the navigation methods keep only the
 * keys that satisfy the index part of a condition.
 * The elements lie in a sequence of nodes of at most order elements each; a full node is split in
 * two. Equal keys keep the order they were inserted in.
 */
public class BTree implements _BTreeRetriever {

  public Comparator comparator;
  public _RecordReader recordReader;
  public int size;
  public IndexInformation indexInformation;
  protected int order;
  /**
   * The nodes in key order.
   */
  protected ArrayList nodes = new ArrayList();

  public BTree(int order, Comparator comparator) {
    this.order = order;
    this.comparator = comparator;
  }

  public void setIndexInformation(_IndexInformation indexInformation) throws DException {
    this.indexInformation = (IndexInformation) indexInformation;
  }

  public _IndexInformation getIndexInformation() throws DException {
    return indexInformation;
  }

  public String[] getColumnNames() throws DException {
    return indexInformation.getColumns();
  }

  /**
   * Inserts after the elements of an equal key.
   */
  public void insert(Object key, Object value) throws DException {
    BTreeElement element = new BTreeElement(key, value);
    int[] position = bound(key, true);
    if (nodes.isEmpty()) {
      nodes.add(new BTreeNode(this, order));
    }
    if (position[0] == nodes.size()) {
      position[0]--;
      position[1] = node(position[0]).elementCount;
    }
    BTreeNode node = node(position[0]);
    if (node.elementCount == order) {
      BTreeNode second = new BTreeNode(this, order);
      int half = order / 2;
      second.elementCount = order - half;
      System.arraycopy(node.nodeElements, half, second.nodeElements, 0, second.elementCount);
      Arrays.fill(node.nodeElements, half, order, null);
      node.elementCount = half;
      nodes.add(position[0] + 1, second);
      if (position[1] > half) {
        node = second;
        position[1] -= half;
      }
    }
    System.arraycopy(node.nodeElements, position[1], node.nodeElements, position[1] + 1,
                     node.elementCount - position[1]);
    node.nodeElements[position[1]] = element;
    node.elementCount++;
    size++;
  }

  public void insert(OwnerToken ownerToken, Object key, Object value) throws DException {
    insert(key, value);
  }

  /**
   * Removes the entry of key and value; a null key with an Entry value removes that entry. An
   * entry not found fails with DSE552.
   */
  public void delete(Object key, Object value) throws DException {
    int[] position;
    if (key == null && value instanceof Entry) {
      position = locate((Entry) value);
      if (position[2] == 0) {
        throw new DException("DSE552", new Object[] {value});
      }
    }
    else {
      position = bound(key, false);
      while (true) {
        BTreeElement element = element(position);
        if (element == null || comparator.compare(element.getKey(), key) != 0) {
          throw new DException("DSE552", new Object[] {key});
        }
        if (value == null ? element.getValue() == null : value.equals(element.getValue())) {
          break;
        }
        position = step(position, true);
      }
    }
    BTreeNode node = node(position[0]);
    System.arraycopy(node.nodeElements, position[1] + 1, node.nodeElements, position[1],
                     node.elementCount - position[1] - 1);
    node.nodeElements[--node.elementCount] = null;
    if (node.elementCount == 0) {
      nodes.remove(position[0]);
    }
    size--;
  }

  public void delete(OwnerToken ownerToken, Object key, Object value) throws DException {
    delete(key, value);
  }

  public void update(Object oldKey, Object newKey, Object oldValue, Object newValue) throws DException {
    delete(oldKey, oldValue);
    insert(newKey, newValue);
  }

  public void update(OwnerToken ownerToken, Object oldKey, Object newKey, Object oldValue,
                     Object newValue) throws DException {
    update(oldKey, newKey, oldValue, newValue);
  }

  public Object getFirstKey() throws DException {
    return entry(new int[] {0, 0});
  }

  public Object getLastKey() throws DException {
    return nodes.isEmpty() ? null
        : entry(new int[] {nodes.size() - 1, node(nodes.size() - 1).elementCount - 1});
  }

  public Object getNextKey(Object key) throws DException {
    int[] position = locate((Entry) key);
    return entry(position[2] == 1 ? step(position, true) : position);
  }

  public Object getPreviousKey(Object key) throws DException {
    return entry(step(locate((Entry) key), false));
  }

  public Object getFirstKey(_BVE condition, _RunTimeVariables rtv) throws DException {
    return seek(getFirstKey(), condition, rtv, true);
  }

  public Object getLastKey(_BVE condition, _RunTimeVariables rtv) throws DException {
    return seek(getLastKey(), condition, rtv, false);
  }

  public Object getNextKey(Object key, _BVE condition, _RunTimeVariables rtv) throws DException {
    return seek(getNextKey(key), condition, rtv, true);
  }

  public Object getPreviousKey(Object key, _BVE condition, _RunTimeVariables rtv) throws DException {
    return seek(getPreviousKey(key), condition, rtv, false);
  }

  /**
   * The value at an Entry.
   */
  public Object getObjectAtKey(Object location) throws DException {
    Entry entry = (Entry) location;
    return entry.element.getValue();
  }

  /**
   * Object[]{Entry, Boolean exact}: the entry of key, or the nearest one after (isLocateNext) or
   * before it; null when there is none.
   */
  public Object locateNearestKey(Object key, boolean isLocateNext) throws DException {
    int[] position = bound(key, !isLocateNext);
    if (!isLocateNext) {
      position = step(position, false);
    }
    Entry entry = entry(position);
    return entry == null ? null : new Object[] {entry,
        Boolean.valueOf(comparator.compare(entry.getIndexKey(), key) == 0)};
  }

  /**
   * From start on, in the given direction, the first entry whose key satisfies the condition
   * (evaluate gives 0). The record of rtv is set to the key while evaluating, then restored.
   */
  private Object seek(Object start, _BVE condition, _RunTimeVariables rtv, boolean forward) throws
      DException {
    if (condition == null || start == null) {
      return start;
    }
    Record saved = rtv.getRecord();
    Record record = new Record(indexInformation.getRecordReader());
    rtv.setRecord(record);
    try {
      for (Object key = start; key != null; key = forward ? getNextKey(key) : getPreviousKey(key)) {
        record.setObject(((Entry) key).getIndexKey());
        if (condition.evaluate(rtv) == 0) {
          return key;
        }
      }
      return null;
    } finally {
      rtv.setRecord(saved);
    }
  }

  private BTreeNode node(int index) {
    return (BTreeNode) nodes.get(index);
  }

  /**
   * The element at {node, slot}, null past the end.
   */
  private BTreeElement element(int[] position) {
    return position[0] < 0 || position[0] >= nodes.size() ? null
        : node(position[0]).nodeElements[position[1]];
  }

  private Entry entry(int[] position) {
    return element(position) == null ? null : new Entry(node(position[0]), position[1]);
  }

  /**
   * {node, slot} of the first element whose key is greater than key (after) or not less than it;
   * {nodes.size(), 0} when there is none.
   */
  private int[] bound(Object key, boolean after) {
    int low = 0, high = nodes.size();
    while (low < high) {
      int middle = (low + high) / 2;
      BTreeNode node = node(middle);
      int cmp = comparator.compare(node.nodeElements[node.elementCount - 1].getKey(), key);
      if (cmp > 0 || (cmp == 0 && !after)) {
        high = middle;
      }
      else {
        low = middle + 1;
      }
    }
    if (low == nodes.size()) {
      return new int[] {low, 0};
    }
    BTreeNode node = node(low);
    int slot = 0;
    while (true) {
      int cmp = comparator.compare(node.nodeElements[slot].getKey(), key);
      if (cmp > 0 || (cmp == 0 && !after)) {
        return new int[] {low, slot};
      }
      slot++;
    }
  }

  /**
   * The next or previous {node, slot}; {nodes.size(), 0} or {-1, 0} past either end.
   */
  private int[] step(int[] position, boolean forward) {
    if (position[0] < 0) {
      return forward ? new int[] {0, 0} : position;
    }
    if (position[0] >= nodes.size()) {
      return forward || nodes.isEmpty() ? new int[] {forward ? nodes.size() : -1, 0}
          : new int[] {nodes.size() - 1, node(nodes.size() - 1).elementCount - 1};
    }
    int slot = position[1] + (forward ? 1 : -1);
    if (slot >= 0 && slot < node(position[0]).elementCount) {
      return new int[] {position[0], slot};
    }
    int index = position[0] + (forward ? 1 : -1);
    return index < 0 ? new int[] {-1, 0} : index >= nodes.size() ? new int[] {index, 0}
        : new int[] {index, forward ? 0 : node(index).elementCount - 1};
  }

  /**
   * {node, slot, 1} of the element of an entry; {node, slot, 0} of the place its key would take
   * when the element has been removed.
   */
  private int[] locate(Entry entry) {
    int index = nodes.indexOf(entry.node);
    if (index != -1 && entry.index < entry.node.elementCount
        && entry.node.nodeElements[entry.index] == entry.element) {
      return new int[] {index, entry.index, 1};
    }
    int[] position = bound(entry.element.getKey(), false);
    for (BTreeElement element; (element = element(position)) != null
         && comparator.compare(element.getKey(), entry.element.getKey()) == 0; ) {
      if (element == entry.element) {
        return new int[] {position[0], position[1], 1};
      }
      position = step(position, true);
    }
    return new int[] {position[0], position[1], 0};
  }
}
