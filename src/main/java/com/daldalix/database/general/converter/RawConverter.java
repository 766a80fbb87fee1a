package com.daldalix.database.general.converter;

import com.daldalix.database.resource.DException;

/**
 * Keeps bytes as they are; any other value is stored as the bytes of its text.
 */
public class RawConverter implements Converter {
  public RawConverter() {
  }

  public byte[] toBytes(Object value) throws DException {
    if (value == null) return null;
    if (value instanceof byte[]) return (byte[]) value;
    return value.toString().getBytes();
  }

  public Object fromBytes(byte[] data) throws DException {
    return data;
  }
}
