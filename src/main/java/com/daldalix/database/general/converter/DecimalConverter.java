package com.daldalix.database.general.converter;

import com.daldalix.database.resource.DException;

import java.math.BigDecimal;

public class DecimalConverter implements Converter{
  public DecimalConverter() {
  }

  /**
   *
   * @param value Object
   * @return byte[]
   * @throws DException
   */
  public byte[] toBytes(Object value) throws DException {
   if (value == null) return null;
   // Stored as text. For example, 12.50 becomes the 5 bytes of "12.50", which fromBytes parses
   // back into a BigDecimal.
   String radix = value.toString();
   return radix.getBytes();
  }

  /**
   *
   * @param data byte[]
   * @return Object
   * @throws DException
   */
  public Object fromBytes(byte[] data) throws DException {
    if (data == null) return null;

    String radix;
    radix = new String(data);
    return new BigDecimal(radix);
  }
}
