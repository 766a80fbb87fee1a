package com.daldalix.database.descriptors;

import com.daldalix.database.general.Record;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;

/**
 * One row of system.Definition_Schema.Table_Privileges: grantor, grantee, table_catalog,
 * table_schema, table_name, privilege_type, is_grantable, with_hierarchy.
 */
public class TablePrivilegesDescriptor extends PrivilegeDescriptor {
  public String privilege_type;
  public String with_hierarchy;

  public TablePrivilegesDescriptor() throws DException {
    super();
  }

  public void loadDataFromRecord(Record rec, _ServerSession serverSession) throws DException {
    Object[] parameters = (Object[]) rec.getObject();
    this.grantor = parameters[0];
    this.grantee = parameters[1];
    this.object_catalog = (String) parameters[2];
    this.object_schema = (String) parameters[3];
    this.object_name = (String) parameters[4];
    this.privilege_type = (String) parameters[5];
    this.is_grantable = (String) parameters[6];
    this.with_hierarchy = (String) parameters[7];
  }

  public int hashCode() {
    return hash(privilege_type) * 3 + hash(grantee) * 5 + hash(grantor) * 7 +
        hash(object_catalog) * 11 + hash(object_schema) * 13 + hash(object_name) * 17;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof TablePrivilegesDescriptor)) {
      return false;
    }
    TablePrivilegesDescriptor descriptor = (TablePrivilegesDescriptor) obj;
    return same(privilege_type, descriptor.privilege_type) && same(grantee, descriptor.grantee) &&
        same(grantor, descriptor.grantor) && same(object_catalog, descriptor.object_catalog) &&
        same(object_schema, descriptor.object_schema) &&
        same(object_name, descriptor.object_name) &&
        same(is_grantable, descriptor.is_grantable) &&
        same(with_hierarchy, descriptor.with_hierarchy);
  }
}
