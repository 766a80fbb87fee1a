package com.daldalix.database.datasystem;

/**
 * A node of a BTree: its first elementCount slots of nodeElements hold elements in key order.
 */
public class BTreeNode {

  public BTree tree;
  public BTreeElement[] nodeElements;
  public int elementCount;

  public BTreeNode(BTree tree, int order) {
    this.tree = tree;
    this.nodeElements = new BTreeElement[order];
  }
}
