/*
 * Node of a red-black tree: a key, left, right and parent links, a boolean colour and an optional
 * comparator. Ordering uses the comparator on the two keys when one was given and the key's
 * natural Comparable order otherwise; equality compares keys with equals. Links and colour are
 * public and also exposed through setters, so tree code can rewire nodes directly.
 */
package com.daldalix.rbtreesizesequence.utils.rbtree;

import Debugger.D;

import java.util.Comparator;

public class RBTreeNode implements Comparable
{
	
  /**
   * Colour is a boolean: true is black and false is red, and show prints it in those terms.
   */
  public static final boolean BLACK = true;	
  public static final boolean RED = false;
  
  public Object key; // This is a Comparable object
	
  public RBTreeNode left = null;
	
   public RBTreeNode right = null;
	
  public RBTreeNode parent;
	
  /**
   * Every new node starts black, so insertion code must recolour it if it needs red.
   */
  public  boolean color = BLACK;
	
   /**
    * Left null by the two-argument constructor, in which case compareTo falls back to the key's
    * own compareTo.
    */
   private Comparator comparator;
	
	
  public void setKey( Object key )
  {
    this.key = key;
  }
	

  public RBTreeNode getLeft()
  {
    return left;
  }
	
	
  public RBTreeNode getRight()
  {
    return right;
  }
	
	
  public void setLeft( RBTreeNode node )
  {
    left = node;
  }
	
	
  public void setRight( RBTreeNode node )
  {
    right = node;
  }
	
	
  public void setParent( RBTreeNode node )
  {
    parent = node;
  }
	
	
  public RBTreeNode getParent()
  {
    return parent;
  }
	
	
  public void setColor( boolean flag )
  {
    color = flag;
  }
	
	
  public boolean getColor()
  {
    return color;
  }
	
	
  public RBTreeNode( Object obj, RBTreeNode parent )
  {
    this.key = obj;
    this.parent = parent;
  }
	
	
  public RBTreeNode( Object obj, RBTreeNode parent, Comparator comparator )
  {
    this.key = obj;
    this.parent = parent;
    this.comparator = comparator;
  }
	
	
  public Object getKey()
  {
    return key;
  }
	
	
  /**
   * Two nodes are equal when their keys are equal by equals, regardless of links or colour; this
   * node's key must be non-null.
   */
  public boolean equals( Object obj )
  {
    if( !( obj instanceof RBTreeNode ) )
      return false;
		
    RBTreeNode node = ( RBTreeNode ) obj;
    return this.key.equals( node.getKey() );
  }
	
	
  public String toString()
  {
    return key.toString();
  }
	
	
  protected void show()
  {
    System.out.println( "" + this + "\t\t" + ( parent == null ? "null" : "" + parent ) + "\t\t" + ( left == null ? "null" : "" + left ) + "\t\t" + ( right == null ? "null" : "" + right ) + "\t\t" + ( ( color ) ? " BLACK " : " RED " ) );
  }
	
	
  public int compareTo( Object obj )
  {
    // obj must be a non-null RBTreeNode with a non-null key, and this key must be non-null too,
    // since the calls below read the class of each before any comparison.
    if ( D.pushCheck( "com.daldalix.utils.rbtree.RBTreeNode.compareTo" ) )
      D.push( this, new Object[] {"obj", obj});
    try
    {
    	 D.outP( "obj", obj);
     D.outP( "key", key);
     D.outP( "objKey", ( ( RBTreeNode ) obj ).getKey() );
     D.outP( "classObj", obj.getClass() );
     D.outP( "classKey", key.getClass() );
     D.outP( "classObjKey", ( ( RBTreeNode ) obj ).getKey().getClass() );
    	 if ( key == obj  )
      	return 0;
      	// Example: with no comparator and String keys "A" and "B", "A".compareTo("B") yields a
      	// negative value, so this node sorts first.
      	return (  ( comparator == null )? ( (Comparable)key ).compareTo( ( ( RBTreeNode ) obj ).getKey() ): comparator.compare( key, ( ( RBTreeNode ) obj ).getKey() ) );
    }
    finally
    {
      D.pop("com.daldalix.utils.rbtree.RBTreeNode.compareTo");
    }
		
  }
}
