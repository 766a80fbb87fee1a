package com.daldalix.database.general;

import com.daldalix.database.resource.DException;

/**
 * Keeps the registered _MemoryHandler objects and asks them to free memory while started.
 */
public interface _MemoryManager {

    /**
      *Method name:- add
      *Description:- this method will add the _MemoryHandler for memory freeing
     *
     *@param handler _MemoryHandler to add in list of handlers for memory freeing */
    public void  add(_MemoryHandler handler) throws DException;


    /**
    *Method name:-remove
    *Description  this method will remove the _MemoryHandler from memory freeing
    *@param handler _MemoryHandler to remove from list of handlers for memory freeing
    *@throws com.daldalix.database.resource.DException
    **/
    public void  remove(_MemoryHandler handler) throws DException;


    /**
      *Method name:- start
      *Description:- this method will start memory manager
     */
    public void  start();


     /**
    *Method name:-stop
    *Description  this method will stop memory manager from working
    */
    public void  stop();
}
