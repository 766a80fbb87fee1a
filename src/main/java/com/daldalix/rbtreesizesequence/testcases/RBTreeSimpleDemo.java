/*
 * Builds an RBTreeSimple that uses this demo as its user and comparator, fills it with two chains,
 * A to F and X to Z, each step with distance 1, then exercises backward navigation and deletion.
 * Keys are Strings, ordered by their natural String order.
 */
package com.daldalix.rbtreesizesequence.testcases;

import com.daldalix.rbtreesizesequence.RBTreeSimple;
import com.daldalix.rbtreesizesequence.RBTreeSizeSequenceUser;
import com.daldalix.rbtreesizesequence.utils.rbtree.RBTreeNode;

import java.util.Comparator;

public class RBTreeSimpleDemo implements RBTreeSizeSequenceUser , Comparator
{
  RBTreeSimple rbTreeSimple;
  
  public RBTreeSimpleDemo()
  {
    rbTreeSimple =  new RBTreeSimple( this , 0 );
    buildTree();
    exercisePrevious();
  }
  
  private void buildTree()
  {
    rbTreeSimple.add( null , 1 , "A" );
    rbTreeSimple.add( "A" , 1 , "B" );
    rbTreeSimple.add( "B" , 1 , "C" );
    rbTreeSimple.add( "C" , 1 , "D" );
    rbTreeSimple.add( "D" , 1 , "E" );
    rbTreeSimple.add( "E" , 1 , "F" );
    rbTreeSimple.add( null , 1 , "X" );
    rbTreeSimple.add( "X" , 1 , "Y" );
    rbTreeSimple.add( "Y" , 1 , "Z" );
    
  }
  
   private void exercisePrevious()
  {
     // Starts from the tree's bottom entry and steps back twice; the result is later cast to
     // RBTreeNode, so the walk is expected to hand back nodes.
     Object node = rbTreeSimple.getTreeBottomKey();
     node = rbTreeSimple.getPrevious( node );
     node = rbTreeSimple.getPrevious( node );
     rbTreeSimple.delete( ( ( RBTreeNode ) node ).getKey() );
     // Steps back once more from the node whose key was just deleted, then prints that result and
     // the whole tree.
     node = rbTreeSimple.getPrevious( node );
     System.out.println( "node : " + node );
     rbTreeSimple.show();

  }
 
  // Methods of RBTreeSizeSequenceUser

  public long traceDistance( Object key1, Object key2 , int distance)
  {
    // Returns 1 for any pair of keys and any distance.
    return 1L;
  }


  public Comparator getComparator()
  {
    return this;
  }
  
  public int compare( Object obj1, Object obj2 )
  {
    // obj1 must be a non-null String: another type fails the cast and null throws on compareTo.
    return ( ( Comparable ) ( String ) obj1 ).compareTo( obj2 );
  }


  public boolean canJoin( Object obj1, Object obj2 )
  {
    // No two objects are ever joinable in this demo.
    return false;
  }


  public static void main( String[] args )
  {
    new RBTreeSimpleDemo();
  }
  
}
