package com.daldalix.database.datasystem;

import com.daldalix.database.cluster.OwnerToken;
import com.daldalix.database.datadictionarysystem.IndexInformation;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.Comparator;

/**
 * An in-memory B-tree of the given order over keys kept in comparator order, each with a value.
 * Navigation keys are Entry objects; the condition forms of the navigation methods keep only the
 * keys that satisfy the index part of a condition.
 */
public class BTree implements _BTreeRetriever {

  public Comparator comparator;
  public _RecordReader recordReader;
  public int size;
  public IndexInformation indexInformation;
  protected int order;
  protected BTreeNode root;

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

  public void insert(Object key, Object value) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void insert(OwnerToken ownerToken, Object key, Object value) throws DException {
    insert(key, value);
  }

  /**
   * Removes the entry of key and value; a null key with an Entry value removes that entry.
   */
  public void delete(Object key, Object value) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void delete(OwnerToken ownerToken, Object key, Object value) throws DException {
    delete(key, value);
  }

  public void update(Object oldKey, Object newKey, Object oldValue, Object newValue) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void update(OwnerToken ownerToken, Object oldKey, Object newKey, Object oldValue,
                     Object newValue) throws DException {
    update(oldKey, newKey, oldValue, newValue);
  }

  public Object getFirstKey() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getLastKey() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getNextKey(Object key) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getPreviousKey(Object key) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getFirstKey(_BVE condition, _RunTimeVariables rtv) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getLastKey(_BVE condition, _RunTimeVariables rtv) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getNextKey(Object key, _BVE condition, _RunTimeVariables rtv) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getPreviousKey(Object key, _BVE condition, _RunTimeVariables rtv) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * The value at an Entry.
   */
  public Object getObjectAtKey(Object location) throws DException {
    Entry entry = (Entry) location;
    return entry.node.nodeElements[entry.index].getValue();
  }

  /**
   * Object[]{Entry, Boolean exact}: the entry of key, or the nearest one after (isLocateNext) or
   * before it.
   */
  public Object locateNearestKey(Object key, boolean isLocateNext) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
