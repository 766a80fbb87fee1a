/*
 * Builds an RBTreeSizeSequence with this demo as user and comparator: a chain A to D, a lone E,
 * and a chain X to Z, all with distance 1. It prints the tree, walks forward three steps from the
 * tree top entry, deletes the entry reached and keeps walking from it. As user, it adds entries
 * back into the same sequence from traceDistance and treats equal String keys as joinable.
 */
package com.daldalix.rbtreesizesequence.testcases;

import Debugger.D;

import com.daldalix.rbtreesizesequence.RBTreeSizeSequence;
import com.daldalix.rbtreesizesequence.RBTreeSizeSequenceUser;
import com.daldalix.rbtreesizesequence.utils.rbtree.RBTreeNode;
import com.daldalix.rbtreesizesequence.utils.sizesequenceutility.RBTreeSizeSequenceUtility;

import java.util.Comparator;

public class RBTreeSizeSequenceDemo implements RBTreeSizeSequenceUser , Comparator
{
  RBTreeSizeSequence sizeSequence;
  public RBTreeSizeSequenceDemo()
  {
    sizeSequence =  new RBTreeSizeSequence( this , 0 );
    buildTree();
    sizeSequence.show();
    exerciseNext();
  }
  
  private void buildTree()
  {
    sizeSequence.add( null , 1 , "A" );
    sizeSequence.add( "A" , 1 , "B" );
    sizeSequence.add( "B" , 1 , "C" );
    sizeSequence.add( "C" , 1 , "D" );
    sizeSequence.add( null , 1 , "E" );
    sizeSequence.add( null , 1 , "X" );
    sizeSequence.add( "X" , 1 , "Y" );
    sizeSequence.add( "Y" , 1 , "Z" );
    
  }
  
  private void exerciseNext()
  {
    if ( D.pushCheck( "com.daldalix.rbtreesizesequence.testcases.checkNext" ) )
      D.push( this, null);
    try
    {
     // The third getNext result is cast to RBTreeNode for delete, so forward steps are expected to
     // return nodes.
     Object node = sizeSequence.getTreeTopKey();
     D.outP( "node" , node );
     node = sizeSequence.getNext( node );
     D.outP( "node" , node );
     node = sizeSequence.getNext( node );
     D.outP( "node" , node );
     node = sizeSequence.getNext( node );
     D.outP( "node" , node );
     sizeSequence.delete( ( ( RBTreeNode ) node ).getKey() );
     // Navigates onward from the node whose key was just deleted, twice, printing each result.
     node = sizeSequence.getNext( node );
     System.out.println( "node : " + node );
     node = sizeSequence.getNext( node );
     System.out.println( "node : " + node );
    }
    finally
    {
      D.pop("com.daldalix.rbtreesizesequence.testcases.checkNext" );
    }
  }
  // Methods of RBTreeSizeSequenceUser

  public long traceDistance( Object key1, Object key2 , int distance)
  {
    // Equal keys produce getLong(0, 0) and add nothing to the sequence.
    if(  compare( key1 , key2 ) == 0 )
      return RBTreeSizeSequenceUtility.getLong(0 , 0);
    // For differing keys, adds key2 with key1 as its reference key and distance 1, then returns
    // getLong(1, 1).
    sizeSequence.add( key1 , 1 , key2 );
    return RBTreeSizeSequenceUtility.getLong(1 , 1);
  }


  public Comparator getComparator()
  {
    return this;
  }
  
  public int compare( Object obj1, Object obj2 )
  {
    return ( ( Comparable ) ( String ) obj1 ).compareTo( obj2 );
  }


  public boolean canJoin( Object obj1, Object obj2 )
  {
    // True only for keys that compare equal, e.g. "A","A" gives true and "A","B" gives false.
    return (  compare(  obj1, obj2 ) == 0 );
  }


  public static void main( String[] args )
  {
    System.out.println("Inside the main method");
    new RBTreeSizeSequenceDemo();
  }
  
}
