/*
 * Row of column values addressed by index, readable as raw bytes or as objects, settable,
 * copyable, and reporting its value count and approximate size.
 */
package com.daldalix.database.cluster;

import com.daldalix.database.resource.DException;

/**
 * A row of column values stored in a cluster.
 */

public interface Row extends ClusterConstants {

  public Object copy();
  public int getValueCount();
  public byte[] getBytes( int index) throws DException ;
  public Object getObject(int index) throws DException;
  public Object[] getValues() throws DException;
  public void setObject(int index, Object value) throws DException ;
  public  double getSizeInBytes();
}
