package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

/**
 * Interface for the navigators to navigate through the Table Rows.
 */

public interface Navigator {
  /**
   * Positions cursor to top
   * @throws DException Throws DException if any error occurs during the positioning of cursor to first row.
   */
  public boolean top()throws  DException;

  /**
   * Positions cursor to bottom
   * @throws DException Throws DException if any error occurs during the positioning of cursor to last row.
   */
  public boolean bottom()throws  DException;

  /**
   * Positions cursor to next position of the table.
   * @throws DException Thorws DException if any error occurs during the positioning of cursor to next position.
   */
  public boolean next() throws DException;

  /**
   * Positions the cursor to the previous position of the table.
   * @throws DException Throws DException if any error occurs during the positioning of cursor to previous position.
   */
  public boolean previous()throws  DException;

  /**
   * Positions cursor to specified position.
   * @param position The position to which cursor is moved.
   * @throws DException Throws DException if any error occurs during the positioning of cursor to specified position.
   */
  public boolean move(Object position, boolean completeKey)throws  DException;

  /**
   * Returns the current row.
   * @throws DException Throws DException if any error occurs during retrieving the current row as an object.
   */
   public Object getObject()throws DException;

  /**
   * Returns the first key of the block.
   * @throws DException Throws DException if any error occurs during retrieving  the first key of the block.
   */
   public Object getFirstKey()throws DException;

   /**
   * Returns the last key of the block.
   * @throws DException Throws DException if any error occurs during retrieving last key of the block.
   */
  public Object getLastKey()throws DException;

  /**
   * Returns the key object for the current record,according to the primary key.
   * @throws DException Throws DException if any error occurs during retrieving the key object.
   */
   public Object getKey()throws DException;


    /**
     * MoveToKey relies on the boolean results of top, bottom, next and previous. False means this
     * navigator could not take that position, and the caller then tries the navigator to its left
     * or reports failure. align returns nothing, so callers follow it with a step or return
     * without checking.
     */
    public void setToPrevious()throws DException;

    /**
     * Positions the cursor relative to the given key in the given direction.
     */
    public void align(Object key,boolean flag) throws DException;
  }
