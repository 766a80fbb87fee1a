/*
 * Converts a value into the Java object that a column of the given type code holds, using one
 * static switch over the Datatype codes. Each branch returns the value untouched when it already
 * has the target class. Numeric branches map Boolean and TRUEFALSE to 1 and 0, most branches
 * decode byte[] into a String, and the rest parse the value's text, reporting a parse failure as
 * DSE773. Integer branches pass through whole for a range check, and date and time branches pass
 * through notRolledOver. Character, bit and binary branches refuse values longer than maxLength
 * with SizeMisMatchException; -1 means no limit.
 */
package com.daldalix.database.general;

import com.daldalix.database.cluster.ClobValue;
import com.daldalix.database.cluster.LobValueBase;
import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.TRUEFALSE;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * <p>Description: This class typeconverts any object into desired type</p>
 */
public class TypeConverter implements Datatype {
  /**
   * No instances are made; both entry points are static.
   */
  private TypeConverter() throws DException {
  }

  /**
   * maxLength is read only by the character, bit and binary branches. The structured types listed
   * below are refused with DSE1133, and unknown codes are refused with DSE1021.
   */
  public static Object ConvertObjectToDatabaseType(Object value, int type,
                                                   int maxLength) throws
      DException {
    // A value that is itself an exception is not converted: it is reported as DSE0, with the
    // exception as the argument.
    if (value instanceof Exception) {
      throw new DException("DSE0", new Object[] {value});
    }
    // The null test comes before the switch, so null is returned even for type codes that would
    // otherwise be refused.
    if (value == null) {
      return null;
    }
    switch (type) {

      case BYTE:
      case TINYINT:
        if (value instanceof Byte) {
          return value;
        }
        else if (value instanceof Boolean) {
          // Boolean.TRUE gives 1 and any other Boolean gives 0; each numeric branch below uses the
          // same mapping, and uses it for TRUEFALSE too.
          return Boolean.TRUE.equals(value) ? new Byte("1") : new Byte("0");
        }
        else if(value instanceof TRUEFALSE){
            return ((TRUEFALSE )value).booleanValue() ? new Byte("1") : new Byte("0");
        }
        else if (value instanceof byte[]){
         // The bytes are decoded with the platform default charset and then parsed as text, like a
         // String value.
         value =  new String((byte[])value);
        }
        try {
          // The Byte constructor reads a plain decimal in -128..127, with no trimming and no
          // fraction: "100" gives 100, while "200", " 5" or "1.0" throw NumberFormatException,
          // which is caught below.
          String stringValue = new StringBuffer().append("").append(value).toString();
          return new Byte(stringValue);
        }
        catch (RuntimeException re) {
          // The trace goes to standard error; the caller gets DSE773 carrying the value and the
          // type code.
          re.printStackTrace();
          throw new DException("DSE773", new Object[] {value, new Integer(type)});
        }

      case SMALLINT:
      case SHORT: {
        if (value instanceof Short) {
          return value;
        }
        if (value instanceof java.math.BigDecimal) {
          // A BigDecimal skips the double step, so its digits reach whole exactly; -3.9 becomes
          // -3.
          return new Short((short) whole(value, (java.math.BigDecimal) value, type, Short.MIN_VALUE,
              Short.MAX_VALUE));
        }
        else if (value instanceof Boolean) {
          return Boolean.TRUE.equals(value) ? new Short("1") : new Short("0");
        }
        else if(value instanceof TRUEFALSE){
            return ((TRUEFALSE )value).booleanValue() ? new Short("1") : new Short("0");
        }
        else if (value instanceof byte[]){
          value =  new String((byte[])value);
         }
        try {
          // Any other object, an Integer or a Long included, is converted through its toString
          // text: Integer 5 becomes "5".
          String stringValue = new StringBuffer().append("").append(value).toString();
          // Text is parsed as a double and then narrowed, so "12.7" gives 12; "70000" is refused.
          Double dValue = new Double(stringValue);
          // The cast to short cannot wrap, because whole has already checked the range. "NaN"
          // parses as a double, but new BigDecimal refuses it, so it also ends in DSE773.
          return new Short((short) whole(value, new java.math.BigDecimal(dValue.doubleValue()), type,
              Short.MIN_VALUE, Short.MAX_VALUE));
        }
        catch (RuntimeException re) {
          re.printStackTrace();
          throw new DException("DSE773", new Object[] {value, new Integer(type)});
        }
      }
      case INT:
      case INTEGER: {
        if (value instanceof Integer) {
          return value;
        }
        if (value instanceof java.math.BigDecimal) {
          return new Integer((int) whole(value, (java.math.BigDecimal) value, type,
              Integer.MIN_VALUE, Integer.MAX_VALUE));
        }
        else if (value instanceof Boolean) {
          return Boolean.TRUE.equals(value) ? new Integer(1) : new Integer(0);
        }
        else if(value instanceof TRUEFALSE){
            return ((TRUEFALSE )value).booleanValue() ? new Integer(1) : new Integer(0);
        }
        else if (value instanceof byte[]){
             value =  new String((byte[])value);
         }
        try {
          String stringValue = new StringBuffer().append("").append(value).toString();
          // A double out of the range of int, as "3e9", is refused.
          Double dValue = new Double(stringValue);
          // As for SMALLINT, "12.9" gives 12, and the narrowing cast is exact once whole has
          // passed.
          return new Integer((int) whole(value, new java.math.BigDecimal(dValue.doubleValue()), type,
              Integer.MIN_VALUE, Integer.MAX_VALUE));
        }
        catch (RuntimeException re) {
          re.printStackTrace();
          throw new DException("DSE773", new Object[] {value, new Integer(type)});
        }
      }

      case LONG:
      case BIGINT: {
        if (value instanceof Long) {
          return value;
        }
        if (value instanceof java.math.BigDecimal) {
          return new Long(whole(value, (java.math.BigDecimal) value, type, Long.MIN_VALUE,
              Long.MAX_VALUE));
        }
        else if (value instanceof Boolean) {
          return Boolean.TRUE.equals(value) ? new Long(1) : new Long(0);
        }
        else if(value instanceof TRUEFALSE){
            return ((TRUEFALSE )value).booleanValue() ? new Long(1) : new Long(0);
        }
        else if (value instanceof byte[]){
         value =  new String((byte[])value);
        }
        try {
          String stringValue = new StringBuffer().append("").append(value).toString();
          // A number out of the range of long is refused.
          java.math.BigDecimal number;
          try {
            // Exact decimal parsing comes first, so longs beyond double precision keep every
            // digit: "9007199254740993" stays exact, where a double would make it
            // 9007199254740992. trim is needed because BigDecimal refuses surrounding spaces.
            number = new java.math.BigDecimal(stringValue.trim());
          }
          catch (NumberFormatException nfe) {
            // Text that BigDecimal refuses but Double accepts, such as "12d" or "0x1p4", falls
            // back to a double. "Infinity" reaches new BigDecimal and fails there.
            number = new java.math.BigDecimal(new Double(stringValue).doubleValue());
          }
          return new Long(whole(value, number, type,
              Long.MIN_VALUE, Long.MAX_VALUE));
        }
        catch (RuntimeException re) {
          re.printStackTrace();
          throw new DException("DSE773", new Object[] {value, new Integer(type)});
        }
      }

      case REAL:
        if (value instanceof Float) {
          return value;
        }
        if (value instanceof java.math.BigDecimal) {
          // floatValue rounds to the nearest float, and a magnitude beyond the float range becomes
          // infinity rather than an error.
          return new Float( ( (java.math.BigDecimal) value).floatValue());
        }
        else if (value instanceof Boolean) {
          return Boolean.TRUE.equals(value) ? new Float(1) : new Float(0);
        }
        else if(value instanceof TRUEFALSE){
            return ((TRUEFALSE )value).booleanValue() ? new Float(1) : new Float(0);
        }
        else if (value instanceof byte[]){
        value =  new String((byte[])value);
        }
        try {
          String stringValue = new StringBuffer().append("").append(value).toString();
          Double dValue = new Double(stringValue);
          // Narrowing the double can lose digits, and "1e40" becomes Float infinity rather than
          // DSE773.
          return new Float(dValue.floatValue());
        }
        catch (RuntimeException re) {
          re.printStackTrace();
          throw new DException("DSE773", new Object[] {value, new Integer(type)});
        }

      case FLOAT:
      case DOUBLE:
      case DOUBLEPRECISION: {
        if (value instanceof Double) {
          return value;
        }
        if (value instanceof java.math.BigDecimal) {
          // doubleValue rounds to the nearest double; too large a magnitude gives infinity.
          return new Double( ( (java.math.BigDecimal) value).doubleValue());
        }
        else if (value instanceof Boolean) {
          return Boolean.TRUE.equals(value) ? new Double(1) : new Double(0);
        }
        else if(value instanceof TRUEFALSE){
            return ((TRUEFALSE )value).booleanValue() ? new Double(1) : new Double(0);
        }else if (value instanceof byte[]){
         value =  new String((byte[])value);
        }

        try {
          String stringValue = new StringBuffer().append("").append(value).toString();
          // Double parsing trims spaces and also accepts "NaN" and "Infinity", which are returned
          // as they are.
          return new Double(stringValue);
        }
        catch (RuntimeException re) {
          re.printStackTrace();
          throw new DException("DSE773", new Object[] {value, new Integer(type)});
        }
      }

      case NUMERIC:
      case DECIMAL:
      case DEC:
      case BIGDECIMAL:
        if (value instanceof java.math.BigDecimal) {
          return value;
        }
        else if (value instanceof Boolean) {
          return Boolean.TRUE.equals(value) ? new java.math.BigDecimal(1) : new java.math.BigDecimal(0);
        } else if (value instanceof byte[]){
         value =  new String((byte[])value);
        }
        else if(value instanceof TRUEFALSE){
            return ((TRUEFALSE )value).booleanValue() ? new java.math.BigDecimal(1) : new java.math.BigDecimal(0);
        }
        try {
          String stringValue = new StringBuffer().append("").append(value).toString();

          // The text form keeps a Double's printed digits: Double 0.1 becomes exactly 0.1, not its
          // binary expansion. BigDecimal does not trim, so " 1" fails with DSE773, while "1e3" is
          // accepted.
          return new java.math.BigDecimal(stringValue);
        }
        catch (RuntimeException re) {
          re.printStackTrace();
          throw new DException("DSE773", new Object[] {value, new Integer(type)});
        }
      case VARCHAR:
      case CHAR:
       case CHARACTERVARYING:
       case CHARVARYING:
       case CHARACTER: {
         if (value instanceof byte[]){
         value =  new String((byte[])value);
        }
        // A Boolean skips this test and reaches the text step below, where it prints the same
        // words.
        if (value instanceof TRUEFALSE) {
          return ((TRUEFALSE)value).booleanValue() ? "true" : "false";
        }

        String stringValue = new StringBuffer().append("").append(value).toString();
        // Otherwise the length in chars is compared, and longer text is refused, never cut: "abcd"
        // with maxLength 3 fails, and "abc" passes unpadded.
        if (maxLength == -1) {
          return stringValue;
        }
        else if (stringValue.length() > maxLength) {
          throw new SizeMisMatchException("DSE773", new Object[] {value, new Integer(type)});
        }
        return stringValue;
       }


      case BOOLEAN:
        if (value instanceof Boolean) {
          return value;
        }
          else  if (value instanceof TRUEFALSE) {
             boolean b =((TRUEFALSE )value).booleanValue();
            return new Boolean(b);
          }
          else if (value instanceof byte[]){
          value =  new String((byte[])value);
         }
        try {
          String stringValue = new StringBuffer().append("").append(value).toString();
          // new Boolean(String) gives true only for "true" in any letter case; every other text,
          // "1" or "yes" included, gives false instead of an error.
          return new Boolean(stringValue);
        }
        catch (RuntimeException re) {
          re.printStackTrace();
          throw new DException("DSE773", new Object[] {value, new Integer(type)});
        }

      case DATE:
      	if(value instanceof Date){
      		return (Date)value;
      	}
      	else if (value instanceof java.sql.Timestamp){
       // The new Date keeps the Timestamp's milliseconds, time of day included, and drops
       // nanoseconds finer than a millisecond.
       return new java.sql.Date(((java.sql.Timestamp)value).getTime());
      	}
       else if (value instanceof byte[]){
         value =  new String((byte[])value);
        }
	    if (value instanceof String){
	    	// Date.valueOf takes yyyy-[m]m-[d]d; other text, or a day the month lacks, fails with
	    	// DSE773.
	    	try {
	    	return notRolledOver(java.sql.Date.valueOf((String)value), (String) value, type);
	    	} catch (IllegalArgumentException e) {
	    	throw new DException("DSE773", new Object[] {value, new Integer(type)});
	    	}
	    }
       // Values that are neither dates nor text, such as a Long, are refused.
       throw new DException("DSE773", new Object[] {value, new Integer(type)});
      case MODULE:
      case SUM:
      case ARRAY:
      case RECORD:
      case RECORDSET:
      case TIME_WITH_TIMEZONE:
      case TIMESTAMP_WITH_TIMEZONE:
      case REF:
      case STRUCT:
        // A non-null value for any of these type codes is refused, whatever its class.
        throw new DException("DSE1133", new Object[] {new Integer(type)});
      case TIME:
      	if(value instanceof Time){
      	return(Time)value ;
      	}else if (value instanceof java.sql.Timestamp){
       // The full millisecond value is kept, so the resulting Time still carries the date part.
       return new java.sql.Time(((java.sql.Timestamp)value).getTime());
        }else if (value instanceof java.sql.Date){
       return new java.sql.Time(((java.sql.Date)value).getTime());
        }else if (value instanceof byte[]){
         value =  new String((byte[])value);
        }
        if (value instanceof String){
        	// Time.valueOf takes hh:mm:ss; other text, or one out of range, fails with DSE773.
        	try {
        	return notRolledOver(java.sql.Time.valueOf((String)value), (String) value, type);
        	} catch (IllegalArgumentException e) {
        	throw new DException("DSE773", new Object[] {value, new Integer(type)});
        	}
        }
        throw new DException("DSE773", new Object[] {value, new Integer(type)});
      case TIMESTAMP:
      	if(value instanceof java.sql.Date){
       // Date and Time convert by their millisecond value; a Time made by Time.valueOf yields a
       // Timestamp on 1970-01-01.
       return new java.sql.Timestamp(((java.sql.Date)value).getTime());
        }
        else if(value instanceof java.sql.Time){
          return new java.sql.Timestamp(((java.sql.Time)value).getTime());
        }
        else if(value instanceof java.sql.Timestamp){
          return ( (java.sql.Timestamp) value);
        }
        else if (value instanceof byte[]){
         value =  new String((byte[])value);
        }
        if (value instanceof String){
        	// Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...]; other text, or a day or time
        	// out of range, fails with DSE773.
        	try {
        	return notRolledOver(java.sql.Timestamp.valueOf((String)value), (String) value, type);
        	} catch (IllegalArgumentException e) {
        	throw new DException("DSE773", new Object[] {value, new Integer(type)});
        	}
        }
        throw new DException("DSE773", new Object[] {value, new Integer(type)});
      case BLOB:
      case BINARYLARGEOBJECT:
      case LONGVARBINARY:{
        // Blob values pass through, and String and byte[] are wrapped in a new LobValueBase; no
        // maxLength check applies here.
        if(value instanceof Blob) {
          return value;
        }
        else if (value instanceof String){
          return new LobValueBase( (String) value);
        }
        else if (value instanceof byte[]) {
          return new LobValueBase( (byte[])value);
        }
        else {
          throw new DException("DSE773",new Object[]{value,new Integer(type)});
        }
      }

      case CLOB:
      case CHARACTERLARGEOBJECT:
      case CHARLARGEOBJECT:
      case LONGVARCHAR:
        // Same shape as the BLOB branch, wrapping in ClobValue instead.
        if(value instanceof Clob) {
          return value;
        }
        else if (value instanceof String){
          return new ClobValue( (String) value);
        }
        else if (value instanceof byte[]) {
          return new ClobValue( (byte[])value);
        }
        else {
          throw new DException("DSE773",new Object[]{value,new Integer(type)});
        }

      case BIT: {
        // A Boolean becomes "1" or "0" and still goes through the length check below, while
        // TRUEFALSE returns before that check.
        if(value instanceof Boolean) {
          value = ( (Boolean)value).booleanValue() ? "1" : "0";
        }
        if(value instanceof TRUEFALSE){
            return ((TRUEFALSE )value).booleanValue() ? "1" : "0";
        }

        String stringValue = new StringBuffer().append("").append(value).toString();
        if (maxLength == -1) {
          return stringValue;
        }
        else if (stringValue.length() > maxLength) {
          throw new SizeMisMatchException("DSE773", new Object[] {value, new Integer(type)});
        }
        return stringValue;
      }
        case BITVARYING: {
        // Same steps as BIT.
        if(value instanceof Boolean) {
          value = ( (Boolean)value).booleanValue() ? "1" : "0";
        }
        if(value instanceof TRUEFALSE){
            return ((TRUEFALSE )value).booleanValue() ? "1" : "0";
        }

        String stringValue = new StringBuffer().append("").append(value).toString();
        if (maxLength == -1) {
          return stringValue;
        }
        else if (stringValue.length() > maxLength) {
          throw new SizeMisMatchException("DSE773", new Object[] {value, new Integer(type)});
        }
        return stringValue;
        }
        case VARBINARY:
        case BINARY:{
        	// Non-byte values are encoded from their toString text with the platform default
        	// charset; more bytes than maxLength (-1: no limit) are refused.
        	byte[] bytes = value instanceof byte[] ? (byte[]) value : value.toString().getBytes();
        	if (maxLength != -1 && bytes.length > maxLength) {
        	  throw new SizeMisMatchException("DSE773", new Object[] {value, new Integer(type)});
        	}
        	// A byte[] input is returned as the same array, not a copy.
        	return bytes;

        }

      default:
        // A type code with no branch is refused with DSE1021, which carries the code.
        throw new DException("DSE1021", new Object[] {new Integer(type)});
    }
  }

  /**
   * The whole part of the number, its fraction dropped; DSE773 when it lies outside min..max.
   */
  private static long whole(Object value, java.math.BigDecimal number, int type, long min,
                            long max) throws DException {
    // toBigInteger drops the fraction toward zero, so 32767.9 still fits a short and -1.9 gives
    // -1. Comparing BigIntegers means values far beyond long, such as 1e30, are refused rather
    // than wrapped.
    java.math.BigInteger whole = number.toBigInteger();
    if (whole.compareTo(java.math.BigInteger.valueOf(min)) < 0
        || whole.compareTo(java.math.BigInteger.valueOf(max)) > 0) {
      throw new DException("DSE773", new Object[] {value, new Integer(type)});
    }
    return whole.longValue();
  }

  /**
   * The value valueOf made of the text, unless it rolled a day or time out of range over into the
   * next (2024-02-30 into 2024-03-01): then DSE773. The fields up to the seconds are compared.
   */
  public static Object notRolledOver(Object value, String text, int type) throws DException {
    // Both texts are split on runs of non-digits and compared as numbers, so "2024-3-1" matches
    // the printed "2024-03-01". For "2024-02-30", valueOf gives 2024-03-01, and the month fields 2
    // and 3 differ.
    String[] given = text.trim().split("\\D+");
    String[] made = value.toString().split("\\D+");
    // Only year to seconds are compared: a Timestamp prints its fraction without trailing zeros,
    // so ".50" would come back as 5, against 50.
    for (int i = 0; i < Math.min(given.length, 6); i++) {
      if (Long.parseLong(given[i]) != Long.parseLong(made[i])) {
        throw new DException("DSE773", new Object[] {text, new Integer(type)});
      }
    }
    return value;
  }
}
