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
      // Clob positions start at 1. The length is cast to int.
      buffer = clob.getSubString(1,(int)clob.length()).getBytes();
    }
    catch (SQLException ex) {
      // On SQLException the trace is printed and null is returned.
      ex.printStackTrace();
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
