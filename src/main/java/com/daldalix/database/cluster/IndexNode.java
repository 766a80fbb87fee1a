package com.daldalix.database.cluster;

import com.daldalix.database.datasystem.BTree;
import com.daldalix.database.datasystem.BTreeNode;

/**
 * A node of a persistent Index; keys holds the keys of its elements.
 */
public class IndexNode extends BTreeNode {

  Object[] keys;

  IndexNode(BTree tree, int order) {
    super(tree, order);
    keys = new Object[order];
  }
}
