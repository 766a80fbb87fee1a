/*
 * Holds a catalog, schema and name as public fields and joins them with dots. A null part shows up
 * as the text null in the joined identifier.
 */
package com.daldalix.database.general;

/**
 * A name qualified by its catalog and schema.
 */
public class QualifiedIdentifier {

  public String catalog;
  public String schema;
  public String name;

  public QualifiedIdentifier(String catalog, String schema, String name) {
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * catalog.schema.name
   */
  public String getIdentifier() {
    return catalog + "." + schema + "." + name;
  }
}
