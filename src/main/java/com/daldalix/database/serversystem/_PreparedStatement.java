package com.daldalix.database.serversystem;

import com.daldalix.database.general.QueryInfo;
import com.daldalix.database.resource.DException;

/**
 * A statement compiled once on a connection and run many times with new parameter values.
 */
public interface _PreparedStatement {
  public Object execute(Object[] parameters) throws DException;
  public int getParameterCount();
  public QueryInfo getQueryInfo();
}
