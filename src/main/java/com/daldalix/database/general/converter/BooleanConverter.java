/*
 * Stores a boolean as one byte, 1 for true and 0 otherwise, and reads it back from the first byte.
 */
package com.daldalix.database.general.converter;

import com.daldalix.database.resource.DException;

public class BooleanConverter implements Converter {
  public BooleanConverter() {
  }

  /**
   *
   * @param obj Object
   * @return byte[]
   * @throws DException
   */
  public byte[] toBytes(Object obj) throws DException {
    if (obj == null) return null;
    // Only Boolean.TRUE gives 1; Boolean.FALSE and any other object give 0.
    int val = (Boolean.TRUE.equals(obj))?1:0;
    byte[] array = new byte[1];
    int i = 0;
    array[i++] = (byte) (val);
    return array;
  }

  /**
   *
   * @param data byte[]
   * @return Object
   * @throws DException
   */
  public Object fromBytes(byte[] data) throws DException {
    if (data == null) return null;
    boolean intValue = false;
    for (int i = 0, j = 0; j < 1; j++) {
      // Any first byte other than 1 decodes as false.
      intValue = data[i++] == 1;
    }
    return new Boolean(intValue);
  }
}
