/*
 * Turns column values into stored bytes and back, choosing the path by a Datatype code. TIME goes
 * through the 8-byte big-endian long of its milliseconds, and the large binary types go through
 * Blob bytes on the way in and LobValueBase on the way out. Every other code goes through a
 * Converter that getConverter picks from ConverterFactory. getObject reads TIME back with
 * getLongValue, the inverse of the 8-byte getBytes.
 */
package com.daldalix.database.general;

import com.daldalix.database.cluster.LobValueBase;
import com.daldalix.database.datadictionarysystem.Datatype;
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
    // Any Number is accepted. A type other than Long or Integer gets 2 bytes, so only its low 16
    // bits are kept.
    long number = ((Number) value).longValue();
    int length = value instanceof Long ? 8 : value instanceof Integer ? 4 : 2;
    byte[] bytes = new byte[length];
    // Fills from the last byte back, shifting right 8 bits each time, so the highest-order byte
    // lands at index 0. Integer 258 is 0x00000102 and gives bytes 0, 0, 1, 2.
    for (int i = length - 1; i >= 0; i--, number >>= 8) {
      bytes[i] = (byte) number;
    }
    return bytes;
  }

  public static long getLongValue(byte[] bytes, int offset) {
    long value = 0;
    // Reads exactly 8 bytes from offset, most significant first, so the array needs at least
    // offset + 8 entries. The & 0xFF stops a negative byte from sign-extending over the bits
    // already shifted in.
    for (int i = 0; i < 8; i++) {
      value = (value << 8) | (bytes[offset + i] & 0xFF);
    }
    return value;
  }

  public static short getShortValue(byte[] bytes, int offset) {
    // Same big-endian order over 2 bytes: 0x01, 0x02 give 258.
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
      case Datatype.TIME:
        // A TIME value is stored as its epoch milliseconds in 8 bytes.
        return getBytes(new Long(((Time) value).getTime()));
      case Datatype.BLOB:
      case Datatype.BINARYLARGEOBJECT:
      case Datatype.LONGVARBINARY:
        if (value instanceof Blob) {
          try {
            Blob blob = (Blob) value;
            // JDBC Blob positions start at 1, and the length is cast to int, so it has to fit in
            // an int.
            return blob.getBytes(1, (int) blob.length());
          } catch (SQLException ex) {
            // Only the message of the SQLException is kept, under DSE0.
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
      case Datatype.TIME:
        return new Time(getLongValue(bytes, 0));
      case Datatype.BLOB:
      case Datatype.BINARYLARGEOBJECT:
      case Datatype.LONGVARBINARY:
        return new LobValueBase(bytes);
      default:
        // The declared size is not known on this path, so the stored byte count is passed as the
        // size.
        return getConverter(type, bytes.length).fromBytes(bytes);
    }
  }

  /**
   * Maps each group of synonymous type codes to one converter. Size is passed only to the
   * character, bit, VARBINARY and BINARY converters, and any code not listed gets the raw
   * converter.
   */
  private static Converter getConverter(int type, int size) {
    ConverterFactory factory = ConverterFactory.getInstance();
    switch (type) {
      case Datatype.BYTE:
      case Datatype.TINYINT:
        return factory.getByteConverter();
      case Datatype.SMALLINT:
      case Datatype.SHORT:
        return factory.getShortConverter();
      case Datatype.INT:
      case Datatype.INTEGER:
        return factory.getIntegerConverter();
      case Datatype.LONG:
      case Datatype.BIGINT:
        return factory.getLongConverter();
      case Datatype.REAL:
        return factory.getFloatConverter();
      case Datatype.FLOAT:
      case Datatype.DOUBLE:
      case Datatype.DOUBLEPRECISION:
        return factory.getDoubleConverter();
      case Datatype.NUMERIC:
      case Datatype.DECIMAL:
      case Datatype.DEC:
      case Datatype.BIGDECIMAL:
        return factory.getDecimalConverter();
      case Datatype.CHAR:
      case Datatype.CHARACTER:
        return factory.getPaddedCharConverter(size, ' ');
      case Datatype.VARCHAR:
      case Datatype.CHARACTERVARYING:
      case Datatype.CHARVARYING:
      case Datatype.BIT:
      case Datatype.BITVARYING:
        return factory.getStringConverter(size);
      case Datatype.BOOLEAN:
        return factory.getBooleanConverter();
      case Datatype.DATE:
        return factory.getDateConverter();
      case Datatype.TIMESTAMP:
        return factory.getTimestampConverter();
      case Datatype.CLOB:
      case Datatype.CHARACTERLARGEOBJECT:
      case Datatype.CHARLARGEOBJECT:
      case Datatype.LONGVARCHAR:
        return factory.getClobConverter();
      case Datatype.VARBINARY:
        return factory.getVarBinaryConverter(size);
      case Datatype.BINARY:
        return factory.getFixedBytesConverter(size);
      default:
        return factory.getRawConverter();
    }
  }
}
