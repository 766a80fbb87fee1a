/*
 * A node defining an object within a schema, which is handed the descriptor of that schema through
 * setSchemaDescriptor.
 */
package com.daldalix.database.sql;

import com.daldalix.database.descriptors.SchemaDescriptor;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * An object defined in a schema.
 */
public interface schemaelement extends StatementExecuter {

  public void setSchemaDescriptor(SchemaDescriptor schemaDescriptor) throws DException;
}
