/*
 * Declares the metadata of a query's parameters: their count, each parameter's data type and name,
 * the query text, and the subtypes of a type; implementations are Serializable.
 */
package com.daldalix.database.general;

import com.daldalix.database.resource.DException;

import java.io.Serializable;

public interface _ParameterMetaData extends java.io.Serializable {
  public int getParameterCount() throws DException;
  public int getParameterDataType(int parameterIndex) throws DException;
  public String getParameterName(int index) throws DException;
  public String getQuery();
  public int[] getSubType(int type)throws DException;
}
