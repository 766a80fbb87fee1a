package com.daldalix.database.descriptors;

import com.daldalix.database.resource.DException;

/**
 * One granted privilege on an object, from grantor to grantee. Each kind of privilege row
 * extends it; instances serve as keys of the privilege graph.
 */
public abstract class PrivilegeDescriptor {
  public String object_catalog;
  public String object_schema;
  public String object_name;
  public String is_grantable;
  public Object grantor;
  public Object grantee;

  public PrivilegeDescriptor() throws DException {
  }

  public String getGrantor() {
    return (String) grantor;
  }

  public String getGrantee() {
    return (String) grantee;
  }

  /**
   * Tells whether name is in list, ignoring case. A null list holds nothing.
   */
  protected boolean isInList(String name, String[] list) {
    if (list == null) {
      return false;
    }
    for (int i = 0; i < list.length; i++) {
      if (list[i].equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Two nulls count as equal.
   */
  static boolean same(Object value1, Object value2) {
    return value1 == null ? value2 == null : value1.equals(value2);
  }

  static int hash(Object value) {
    return value == null ? 0 : value.hashCode();
  }
}
