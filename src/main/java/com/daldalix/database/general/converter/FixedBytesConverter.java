/*
 * Turns a String or byte array into bytes no longer than the maxLength given at construction, and
 * returns stored bytes unchanged.
 */
package com.daldalix.database.general.converter;

import com.daldalix.database.general.SizeMisMatchException;
import com.daldalix.database.resource.DException;

public class FixedBytesConverter implements Converter {
  private int maxLength;
  public FixedBytesConverter(int maxLength) {

	this.maxLength=maxLength;
  }

  public byte[] toBytes(Object value) throws DException {
    if (value == null)return null;
    byte buffer[]=null;
	if (value instanceof String) {
      buffer = ((String)value).getBytes();
	}
	else if (value instanceof byte[]) {
	  buffer = (byte[])value;
	}
	else{
      throw new DException("DSE1105",new Object[]{value});
	}
	int currentlength=buffer.length;
	if(currentlength>maxLength){
	  // For a String the error reports its char count, not the encoded byte count that was
	  // actually checked.
	  throw new SizeMisMatchException("DSE1166",
				   new Object[] {
							  new Integer(value instanceof String ? ((String) value).length() : currentlength),
							  new Integer(maxLength)});
	}
	else if(buffer.length==maxLength){
	  return buffer;
	}
	// A shorter buffer is copied into a new array of its own length, so no padding is added; an
	// exact-length byte[] input is returned as the same array.
	byte temp[]=new byte[currentlength];
	System.arraycopy(buffer,0,temp,0,buffer.length);
	return temp;
  }

  /**
   *
   * @param value byte[]
   * @return Object
   * @throws DException
   */
  public Object fromBytes(byte[] value) throws DException {
   return value;
  }
}
