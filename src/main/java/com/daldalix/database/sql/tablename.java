package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * A table name, [[catalog.]schema.]table. The parts not given are null.
 */
public class tablename implements StatementExecuter {

  public Object clone() throws CloneNotSupportedException {
    throw new UnsupportedOperationException("pending");
  }

  public String toString() {
    throw new UnsupportedOperationException("pending");
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public String getCatalogName() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public String getSchemaName() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public String getTableName() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public TableDetails getTableDetails() throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
