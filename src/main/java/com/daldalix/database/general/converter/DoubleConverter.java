/*
 * Stores a Double as the 8 bytes of its IEEE 754 bit pattern, most significant byte first, and
 * rebuilds it from the first 8 bytes of an array; null maps to null both ways.
 */
package com.daldalix.database.general.converter;

import com.daldalix.database.resource.DException;

public class DoubleConverter implements Converter {
  public DoubleConverter() {
  }

  /**
   *
   * @param value Object
   * @return byte[]
   * @throws DException
   */

  public byte[] toBytes(Object value) throws DException {
    if (value == null) return null;
    long iTemp = 0;
    double val;
    val = ((Double)value).doubleValue();
    byte[] array = new byte[64/8];
    // doubleToLongBits turns every NaN into one bit pattern, so any NaN reads back as that
    // standard NaN.
    iTemp = Double.doubleToLongBits(val);
    for (int i = 0, j = 56; j >= 0; j -= 8) {
      array[i++] = (byte) ( (iTemp >> j) & 0xFF);
    }
    return array;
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
    long temp2 = 0;
    for(int i = 0; i < 8; i++) {
      temp2 += ((long)(data[i]&0xff)) << (56 - (8*i));
    }
    double t=Double.longBitsToDouble(temp2);
    return new Double(t);
  }
}
