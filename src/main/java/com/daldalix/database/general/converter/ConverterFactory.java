/*
 * Hands out a Converter for each stored data type from one shared factory reached through
 * getInstance. Converters that carry no size are created on first request and kept in their own
 * field for reuse. Converters that depend on a size, or on a size and a pad character, are kept in
 * per-kind HashMaps keyed by that value. Each such map is emptied whenever it already holds its
 * limit of entries before a new one goes in, so it never grows past the limit, and a cleared size
 * is simply rebuilt on its next request.
 */
package com.daldalix.database.general.converter;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class returns the converter to convert the optimized and normal values to byte array
 * and vice versa.
 */
public class ConverterFactory implements Serializable{

  /**
   * Set by the first getInstance call; the private constructor means every other caller gets this
   * same object.
   */
  static private ConverterFactory instance = null;

  private IntegerConverter integerConverter = null;
  private ByteConverter2 byteConverter = null;
  private BooleanConverter booleanConverter = null;
  private DecimalConverter decimalConverter = null;
  private CharConverter charConverter = null;
  private ClobConverter clobConverter = null;
  private DateConverter dateConverter = null;
  private DoubleConverter doubleConverter = null;
  private FloatConverter floatConverter = null;
  private LongConverter longConverter = null;
  private RawConverter rawConverter = null;
  private ShortConverter shortConverter = null;
  private TimestampConverter timestampConverter = null;
  /**
   * Created on the first getVarBinaryConverter call, as each cache map is created on first use by
   * its own getter.
   */
  private HashMap varBinaryCaches;

  /**
   * Entry limit for the string and padded char caches; smallCacheSize below is the limit for the
   * fixed bytes and var binary caches.
   */
  private int largeCacheSize=25;
  private HashMap stringCaches;
  private int smallCacheSize=5;
  private HashMap paddedCharCaches,fixedBytesCaches;

  private ConverterFactory() {
  }

  /**
   * Builds the instance on the first call and returns that same one on every later call.
   */
  static public ConverterFactory getInstance() {
    if (instance == null) {
      instance = new ConverterFactory();
    }
    return instance;
  }

  /**
   * As in the other no-argument getters, the assignment inside return stores the new converter in
   * its field so later calls reuse it.
   */
  public Converter getDecimalConverter() {
     if (decimalConverter == null) {
       return decimalConverter = new DecimalConverter();
     }
         return decimalConverter;
   }

  public Converter getFixedBytesConverter(int size) {
	if(fixedBytesCaches==null)
	 fixedBytesCaches=new HashMap();
	Integer i=new Integer(size);
	if(fixedBytesCaches.containsKey(i))
	 return (Converter)fixedBytesCaches.get(i);
	Converter converter=new FixedBytesConverter(size);
   // Example: with 5 sizes cached, asking for a sixth empties the map and then stores only the new
   // converter, leaving 1 entry.
   if (fixedBytesCaches.size()==smallCacheSize) fixedBytesCaches.clear();
	fixedBytesCaches.put(i,converter);

	return converter;
  }
  public Converter getCharConverter() {
         if (charConverter == null) {
           return charConverter = new CharConverter();
         }
         return charConverter;
  }
  public Converter getBooleanConverter() {
    if (booleanConverter == null) {
      return booleanConverter = new BooleanConverter();
    }
    return booleanConverter;
  }
  public Converter getByteConverter() {
    if (byteConverter == null) {
      return byteConverter = new ByteConverter2();
    }
    return byteConverter;
   }
  public Converter getClobConverter() {
         if (clobConverter == null) {
           return clobConverter = new ClobConverter();
         }
         return clobConverter;
  }
  public Converter getDateConverter() {
    if (dateConverter == null) {
      return dateConverter = new DateConverter();
    }
    return dateConverter;
 }
  public Converter getDoubleConverter() {
         if (doubleConverter == null) {
           return doubleConverter = new DoubleConverter();
         }
         return doubleConverter;
  }
  public Converter getFloatConverter() {
    if (floatConverter == null) {
      return  floatConverter = new FloatConverter();
    }
    return floatConverter;
   }
  public Converter getIntegerConverter() {
         if (integerConverter == null) {
           return integerConverter = new IntegerConverter();
         }
         return integerConverter;
  }
  public Converter getLongConverter() {
    if (longConverter == null) {
      return longConverter = new LongConverter();
    }
    return longConverter;
  }
  public Converter getShortConverter() {
         if (shortConverter == null) {
           return shortConverter = new ShortConverter();
         }
         return shortConverter;
  }
  public Converter getRawConverter() {
    if (rawConverter == null) {
      return rawConverter = new RawConverter();
    }
    return rawConverter;
  }
  public Converter getTimestampConverter() {
         if (timestampConverter == null) {
           return timestampConverter = new TimestampConverter();
         }
         return timestampConverter;
  }
  public Converter getVarBinaryConverter(int size) {
    if(varBinaryCaches == null) {
      varBinaryCaches = new HashMap();
    }
    // Integer keys compare by value, so equal sizes find the same entry even though a new Integer
    // is built on each call.
    Integer i = new Integer(size);
    if (varBinaryCaches.containsKey(i)) {
        return (Converter) varBinaryCaches.get(i);
    }
    Converter converter = new VarBinaryConverter(size);
    if (varBinaryCaches.size()==smallCacheSize) varBinaryCaches.clear();
    varBinaryCaches.put(i,converter);

    return converter;
  }
   public Converter getStringConverter(int size) {
	if(stringCaches==null)
	 stringCaches=new HashMap();
	Integer i=new Integer(size);
	if(stringCaches.containsKey(i))
	 return (Converter)stringCaches.get(i);
        FixedStringConverter converter=new FixedStringConverter(size);
        // Unlike the fixed bytes and var binary maps, this one is cleared only once it holds 25
        // entries.
        if (stringCaches.size()==largeCacheSize) stringCaches.clear();
	stringCaches.put(i,converter);
	return converter;
  }

  /**
   * Keyed by size and padWithChar, and cleared at 25 entries.
   */
  public Converter getPaddedCharConverter(int size,char padWithChar) {
	if(paddedCharCaches==null)
	 paddedCharCaches=new HashMap();
	// The char fills the low 16 bits and the size the bits above, so each pair gets its own key;
	// for size 10 and pad char 32 the key is 10 * 65536 + 32 = 655392.
	Long i=new Long(((long)size<<16)|padWithChar);
	if(paddedCharCaches.containsKey(i))
	 return (Converter)paddedCharCaches.get(i);
	PaddedCharConverter converter=new PaddedCharConverter(size,padWithChar);
	   if (paddedCharCaches.size()==largeCacheSize) paddedCharCaches.clear();
	paddedCharCaches.put(i,converter);
	return converter;
  }
}
