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
    Object[] parameters = (Object[]) rec.getObject();
    this.grantor = parameters[0];
    this.grantee = parameters[1];
    this.object_catalog = (String) parameters[2];
    this.object_schema = (String) parameters[3];
    this.object_name = (String) parameters[4];
    this.column_name = (String) parameters[5];
    this.privilege_type = (String) parameters[6];
    this.is_grantable = (String) parameters[7];
  }

  public int hashCode() {
    return hash(privilege_type) * 3 + hash(grantee) * 5 + hash(grantor) * 7 +
        hash(object_catalog) * 11 + hash(object_schema) * 13 + hash(object_name) * 17 +
        hash(column_name) * 19;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof ColumnPrivilegeDescriptor)) {
      return false;
    }
    ColumnPrivilegeDescriptor descriptor = (ColumnPrivilegeDescriptor) obj;
    return same(privilege_type, descriptor.privilege_type) && same(grantee, descriptor.grantee) &&
        same(grantor, descriptor.grantor) && same(object_catalog, descriptor.object_catalog) &&
        same(object_schema, descriptor.object_schema) &&
        same(object_name, descriptor.object_name) &&
        same(column_name, descriptor.column_name) &&
        same(is_grantable, descriptor.is_grantable);
  }
}
