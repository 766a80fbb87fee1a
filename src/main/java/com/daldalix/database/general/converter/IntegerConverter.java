/*
 * Writes an Integer as 4 bytes, most significant first, and ORs the first 4 bytes back into an
 * int; null stays null.
 */
package com.daldalix.database.general.converter;

import com.daldalix.database.resource.DException;

public class IntegerConverter implements Converter {
  public IntegerConverter() {
  }

  public byte[] toBytes(Object obj) throws DException {
    if (obj == null) return null;
    int val = ( (Integer) obj).intValue();
    byte[] buffer = new byte[Integer.SIZE / 8];
    for (int i = 0, j = Integer.SIZE - 8; j >= 0; j -= 8) {
      // Example: -2 gives 0xFF, 0xFF, 0xFF, 0xFE, which fromBytes reassembles to -2 because the
      // top byte refills the sign bit.
      buffer[i++] = (byte) ( (val >> j) & 0xFF);
    }
    return buffer;
  }

  /**
   *
   * @param data byte[]
   * @return Object
   * @throws DException
   */
  public Object fromBytes(byte[] data) throws
      DException {
	if(data==null)
	  return null;
    int value = 0;
    for (int i = 0, j = Integer.SIZE - 8; j >= 0; j -= 8) {
      value |= (data[i] & 0xFF) << j;
      i++;
    }
    return new Integer(value);
  }
}
