/*
 * Keeps a statement's text and its ParameterInfo array, and answers the parameter count, data type
 * and name by reading that array.
 */
package com.daldalix.database.serversystem;

import com.daldalix.database.general._ParameterMetaData;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.ParameterInfo;

/**
 * The "?" parameters of one compiled statement: their names and data types, in text order.
 */
public class ParameterMetaData implements _ParameterMetaData {
  private String query;
  private ParameterInfo[] parameterInfo;

  /**
   * The array is stored as passed, not copied, so later changes to it show through here.
   */
  public ParameterMetaData(String query, ParameterInfo[] parameterInfo) {
    this.query = query;
    this.parameterInfo = parameterInfo;
  }

  public int getParameterCount() throws DException {
    return parameterInfo.length;
  }

  /**
   * Indexes are zero-based and go straight into the array, so an index out of range throws
   * ArrayIndexOutOfBoundsException rather than a DException.
   */
  public int getParameterDataType(int parameterIndex) throws DException {
    return parameterInfo[parameterIndex].getDataType();
  }

  public String getParameterName(int index) throws DException {
    return parameterInfo[index].getName();
  }

  public String getQuery() {
    return query;
  }

  public int[] getSubType(int type) throws DException {
    throw new UnsupportedOperationException("Method getSubType() not yet implemented.");
  }
}
