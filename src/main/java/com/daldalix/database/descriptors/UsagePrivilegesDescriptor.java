/*
 * Reads a Usage_Privileges row through loadGrantFromRecord of PrivilegeDescriptor, which returns
 * the row's values, then copies the entries at indexes 5 and 6. Two descriptors are equal, and
 * hash, by object_type together with their grant.
 */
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
    Object[] parameters = loadGrantFromRecord(rec);
    this.object_type = (String) parameters[5];
    this.is_grantable = (String) parameters[6];
  }

  public int hashCode() {
    // Built from the same two parts that equals compares, so descriptors equals accepts hash alike
    // as long as hash and hashOfGrant agree with same and sameGrant.
    return hash(object_type) * 3 + hashOfGrant();
  }

  public boolean equals(Object obj) {
    // Any other type, a plain PrivilegeDescriptor included, is never equal.
    if (!(obj instanceof UsagePrivilegesDescriptor)) {
      return false;
    }
    UsagePrivilegesDescriptor descriptor = (UsagePrivilegesDescriptor) obj;
    return same(object_type, descriptor.object_type) && sameGrant(descriptor);
  }
}
