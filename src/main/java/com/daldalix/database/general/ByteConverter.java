package com.daldalix.database.general;

import com.daldalix.database.cluster.LobValueBase;
import com.daldalix.database.general.converter.Converter;
import com.daldalix.database.general.converter.ConverterFactory;
import com.daldalix.database.resource.DException;

import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Time;

/**
 * Static conversions between values and the bytes stored for them: big-endian Long, Integer and
 * Short, and column values by Datatype code through the converters of ConverterFactory.
 */
public class ByteConverter {

  /**
   * 8 bytes for a Long, 4 for an Integer, 2 for a Short, all big-endian.
   */
  public static byte[] getBytes(Object value) {
    long number = ((Number) value).longValue();
    int length = value instanceof Long ? 8 : value instanceof Integer ? 4 : 2;
    byte[] bytes = new byte[length];
    for (int i = length - 1; i >= 0; i--, number >>= 8) {
      bytes[i] = (byte) number;
    }
    return bytes;
  }

  public static long getLongValue(byte[] bytes, int offset) {
    long value = 0;
    for (int i = 0; i < 8; i++) {
      value = (value << 8) | (bytes[offset + i] & 0xFF);
    }
    return value;
  }

  public static short getShortValue(byte[] bytes, int offset) {
    return (short) (((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF));
  }

  /**
   * The bytes of a column value of the given Datatype code and declared size; null for null.
   */
  public static byte[] getBytes(Object value, int type, int size) throws DException {
    if (value == null) {
      return null;
    }
    switch (type) {
      case 28:
        return getBytes(new Long(((Time) value).getTime()));
      case 32:
      case 38:
      case 42:
        if (value instanceof Blob) {
          try {
            Blob blob = (Blob) value;
            return blob.getBytes(1, (int) blob.length());
          } catch (SQLException ex) {
            throw new DException("DSE0", new Object[] {ex.getMessage()});
          }
        }
        // other values (byte[], String) fall through to the raw converter
      default:
        return getConverter(type, size).toBytes(value);
    }
  }

  /**
   * The value of the given Datatype code stored in bytes; null for null.
   */
  public static Object getObject(int type, byte[] bytes) throws DException {
    if (bytes == null) {
      return null;
    }
    switch (type) {
      case 28:
        return new Time(getLongValue(bytes, 0));
      case 32:
      case 38:
      case 42:
        return new LobValueBase(bytes);
      default:
        return getConverter(type, bytes.length).fromBytes(bytes);
    }
  }

  private static Converter getConverter(int type, int size) {
    ConverterFactory factory = ConverterFactory.getInstance();
    switch (type) {
      case 0:
      case 1:
        return factory.getByteConverter();
      case 2:
      case 3:
        return factory.getShortConverter();
      case 4:
      case 5:
        return factory.getIntegerConverter();
      case 6:
      case 7:
        return factory.getLongConverter();
      case 8:
        return factory.getFloatConverter();
      case 9:
      case 10:
      case 11:
        return factory.getDoubleConverter();
      case 12:
      case 13:
      case 14:
      case 15:
        return factory.getDecimalConverter();
      case 17:
      case 20:
        return factory.getPaddedCharConverter(size, ' ');
      case 16:
      case 18:
      case 19:
      case 39:
      case 40:
        return factory.getStringConverter(size);
      case 21:
        return factory.getBooleanConverter();
      case 22:
        return factory.getDateConverter();
      case 29:
        return factory.getTimestampConverter();
      case 33:
      case 36:
      case 37:
      case 41:
        return factory.getClobConverter();
      case 43:
        return factory.getVarBinaryConverter(size);
      case 44:
        return factory.getFixedBytesConverter(size);
      default:
        return factory.getRawConverter();
    }
  }
}
