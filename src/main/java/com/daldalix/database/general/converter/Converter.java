package com.daldalix.database.general.converter;

import com.daldalix.database.resource.DException;

import java.io.Serializable;

/**
 * This interface is used for the conversion of optimized values to byte array and vice
 * versa. 
 */
public interface Converter extends Serializable {
  /**
   * Each implementation pairs toBytes with a fromBytes that reads the same byte layout.
   */
  byte[] toBytes(Object obj) throws DException;
  Object fromBytes(byte[] data) throws DException;
}
