/*
 * Stores a Float as the 4 bytes of its IEEE 754 bit pattern, high byte first, and reads it back
 * from the first 4 bytes of the array.
 */
package com.daldalix.database.general.converter;

import com.daldalix.database.resource.DException;

public class FloatConverter implements Converter {
  public FloatConverter() {
  }

  /**
   *
   * @param value Object
   * @return byte[]
   * @throws DException
   */
  public byte[] toBytes(Object value) throws DException {
    if (value == null) return null;
    float val;
    val = ((Float) value).floatValue();
    byte[] array = new byte[Float.SIZE/8];
    int iTemp = Float.floatToIntBits(val);
    for (int i = 0, j = Integer.SIZE - 8; j >= 0; j -= 8) {
      array[i++] = (byte) ( (iTemp >> j) & 0xFF);
    }
    return array;
  }

  public Object fromBytes(byte[] data) throws DException {
    if (data == null) return null;

    int intValue = 0;
    for (int i = 0, j = Integer.SIZE - 8; j >= 0; j -= 8) {
      // Each byte is masked before shifting so it adds as 0 to 255; example: bytes 0x3F, 0x80, 0,
      // 0 sum to 0x3F800000, the bits of 1.0f.
      intValue += (data[i] & 0xFF) << j;
      i++;
    }
    float floatValue = Float.intBitsToFloat(intValue);
    return new Float(floatValue);

  }
}
