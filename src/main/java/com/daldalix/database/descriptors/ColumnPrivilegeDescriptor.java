/*
 * Models one column privilege as a row of Column_Privileges. save writes the grant fields from
 * PrivilegeDescriptor plus column and privilege type, and loadDataFromRecord reads them back by
 * the same positions. equals and hashCode cover the fields that identify a grant, so these objects
 * can serve as keys.
 */
package com.daldalix.database.descriptors;

import com.daldalix.database.general.Record;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;

/**
 * One row of system.Definition_Schema.Column_Privileges: grantor, grantee, table_catalog,
 * table_schema, table_name, column_name, privilege_type, is_grantable.
 */
public class ColumnPrivilegeDescriptor extends PrivilegeDescriptor {
  public String column_name;
  public String privilege_type;

  public ColumnPrivilegeDescriptor() throws DException {
    super();
  }

  /**
   * Values in the column order of Column_Privileges, the order loadDataFromRecord reads.
   */
  public void save(_ServerSession serverSession) throws DException {
    SqlSchemaConstants.insert(serverSession, "system.Definition_Schema.Column_Privileges", null,
                              new Object[] {grantor, grantee, object_catalog, object_schema,
                              object_name, column_name, privilege_type, is_grantable});
  }

  public void loadDataFromRecord(Record rec, _ServerSession serverSession) throws DException {
    // loadGrantFromRecord fills positions 0 to 4 and returns the whole row, so the column-specific
    // values come from positions 5 to 7.
    Object[] parameters = loadGrantFromRecord(rec);
    this.column_name = (String) parameters[5];
    this.privilege_type = (String) parameters[6];
    this.is_grantable = (String) parameters[7];
  }

  public int hashCode() {
    // is_grantable is left out of the hash but checked in equals; equal objects still hash alike.
    return hash(privilege_type) * 3 + hashOfGrant() + hash(column_name) * 19;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof ColumnPrivilegeDescriptor)) {
      return false;
    }
    ColumnPrivilegeDescriptor descriptor = (ColumnPrivilegeDescriptor) obj;
    // same treats two nulls as equal. Because sameGrant compares is_grantable, one privilege
    // granted with and without grant option gives two distinct keys.
    return same(privilege_type, descriptor.privilege_type) && sameGrant(descriptor) &&
        same(column_name, descriptor.column_name);
  }
}
