/*
 * Writes a Long as 8 bytes, most significant first, and ORs the first 8 bytes back into a long.
 */
package com.daldalix.database.general.converter;

import com.daldalix.database.resource.DException;

public class LongConverter implements Converter{
  public LongConverter() {
  }

  public byte[] toBytes(Object value) throws DException {
    if (value == null) return null;
    long val = ((Long) value).longValue();
    byte[] buffer = new byte[Long.SIZE / 8];
    for (int i = 0, j = Long.SIZE - 8; j >= 0; j -= 8) {
      buffer[i++] = (byte) ( (val >> j) & 0xFF);
    }
    return buffer;
  }

  public Object fromBytes(byte[] data) throws DException {
    // A null array throws NullPointerException at data[i], which the catch turns into a null
    // result; an array shorter than 8 bytes still throws.
    try {
      long value = 0;

      for (int i = 0, j = Long.SIZE - 8; j >= 0; j -= 8) {
        value |= ( ( ( ( (long) data[i]) & 0xFF) << (j)));
        i++;
      }
      return new Long(value);
    }
    catch (NullPointerException e1) {
      return null;
    }
  }
}
