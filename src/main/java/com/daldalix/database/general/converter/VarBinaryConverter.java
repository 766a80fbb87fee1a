/*
 * Passes binary values through: a byte[] is returned as the same array in both directions, and a
 * String becomes its bytes in the platform default charset.
 */
package com.daldalix.database.general.converter;

import com.daldalix.database.resource.DException;

public class VarBinaryConverter implements Converter{
  int maxLength;
  public VarBinaryConverter(int maxLength) {
    this.maxLength=maxLength;
  }
  /**
   *
   * @param value Object
   * @return byte[]
   * @throws DException
   */
  public byte toBytes(Object value)[] throws DException {
    // The [] after the parameter list in the declaration makes the return type byte[].
    if (value == null)return null;
    if (value instanceof String) {
      return ((String)value).getBytes();
    }
    else if (value instanceof byte[]) {
      return (byte[])value;
    }
    else{
       throw new DException("DSE1105",new Object[]{value});
    }
  }

  /**
   *
   * @param value byte[]
   * @return Object
   * @throws DException
   */
  public Object fromBytes(byte value[]) throws DException {
    return value;
  }


}
