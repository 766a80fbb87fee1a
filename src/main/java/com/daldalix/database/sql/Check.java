package com.daldalix.database.sql;

import com.daldalix.database.general.TypeConverter;
import com.daldalix.database.resource.DException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Static comparison and negation of values. Numbers of different classes compare by value; strings
 * compare ignoring case and trailing blanks, as the indexes and CHAR(n) values stored padded with
 * blanks need; a string compared with a date or boolean is read as one; a null comes before any
 * value.
 */
public class Check {

  /**
   * Returns -1, 0 or 1 as first is less than, equal to or greater than second. Arrays (rows of
   * values) compare element by element, a shorter one first when it starts the other.
   */
  public static int getObject(Object first, Object second) throws DException {
    if (first == null || second == null) {
      return first == second ? 0 : first == null ? -1 : 1;
    }
    if (first instanceof Object[] && second instanceof Object[]) {
      Object[] a = (Object[]) first;
      Object[] b = (Object[]) second;
      for (int i = 0; i < a.length && i < b.length; i++) {
        int result = getObject(a[i], b[i]);
        if (result != 0) {
          return result;
        }
      }
      return a.length < b.length ? -1 : a.length > b.length ? 1 : 0;
    }
    first = convert(first, second);
    second = convert(second, first);
    int result;
    if (first instanceof Number && second instanceof Number
        && first.getClass() != second.getClass()) {
      result = toBigDecimal((Number) first).compareTo(toBigDecimal((Number) second));
    } else if (first instanceof String && second instanceof String) {
      result = String.CASE_INSENSITIVE_ORDER.compare(trimEnd((String) first),
          trimEnd((String) second));
    } else {
      try {
        result = ((Comparable) first).compareTo(second);
      } catch (ClassCastException ex) {
        throw new DException("DSE363", new Object[] {first.getClass(), first, second.getClass(), second});
      }
    }
    return result < 0 ? -1 : result > 0 ? 1 : 0;
  }

  /**
   * The number with its sign changed, of the same class.
   */
  public static Object negate(Object value) throws DException {
    if (value == null) {
      return null;
    }
    if (value instanceof Integer) {
      return new Integer(-((Integer) value).intValue());
    }
    if (value instanceof Long) {
      return new Long(-((Long) value).longValue());
    }
    if (value instanceof Short) {
      return new Short((short) -((Short) value).shortValue());
    }
    if (value instanceof Byte) {
      return new Byte((byte) -((Byte) value).byteValue());
    }
    if (value instanceof Double) {
      return new Double(-((Double) value).doubleValue());
    }
    if (value instanceof Float) {
      return new Float(-((Float) value).floatValue());
    }
    if (value instanceof BigDecimal) {
      return ((BigDecimal) value).negate();
    }
    if (value instanceof BigInteger) {
      return ((BigInteger) value).negate();
    }
    throw new DException("DSE416", new Object[] {value});
  }

  /**
   * A boolean literal as a Boolean; a string compared with a date, time, timestamp or boolean as
   * one of those (there are no date literals); any other value as it is.
   */
  private static Object convert(Object value, Object other) throws DException {
    if (value instanceof TRUEFALSE) {
      return Boolean.valueOf(((TRUEFALSE) value).booleanValue());
    }
    if (!(value instanceof String)) {
      return value;
    }
    int type = other instanceof Timestamp ? 29 : other instanceof Time ? 28
        : other instanceof Date ? 22 : other instanceof Boolean || other instanceof TRUEFALSE
        ? 21 : -1;
    return type == -1 ? value : TypeConverter.ConvertObjectToDatabaseType(value, type, -1);
  }

  private static String trimEnd(String value) {
    int end = value.length();
    while (end > 0 && value.charAt(end - 1) == ' ') {
      end--;
    }
    return value.substring(0, end);
  }

  private static BigDecimal toBigDecimal(Number number) {
    if (number instanceof BigDecimal) {
      return (BigDecimal) number;
    }
    if (number instanceof BigInteger) {
      return new BigDecimal((BigInteger) number);
    }
    if (number instanceof Double || number instanceof Float) {
      return new BigDecimal(number.doubleValue());
    }
    return BigDecimal.valueOf(number.longValue());
  }
}
