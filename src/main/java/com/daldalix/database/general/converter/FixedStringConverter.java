/*
 * Accepts a Character or a String and refuses it when its char count exceeds the maxLength given
 * at construction. Accepted values are stored as their bytes in the platform default charset, and
 * fromBytes decodes with that same charset.
 */
package com.daldalix.database.general.converter;

import com.daldalix.database.general.SizeMisMatchException;
import com.daldalix.database.datasystem.TypeMisMatchException;
import com.daldalix.database.resource.DException;

public class FixedStringConverter implements Converter {
  int maxLength;
  int typeCode;
  public FixedStringConverter(int maxLength) {
    this.maxLength=maxLength;
  }

  public byte[] toBytes(Object value) throws DException {
    if (value == null) return null;
    if (!(value instanceof Character || value instanceof String)) {
      throw new TypeMisMatchException("DSE1167", new Object[]{new Integer(typeCode), value==null?null:value.getClass()});
    }

    String str = value.toString();
    // The limit counts chars, not bytes, so a string of maxLength chars that encodes to more bytes
    // still passes.
    if (str.length() > maxLength) {
      throw new SizeMisMatchException("DSE1166",
                                      new Object[] {
                                     new Integer(((String) value).length()),
                                     new Integer(maxLength)});
    }

    return str.getBytes();
  }

  /**
   *
   * @param value byte[]
   * @return Object
   * @throws DException
   */

  public Object fromBytes(byte value[]) throws DException {
    if (value == null) return null;
    return new String(value);
  }


}
