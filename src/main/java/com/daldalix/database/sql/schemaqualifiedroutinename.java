/*
 * A routine name node that gives its identifier, schema and catalog apart, each read through its
 * own getter.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * A routine name, qualified by schema and catalog.
 */
public interface schemaqualifiedroutinename extends StatementExecuter {

  public String getIdentifierName() throws DException;

  public String getSchemaName() throws DException;

  public String getCatalogName() throws DException;
}
