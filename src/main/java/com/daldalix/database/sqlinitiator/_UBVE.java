package com.daldalix.database.sqlinitiator;

/**
 * An interface to be implemented by class which defines boolean value expression for a unique column.
 */
public interface _UBVE extends _BVE{
}
