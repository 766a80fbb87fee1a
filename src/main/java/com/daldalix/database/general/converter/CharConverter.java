package com.daldalix.database.general.converter;

import com.daldalix.database.resource.DException;

/**
 * Converts character text (a String or a Character) to its encoded bytes and back to a String.
 */
public class CharConverter implements Converter {
  public CharConverter() {
  }

  public byte[] toBytes(Object value) throws DException {
    if (value == null) return null;
    return value.toString().getBytes();
  }

  public Object fromBytes(byte[] data) throws DException {
    if (data == null) return null;
    return new String(data);
  }
}
