package com.daldalix.database.cluster;

import Debugger.D;

import com.daldalix.database.datasystem.BTreeElement;
import com.daldalix.database.datasystem.BTreeNode;
import com.daldalix.database.resource.DException;

final class IndexElement extends BTreeElement {

  /**
   * Each key is the first key of the neighbouring child node when set through setLeftNode or
   * setRightNode.
   */
  private Object leftKey;
  private Object rightKey;

  /**
   * constructor
   * @param key Key
   * @param obj Object
   * @throws DException Exception
   */
  IndexElement(Object key, Object obj) throws DException {
    super(key, obj);
  }
  /**
   * This method returns the left key
   * @throws DException Exception
   * @return Object
   */
  public Object getLeftKey() throws DException {
    return leftKey;
  }
  /**
   * This method checks for ground node
   * @throws DException Exception
   * @return boolean
   */
  public boolean isGroundNode() throws DException {
    // The element is ground when each side either has no key or has a child node with no elements.
    return (
     (leftKey == null || (leftNode != null && leftNode.elementCount == 0)) && (rightKey == null || (rightNode != null && rightNode.elementCount == 0)));
  }

  /**
   * This method returns the right key
   * @throws DException Exception
   * @return Object
   */
  public Object getRightKey() throws DException {
    return rightKey;
  }

  /**
   * This method sets the left key
   * @param key Object
   * @throws DException Exception
   */
  public void setLeftKey(Object key) throws DException {
    leftKey = key ;
  }

  /**
   * This method sets the right key
   * @param key Object
   * @throws DException Exception
   */
  public void setRightKey(Object key) throws DException {
    rightKey = key  ;
  }

  /**
   * Sets the left key from the first key of the given node
   * @param node BTreeNode
   * @throws DException Exception
   */
  public void setLeftNode(BTreeNode node) throws DException {
    // A null node leaves the key unchanged. A non-null node must be an IndexNode with at least one
    // key slot.
    if (node != null)
      setLeftKey(((IndexNode)node).keys[0]);
  }

  /**
   * Sets the right key from the first key of the given node
   * @param node BTreeNode
   * @throws DException Exception
   */
  public void setRightNode(BTreeNode node) throws DException {
    if (node != null)
      setRightKey(((IndexNode)node).keys[0]);
  }

  public String toString() {
    return " " + D.print(getKey());
  }

}
