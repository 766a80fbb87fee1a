package com.daldalix.database.descriptors;

import com.daldalix.database.general.Record;
import com.daldalix.database.resource.DException;

/**
 * One row of system.Definition_Schema.Domain_Constraints: a constraint on a domain.
 */
public class DomainConstraintDescriptor {
  public String constraint_catalog;
  public String constraint_schema;
  public String constraint_name;

  public DomainConstraintDescriptor() throws DException {
  }

  /**
   * Reads constraint_catalog, constraint_schema and constraint_name, the first three columns.
   */
  public void loadDataFromRecord(Record rec) throws DException {
    this.constraint_catalog = (String) rec.getObject(0);
    this.constraint_schema = (String) rec.getObject(1);
    this.constraint_name = (String) rec.getObject(2);
  }
}
