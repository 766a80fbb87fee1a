package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

/**
 * A statement or expression that has parameters: their placeholders and their descriptions.
 */
public interface Parameters {

  public Object[] getParameters(Object object) throws DException;

  public ParameterInfo[] getParameterInfo() throws DException;
}
