package com.daldalix.database.descriptors;

import com.daldalix.database.general.Record;
import com.daldalix.database.resource.DException;

/**
 * One row of system.Definition_Schema.Table_Constraints, with the descriptor of the constraint
 * itself.
 */
public class TableConstraintDescriptor {
  public String constraint_name;
  public String constraint_type;
  public Object constraintDescriptor;

  public TableConstraintDescriptor() throws DException {
  }

  /**
   * Reads constraint_name and constraint_type, the third and fourth columns after
   * constraint_catalog and constraint_schema.
   */
  public void loadDataFromRecord(Record rec) throws DException {
    this.constraint_name = (String) rec.getObject(2);
    this.constraint_type = (String) rec.getObject(3);
  }
}
