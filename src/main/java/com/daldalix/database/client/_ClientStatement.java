package com.daldalix.database.client;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.resource.DException;

import java.sql.SQLException;

/**
 * A statement prepared for a client. A select gives a buffered result, which filter columns can
 * narrow without running the query again.
 */
public interface _ClientStatement {
  public _ColumnCharacteristics getColumnCharacteristics() throws SQLException;
  public void setFilterColumns(String[] filterColumns) throws SQLException;
  public Object execute(Object[] parameters) throws SQLException;
  public int getParameterCount() throws SQLException;
  public Object[] convertParameters(Object[] parameters) throws DException, SQLException;
}
