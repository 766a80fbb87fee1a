/*
 * Packs a java.sql.Timestamp into 11 bytes and back: day of month, month (0 to 11), the getYear
 * value (years since 1900) as 2 bytes, hours, minutes, seconds, then nanoseconds as 4 bytes,
 * multi-byte fields high byte first. toBytes reads the fields with the deprecated getters and
 * fills the buffer through the private shortToBytes and intToBytes helpers. fromBytes walks the
 * same offsets with one running index and decodes with bytesToShort and bytesToInt before calling
 * the seven-field Timestamp constructor, so the offsets in the two methods must stay in step.
 */
package com.daldalix.database.general.converter;

import com.daldalix.database.resource.DException;

import java.sql.Timestamp;

public class TimestampConverter implements Converter{
  public TimestampConverter() {
  }

  /**
   *
   * @param obj Object
   * @return byte[]
   * @throws DException
   */
  public byte[] toBytes(Object obj) throws DException {
    if (obj == null) return null;
    // Offsets: 0 day, 1 month, 2 and 3 year, 4 hours, 5 minutes, 6 seconds, 7 to 10 nanoseconds.
    byte buffer[] = new byte[1 + 1 + 2 + 1 + 1 + 1 + 4];
    byte byTemp[] = new byte[2];
    byte timestamp[] = new byte[4];
    byte day, month, hours, min, sec;
    int nanos;
    short year;
    timestamp = null;
    Timestamp temp = (Timestamp) obj;
    day = (byte) temp.getDate();
    // 1 byte for date.
    month = (byte) temp.getMonth();
    // 1 byte for month.
    year = (short) temp.getYear();
    // 2 bytes for the year.
    hours = (byte) temp.getHours();
    // 1 byte for hours.
    min = (byte) temp.getMinutes();
    // 1 byte for minutes.
    sec = (byte) temp.getSeconds();
    // 1 byte for seconds.
    nanos = ( (Timestamp) obj).getNanos();
    // 4 bytes for nanoseconds.
    byTemp = shortToBytes(new Short(year));
    // Example: 500000000 nanoseconds becomes 0x1D, 0xCD, 0x65, 0x00.
    timestamp = intToBytes(new Integer(nanos));
    int i = 0;
    buffer[i++] = day;
    buffer[i++] = month;
    buffer[i++] = byTemp[0];
    buffer[i++] = byTemp[1];
    buffer[i++] = hours;
    buffer[i++] = min;
    buffer[i++] = sec;
    buffer[i++] = timestamp[0];
    buffer[i++] = timestamp[1];
    buffer[i++] = timestamp[2];
    buffer[i++] = timestamp[3];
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
    byte timestamp[] = new byte[4];
    short temp1;
    int temp2,i=0;
    // Each read advances i, so this sequence must match the write order in toBytes.
    byte day = data[i++];
    byte month = data[i++];
    byTemp[0] = data[i++];
    byTemp[1] = data[i++];
    temp1 = bytesToShort(byTemp);
    byTemp = null;
    byte hours = data[i++];
    byte minutes = data[i++];
    byte seconds = data[i++];
    timestamp[0] = data[i++];
    timestamp[1] = data[i++];
    timestamp[2] = data[i++];
    timestamp[3] = data[i++];
    temp2 = bytesToInt(timestamp);
    timestamp = null;

    // The constructor takes the year as an offset from 1900 and a 0-based month, which is what
    // toBytes stored.
    return new Timestamp(temp1, month, day, hours, minutes, seconds, temp2);}

  private static byte[] shortToBytes(Short obj) {
    if (obj == null) return null;
    short val = obj.shortValue();
    byte[] buffer = new byte[2];
    for (int i = 0, j = 8; j >= 0; j -= 8) {
      buffer[i++] = (byte) ( (val >>> j) & 0xFF);
    }
    return buffer;
  }

  private static byte[] intToBytes(Integer obj) {
    if (obj == null) return null;
    int val = obj.intValue();
    byte[] buffer = new byte[Integer.SIZE / 8];
    for (int i = 0, j = Integer.SIZE - 8; j >= 0; j -= 8) {
      buffer[i++] = (byte) ( (val >> j) & 0xFF);
    }
    return buffer;
  }

  private static Short bytesToShort(byte[] buffer) {
    if (buffer == null) return null;
    short value = 0;
    for (int i = 0; i < 2; i++) {
      // Bytes are masked with 0xff so that values above 127 are not sign-extended before they are
      // shifted.
      value += (short) (buffer[i] & 0xff) << (8 - (8 * i));
    }
    return new Short(value);
  }

  private static Integer bytesToInt(byte[] data) {
    if (data == null) return null;

    int value = 0;
    for (int i = 0, j = Integer.SIZE - 8; j >= 0; j -= 8) {
      value |= (data[i] & 0xFF) << j;
      i++;
    }
    return new Integer(value);

  }
}
