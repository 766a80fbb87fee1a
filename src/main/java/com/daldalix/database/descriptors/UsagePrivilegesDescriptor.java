package com.daldalix.database.descriptors;

import com.daldalix.database.general.Record;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;

/**
 * One row of system.Definition_Schema.Usage_Privileges: grantor, grantee, object_catalog,
 * object_schema, object_name, object_type, is_grantable.
 */
public class UsagePrivilegesDescriptor extends PrivilegeDescriptor {
  public String object_type;

  public UsagePrivilegesDescriptor() throws DException {
    super();
  }

  public void loadDataFromRecord(Record rec, _ServerSession serverSession) throws DException {
    Object[] parameters = (Object[]) rec.getObject();
    this.grantor = parameters[0];
    this.grantee = parameters[1];
    this.object_catalog = (String) parameters[2];
    this.object_schema = (String) parameters[3];
    this.object_name = (String) parameters[4];
    this.object_type = (String) parameters[5];
    this.is_grantable = (String) parameters[6];
  }

  public int hashCode() {
    return hash(object_type) * 3 + hash(grantee) * 5 + hash(grantor) * 7 +
        hash(object_catalog) * 11 + hash(object_schema) * 13 + hash(object_name) * 17;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof UsagePrivilegesDescriptor)) {
      return false;
    }
    UsagePrivilegesDescriptor descriptor = (UsagePrivilegesDescriptor) obj;
    return same(object_type, descriptor.object_type) && same(grantee, descriptor.grantee) &&
        same(grantor, descriptor.grantor) && same(object_catalog, descriptor.object_catalog) &&
        same(object_schema, descriptor.object_schema) &&
        same(object_name, descriptor.object_name) &&
        same(is_grantable, descriptor.is_grantable);
  }
}
