/*
 * Holds the written parts of a dotted table name and reads them from the end, so the last
 * identifier is the table, the one before it the schema and the one before that the catalog. run
 * gives all written parts as a String[] and the getters give one part each. getQualifiedName fills
 * a missing catalog or schema from the session.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;

/**
 * A table name, [[catalog.]schema.]table. The parts not given are null.
 */
public class tablename implements StatementExecuter {

  public identifier[] identifiers;

  public Object clone() throws CloneNotSupportedException {
    return this;
  }

  public String toString() {
    return columnreference.toString(identifiers);
  }

  /**
   * The names of the parts written, without their quotes.
   */
  public Object run(Object object) throws DException {
    return columnreference.getNames(identifiers);
  }

  /**
   * fromEnd 0 is the last identifier: with schema.table, 0 gives table, 1 gives schema, and 2
   * gives null because only two parts exist.
   */
  private String getPart(int fromEnd) throws DException {
    return identifiers.length > fromEnd
        ? (String) identifiers[identifiers.length - 1 - fromEnd].run(null) : null;
  }

  public String getCatalogName() throws DException {
    return getPart(2);
  }

  public String getSchemaName() throws DException {
    return getPart(1);
  }

  public String getTableName() throws DException {
    return getPart(0);
  }

  /**
   * catalog.schema.table, the parts not written taken from the session.
   */
  public String getQualifiedName(_ServerSession serverSession) throws DException {
    String catalog = getCatalogName();
    String schema = getSchemaName();
    return (catalog == null ? serverSession.getCurrentCatalog() : catalog) + "."
        + (schema == null ? serverSession.getCurrentSchema() : schema) + "." + getTableName();
  }

  public TableDetails getTableDetails() throws DException {
    TableDetails tableDetails = new TableDetails();
    tableDetails.setTableName((String[]) run(null));
    return tableDetails;
  }
}
