/*
 * Holds one row of the role authorization table, filled positionally from a record, and compares
 * rows through the hash and same helpers of PrivilegeDescriptor.
 */
package com.daldalix.database.descriptors;

import com.daldalix.database.general.Record;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;

/**
 * One row of system.Definition_Schema.Role_Authorization_Descriptors: role_name, grantee,
 * grantor, is_grantable.
 */
public class RoleAuthorizationDescriptor {
  public String role_name;
  public String grantee;
  public String grantor;
  public String is_grantable;

  public RoleAuthorizationDescriptor() throws DException {
  }

  public String getGrantor() {
    return grantor;
  }

  public String getGrantee() {
    return grantee;
  }

  /**
   * Columns are read by position: 0 role_name, 1 grantee, 2 grantor, 3 is_grantable. The session
   * argument is not read here.
   */
  public void loadDataFromRecord(Record rec, _ServerSession serverSession) throws DException {
    Object[] parameters = rec.getObject();
    this.role_name = (String) parameters[0];
    this.grantee = (String) parameters[1];
    this.grantor = (String) parameters[2];
    this.is_grantable = (String) parameters[3];
  }

  /**
   * is_grantable is left out, so rows differing only in it hash alike; equal rows still get equal
   * hashes.
   */
  public int hashCode() {
    return PrivilegeDescriptor.hash(role_name) * 3 + PrivilegeDescriptor.hash(grantee) * 5 +
        PrivilegeDescriptor.hash(grantor) * 7;
  }

  public boolean equals(Object obj) {
    // instanceof is false for null, so null and other types are unequal.
    if (!(obj instanceof RoleAuthorizationDescriptor)) {
      return false;
    }
    RoleAuthorizationDescriptor descriptor = (RoleAuthorizationDescriptor) obj;
    return PrivilegeDescriptor.same(role_name, descriptor.role_name) &&
        PrivilegeDescriptor.same(grantee, descriptor.grantee) &&
        PrivilegeDescriptor.same(grantor, descriptor.grantor) &&
        PrivilegeDescriptor.same(is_grantable, descriptor.is_grantable);
  }
}
