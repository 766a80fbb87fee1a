/*
 * Integer codes for privilege graph node states, plus three flag codes; flag and state values
 * share the numbers 1 to 3.
 */
package com.daldalix.database.sql.privilegegraph;

public abstract class GraphConstants
{
  public static final int STATE_IDENTIFIED = 1 ;
  public static final int STATE_MODIFIED = 2 ;
  public static final int STATE_ABANDONED = 3 ;
  public static final int STATE_INDEPENDENT = 4;
  public static final int FLAG_SET = 1 ;
  public static final int FLAG_CLEAR = 2 ;
  public static final int FLAG_PENDING = 3 ;
}
