/*
 * Holds the root of a red-black tree and keeps the root rule: whichever way a root is set, it is
 * coloured black and its parent link is cleared. It prints every node in key order, reports
 * leftmost and rightmost keys in toString, counts black nodes down the right spine as the black
 * height, and compares two wrappers by their roots' keys.
 */
package com.daldalix.rbtreesizesequence.utils.rbtree;

import Debugger.D;

import java.util.Comparator;

public class RootWrapper implements Comparable
{
   public RBTreeNode root;
   private Comparator comparator;
	
	
  public RootWrapper()
  {
  }
	
	
  public RootWrapper( RBTreeNode root )
  {
    this.root = root;
		
    if( this.root != null )
    {
      this.root.setColor( RBTreeNode.BLACK );
      this.root.setParent( null );
    }		
  }
	
	
  public RootWrapper( RBTreeNode root, Comparator comparator )
  {
    this.root = root;
    this.comparator = comparator;
		
    if( this.root != null )
    {
      this.root.setColor( RBTreeNode.BLACK );
      this.root.setParent( null );
    }
  }
	
	
  /**
   * Passing null empties the tree; a non-null node is recoloured and detached from any former
   * parent, so it can be a subtree lifted up to root.
   */
  public void setRoot( RBTreeNode root )
  {
    this.root = root;
		
    if( this.root != null )
    {
      this.root.setColor( RBTreeNode.BLACK );
      this.root.setParent( null );
    }
  }
	
	
  public RBTreeNode getRoot()
  {
    return root;
  }
	
	
  /**
   * In-order recursion, left subtree then node then right subtree, so rows come out sorted by key;
   * recursion depth equals the tree height.
   */
  private void showSubtree( RBTreeNode root )
  {
    if( root.left != null )
      showSubtree( root.left );

    root.show();

    if( root.right != null )
      showSubtree( root.right );
  }
	
	
  public void show()
  {
    System.out.println( "=======================================================" );
    if( root != null )
      showSubtree( root );
  }
	
	
  public String toString()
  {
    // Example: a tree rooted at B with children A and C prints as < A, (B) , C >.
    return ( getRoot() != null ? "< " + getLeftmostKey() + ", (" + getRoot().toString() + ") , " + getRightmostKey() + " >" : " <null Root> " );
  }
	
	
  private Object getLeftmostKey()
  {
    return getLeftmostNode().getKey();
  }
	
	
  private Object getRightmostKey()
  {
    return getRightmostNode().getKey();
  }
	
	
  /**
   * Follows left links from the root to the smallest key; returns null for an empty tree, which
   * toString avoids by checking the root first.
   */
  private RBTreeNode getLeftmostNode()
  {
    RBTreeNode node = getRoot();
    if( node != null )
    {
      while( node.left != null )
      	node = node.left;
	}
		
   return node;
  }
	
	
  private RBTreeNode getRightmostNode()
  {
    RBTreeNode node = getRoot();
		
    if( node != null )
    {
			
      while( node.right != null )
	node = node.right;
    }
    return node;
  }
	
	
  public int getBlackHeight()
  {
    return countBlackNodes( root );
  }
	
	
  /**
   * Counts black nodes from the given node down through right children only, the node included. In
   * a valid red-black tree every root-to-leaf path has the same number of black nodes, so one path
   * is enough. Example: black root, red right child, black grandchild on the right gives 2.
   */
  private int countBlackNodes( RBTreeNode node )
  {
    int count = 0;
		
    if( node != null )
    {	
      while( node != null )
      {
	if( node.getColor() )
	  count ++;

	node = node.getRight();
      }
    }
    return count;
  }
	
	
  public int compareTo( Object obj )
  {
    if ( D.pushCheck( "com.daldalix.utils.rbtree.RootWrapper.compareTo" ) )
      D.push( this, new Object[] {"obj", obj});
    try
    {
     // Both wrappers must have non-null roots, since the class of each root is read before
     // comparing.
     D.outP( "obj", obj );
     D.outP( "root", root);
     D.outP( "objRoot", ( ( RootWrapper ) obj ).getRoot() );
     D.outP( "classObj", obj.getClass() );
     D.outP( "classRoot", root.getClass() );
     D.outP( "classObjRoot", ( ( RootWrapper ) obj ).getRoot().getClass() );
     if ( root == obj  )
      	return 0;
      	// With a comparator, the two root keys are compared through it; otherwise the roots' own
      	// compareTo decides, using the root node's comparator or its key's natural order.
      	return (  ( comparator == null )? root.compareTo( ( ( RootWrapper ) obj ).getRoot() ): comparator.compare( root.getKey(), ( ( RootWrapper ) obj ).getRoot().getKey() ) );
    }
    finally
    {
      D.pop("com.daldalix.utils.rbtree.RootWrapper.compareTo");
    }
  }
}
