/*
 * Finds the key nearest to a given key, in the direction isLocateNext selects.
 */
package com.daldalix.database.datasystem;

import com.daldalix.database.resource.DException;

public interface _IndexRetriever
{
	public Object locateIndexKey (Object key, boolean  isLocateNext)  throws DException ;
}
