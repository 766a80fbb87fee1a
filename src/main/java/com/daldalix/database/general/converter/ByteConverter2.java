package com.daldalix.database.general.converter;

import com.daldalix.database.resource.DException;

public class ByteConverter2 implements Converter {
  public ByteConverter2() {
  }

  /**
   *
   * @param obj Object
   * @return byte[]
   * @throws DException
   */
  public byte[] toBytes(Object obj) throws DException {
    if (obj == null) return null;
    // Anything other than a Byte fails with ClassCastException.
    byte val = ((Byte) obj).byteValue();
    byte[] array = new byte[1];
    int i = 0;
    array[i++] = val;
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
    // Only the first byte is read. An empty array throws ArrayIndexOutOfBoundsException.
    return new Byte(data[0]);
  }
}
