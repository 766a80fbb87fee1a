package com.daldalix.database.general;

import com.daldalix.database.datasystem.DataException;
import com.daldalix.database.resource.DException;

/**
 * Implemented by components that can release memory when a _MemoryManager asks them to.
 */
public interface _MemoryHandler {

    /**
     *Method name:-shed_load
     *Description  hint to free usedMemory by request percentage
     *
     *@throws com.daldalix.database.resource.DException
     **/
     public void  shed_load(double size, int priority) throws DataException,
         DException;


     /**
    *Method name:-get_size
    *
    *@throws com.daldalix.database.resource.DException
    *@return double type
    **/
    public double get_size() throws DException;
}
