package com.daldalix.database.datasystem;

import com.daldalix.database.resource.DException;

/**
 * One key and its value in a BTreeNode, with the child nodes to its left and right.
 */
public class BTreeElement {

  protected Object key;
  protected Object value;
  protected BTreeNode leftNode;
  protected BTreeNode rightNode;

  public BTreeElement(Object key, Object value) throws DException {
    this.key = key;
    this.value = value;
  }

  public Object getKey() {
    return key;
  }

  public Object getValue() throws DException {
    return value;
  }
}
