/*
 * Points at one slot of a BTreeNode and orders such pointers by their elements' keys, using the
 * owning tree's comparator. Two entries are equal when their keys compare as 0, even in different
 * nodes.
 */
package com.daldalix.database.datasystem;

import com.daldalix.database.resource.DException;

public class Entry implements Comparable {
  BTreeNode node;
  int index;
  BTreeElement element;

  public Entry(BTreeNode node,int index){
    this.node =node;
    this.index = index;
    this.element= node.nodeElements[index];
  }

  public boolean equals(Object obj){
    if(!(obj instanceof Entry))return false;
   return compareTo(obj)==0;
  }

  public int compareTo(Object obj){
    Entry e= (Entry)obj;
    // The slot is read again here, not taken from the element cached at construction.
    BTreeElement obj1 = node.nodeElements[index];
    BTreeElement obj2 = e.node.nodeElements[e.index];
    return node.tree.comparator.compare(obj1.getKey(),obj2.getKey());
  }

  public String toString()  {
    return new StringBuffer().append(node).append(" --- ").append(index).toString();
  }
  public Object getIndexKey() throws DException{
	  BTreeElement obj = node.nodeElements[index];
	  return obj == null ? null : obj.getKey();
  }
}
