package com.daldalix.database.general;

import com.daldalix.database.resource.DException;

/**
 * Row store addressed by keys. Traversal runs from getFirstKey or getLastKey through getNextKey
 * and getPreviousKey.
 */
public interface _TableList {

 public TableIterator getIterator()throws DException;
   /**
   * this method returns the first key from the table
   */
  public Object getFirstKey() throws DException;

  /**
   * this method returns the next key from the table to the key
   *
   * @param key Object
   * @return Object
   */
  public Object getNextKey(Object key) throws DException;



  /**
   * this method is used to insert the row into TableList
   *
   * @param row Object
   * @return Object
   */
  public Object insert(Object row) throws DException;

  /**
   * this method is used to update row at key with updatedRow
   *
   * @param key Object
   * @param updatedRow Object
   * @return Object
   */
  public Object update(Object key,Object updatedRow) throws  DException;

  /**
   * this method is used to delete row at key
   *
   * @param key Object
   * @return Object
   */
  public Object delete(Object key) throws DException;

  /**
   * this method is used to get complete row at key
   *
   * @param key Object
   * @return Object
   */
  public Object getObjectAtKey(Object key) throws DException;

  /**
   * this method will return last key in Table
   *
   * @return Object
   * @throws DException
   */
  public Object getLastKey() throws DException;

  /**
   * this method will return the previous key from key entered in parameter
   *
   * @param key Object
   * @return Object
   * @throws DException
   */
  public Object getPreviousKey(Object key) throws DException;

 
   /**
    * Unlike update(key, updatedRow), this changes only the listed columns. index and newValue are
    * parallel arrays.
    */
   public Object update(Object key, int index[],Object newValue[]) throws DException;
}
