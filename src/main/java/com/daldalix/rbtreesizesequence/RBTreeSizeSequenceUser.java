package com.daldalix.rbtreesizesequence;

/**
 * Adds a two-argument canJoin predicate to SizeSequenceUser.
 */
public interface RBTreeSizeSequenceUser extends SizeSequenceUser
{
    boolean canJoin( Object obj1, Object obj2 );
}
