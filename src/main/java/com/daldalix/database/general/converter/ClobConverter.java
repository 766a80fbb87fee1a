package com.daldalix.database.general.converter;

import com.daldalix.database.cluster.ClobValue;
import com.daldalix.database.resource.DException;

import java.sql.Clob;
import java.sql.SQLException;

public class ClobConverter implements Converter{
  public ClobConverter() {
  }

  /**
   *
   * @param value Object
   * @return byte[]
   * @throws DException
   */
  public byte[] toBytes(Object value) throws DException {
    // A String is accepted directly and encoded with the default charset.
    if (value instanceof String)   return ((String) value).getBytes();
    byte[] buffer=null;
    Clob clob=(Clob)value;
    if (clob == null) return null;
    try {
      // Clob positions start at 1, which is past the end of an empty clob: that one is no bytes.
      // The length is cast to int.
      long length = clob.length();
      buffer = length == 0 ? new byte[0] : clob.getSubString(1,(int)length).getBytes();
    }
    catch (SQLException ex) {
      // A clob that can't be read is refused, as an unreadable Blob is in ByteConverter.
      throw new DException("DSE0", new Object[] {ex.getMessage()});
    }
    return buffer;
  }

  /**
   *
   * @param data byte[]
   * @return Object
   * @throws DException
   */
  public Object fromBytes(byte[] data) throws DException {
    // Null data is still wrapped in a ClobValue.
    return new ClobValue(data);
  }
}
