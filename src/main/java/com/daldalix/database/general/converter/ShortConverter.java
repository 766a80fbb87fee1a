/*
 * Converts a Short to 2 big-endian bytes and back; a String passed to toBytes is instead returned
 * as its platform-charset bytes.
 */
package com.daldalix.database.general.converter;

import com.daldalix.database.resource.DException;

public class ShortConverter implements Converter{
  public ShortConverter() {
  }

  /**
   *
   * @param value Object
   * @return byte[]
   * @throws DException
   */
  public byte[] toBytes(Object value) throws DException {
    if (value == null) return null;
    if (value instanceof String)   return ((String) value).getBytes();
    int val = ( (Short) value).intValue();
    byte[] buffer = new byte[Short.SIZE / 8];
    for (int i = 0, j = Short.SIZE - 8; j >= 0; j -= 8) {
      buffer[i++] = (byte) ( (val >>> j) & 0xFF) ;
    }
    return buffer;

  }

  /**
   *
   * @param data byte[]
   * @return Object
   * @throws DException
   */
  public Object fromBytes(byte[] data) throws DException {
	if(data==null){
	  return null;
	}
    short value = 0;
    for (int i = 0, j = Short.SIZE - 8; j >= 0; j -= 8) {
      // The shift runs in int and += narrows the sum back to short, so bytes 0xFF, 0xFE add up to
      // 65534, which wraps to -2.
      value += (short)(data[i] & 0xFF) << j ;
      i++;
    }
    return new Short(value);
  }
}
