package com.daldalix.database.datasystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * Interface Provides funtion which fetches from Btree.
 */

public interface _BTreeRetriever
{
    /**
     * @param list _BVE condition to be evaluated.
     * @param rtv _RunTimeVariables for parsedCondition.
     * @return Object key which satisfies the condition.
     */
    Object getFirstKey(_BVE list, _RunTimeVariables rtv) throws DException;
    /**
     * Same contract as getFirstKey, counted from the high end of the key order.
     */
    Object getLastKey(_BVE list, _RunTimeVariables rtv) throws DException;
    Object getObjectAtKey(Object location) throws DException ;
    /**
     * Returns the key after key that satisfies list, with rtv supplying the condition's
     * parameters.
     */
    Object getNextKey(Object key, _BVE list, _RunTimeVariables rtv) throws DException;
    Object getPreviousKey(Object key, _BVE list, _RunTimeVariables rtv) throws DException;
    Object locateNearestKey (Object key, boolean  isLocateNext)  throws DException;
    String[] getColumnNames() throws DException;
}
