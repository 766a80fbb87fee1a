package com.daldalix.database.descriptors;

import com.daldalix.database.general.Record;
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

  /**
   * Takes grantor, grantee, catalog, schema and name of the object from the first five values of
   * the record's row, the order every privilege table begins with, and returns the row.
   */
  Object[] loadGrantFromRecord(Record rec) throws DException {
    Object[] parameters = rec.getObject();
    grantor = parameters[0];
    grantee = parameters[1];
    object_catalog = (String) parameters[2];
    object_schema = (String) parameters[3];
    object_name = (String) parameters[4];
    return parameters;
  }

  /**
   * The part of hashCode that grantee, grantor and the object's name give.
   */
  int hashOfGrant() {
    return hash(grantee) * 5 + hash(grantor) * 7 + hash(object_catalog) * 11 +
        hash(object_schema) * 13 + hash(object_name) * 17;
  }

  /**
   * Whether the other privilege has the same grantor, grantee, object and is_grantable.
   */
  boolean sameGrant(PrivilegeDescriptor other) {
    return same(grantee, other.grantee) && same(grantor, other.grantor) &&
        same(object_catalog, other.object_catalog) && same(object_schema, other.object_schema) &&
        same(object_name, other.object_name) && same(is_grantable, other.is_grantable);
  }
}
