package com.daldalix.database.general.converter;

import com.daldalix.database.general.SizeMisMatchException;
import com.daldalix.database.resource.DException;

/**
 * Converts text of at most size chars, padded with padWithChar to exactly size chars, to its
 * encoded bytes and back to a String (padding included).
 */
public class PaddedCharConverter implements Converter {
  int size;
  char padWithChar;

  public PaddedCharConverter(int size, char padWithChar) {
    this.size = size;
    this.padWithChar = padWithChar;
  }

  public byte[] toBytes(Object value) throws DException {
    if (value == null) return null;
    StringBuffer text = new StringBuffer(value.toString());
    if (text.length() > size) {
      throw new SizeMisMatchException("DSE1166",
          new Object[] {new Integer(text.length()), new Integer(size)});
    }
    while (text.length() < size) {
      text.append(padWithChar);
    }
    return text.toString().getBytes();
  }

  public Object fromBytes(byte[] data) throws DException {
    if (data == null) return null;
    return new String(data);
  }
}
