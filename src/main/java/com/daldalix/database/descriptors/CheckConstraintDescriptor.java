package com.daldalix.database.descriptors;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.Record;
import com.daldalix.database.resource.DException;
import com.daldalix.database.retrievalsystem._RetrievalOperation;
import com.daldalix.database.serversystem._ServerSession;

/**
 * One row of system.Definition_Schema.Check_Constraints, with the domain constraint it belongs
 * to, if any.
 */
public class CheckConstraintDescriptor {
  public String constraint_catalog;
  public String constraint_schema;
  public String constraint_name;
  public DomainConstraintDescriptor domainConstraintDescriptor;

  public CheckConstraintDescriptor() throws DException {
  }

  /**
   * Loads the constraint named by the three name fields.
   */
  public void load(_RetrievalOperation retrievalOperation,
                   _ColumnCharacteristics columnCharacteristics) throws DException {
    throw new UnsupportedOperationException("Method load() not yet implemented.");
  }

  /**
   * Reads constraint_catalog, constraint_schema and constraint_name, the first three columns.
   */
  public void loadDataFromRecord(Record rec, _ServerSession serverSession) throws DException {
    this.constraint_catalog = (String) rec.getObject(0);
    this.constraint_schema = (String) rec.getObject(1);
    this.constraint_name = (String) rec.getObject(2);
  }
}
