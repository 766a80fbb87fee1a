package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * Designates a routine by its catalog, schema and name.
 */
public interface specificroutinedesignator extends StatementExecuter {

  public Object get_catalog_name() throws DException;

  public Object get_schema_name() throws DException;

  public Object get_object_name() throws DException;
}
