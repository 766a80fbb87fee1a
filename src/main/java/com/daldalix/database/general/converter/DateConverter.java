/*
 * Packs a java.sql.Date into 4 bytes and back: the day of month, the month as returned by getMonth
 * (0 to 11), then the getYear value (years since 1900) as a big-endian short. fromBytes feeds
 * those same fields to the deprecated Date(year, month, day) constructor, so the two methods undo
 * each other for year offsets that fit in a short.
 */
package com.daldalix.database.general.converter;

import com.daldalix.database.resource.DException;

public class DateConverter implements Converter {
  public DateConverter() {
  }

  /**
   *
   * @param value Object
   * @return byte[]
   * @throws DException
   */
  public byte[] toBytes(Object value) throws DException {
    if (value == null) return null;
    java.sql.Date date = (java.sql.Date) value;
    byte buffer[] = new byte[1 + 1 + 2];
    byte day = (byte) date.getDate();
    // 1 byte for date.
    byte month = (byte) date.getMonth();
    // 1 byte for month.
    short year = (short) date.getYear();
    // 2 bytes for the year.
    byte[] temp = new byte[2];
    // Example: a getYear value of 300 becomes bytes 1 and 44, since 1 * 256 + 44 = 300.
    temp = shortToBytes(new Short(year));
    int i = 0;
    buffer[i++] = day;
    buffer[i++] = month;
    buffer[i++] = temp[0];
    buffer[i++] = temp[1];
    return buffer;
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
    byte byTemp[] = new byte[2];
    short temp1;
    int i = 0;
    byTemp[i++] = data[2];
    byTemp[i++] = data[3];
    byte day = data[0];
    byte month = data[1];
    temp1 = bytesToShort(byTemp);
    byTemp = null;
    return new java.sql.Date(temp1,month,day);
  }
   private static Short bytesToShort(byte[] buffer) {
	 if (buffer == null) return null;
	 short value = 0;
	 for (int i = 0; i < 2; i++) {
	   // Each byte is masked with 0xff so that a byte above 127 is not sign-extended before the
	   // shift.
	   value += (short) (buffer[i] & 0xff) << (8 - (8 * i));
	 }
	 return new Short(value);
   }
   private byte[] shortToBytes(Short obj) throws DException {
	 if (obj == null) return null;
	 short val = obj.shortValue();
	 byte[] buffer = new byte[2];
	 for (int i = 0, j = 8; j >= 0; j -= 8) {
	   buffer[i++] = (byte) ( (val >>> j) & 0xFF);
	 }
	 return buffer;
   }
}
