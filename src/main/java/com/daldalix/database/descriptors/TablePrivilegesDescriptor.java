package com.daldalix.database.descriptors;

import com.daldalix.database.datadictionarysystem.PrivilegeTable;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;

/**
 * One row of system.Definition_Schema.Table_Privileges: grantor, grantee, table_catalog,
 * table_schema, table_name, privilege_type, is_grantable, with_hierarchy.
 */
public class TablePrivilegesDescriptor extends PrivilegeDescriptor {
  public String privilege_type;
  public String with_hierarchy;

  /**
   * The key of the row: grantor, grantee, table_catalog, table_schema, table_name, privilege_type.
   */
  private static final String keyCondition = " where grantor = ? and grantee = ? and table_catalog = ? and table_schema = ? and table_name = ? and privilege_type = ?";

  public TablePrivilegesDescriptor() throws DException {
    super();
  }

  /**
   * Reads is_grantable and with_hierarchy of the grant the six key fields name. DSE1262 when it
   * was never made.
   */
  public void load(_ServerSession serverSession) throws DException {
    _TableRetriever retriever = SqlSchemaConstants.getRetriever(serverSession,
        "select is_grantable, with_hierarchy from system.Definition_Schema.Table_Privileges" +
        keyCondition, getKey());
    TableIterator iterator = retriever.getIterator();
    if (!iterator.first()) {
      throw new DException("DSE1262", new Object[] {privilege_type, grantee, object_name});
    }
    Record record = new Record(retriever.getRecordReader());
    record.setObject(iterator.getObject());
    is_grantable = (String) record.getObject(0);
    with_hierarchy = (String) record.getObject(1);
  }

  /**
   * Values in the column order of Table_Privileges, the order loadDataFromRecord reads. A grant
   * made again stays one row, which gains the grant option when given it.
   */
  public void save(_ServerSession serverSession) throws DException {
    Object[] key = getKey();
    if (!SqlSchemaConstants.getRetriever(serverSession, "select is_grantable from"
        + " system.Definition_Schema.Table_Privileges" + keyCondition, key).getIterator().first()) {
      SqlSchemaConstants.insert(serverSession, "system.Definition_Schema.Table_Privileges", null,
                                new Object[] {grantor, grantee, object_catalog, object_schema,
                                object_name, privilege_type, is_grantable, with_hierarchy});
    }
    else if ("YES".equalsIgnoreCase(is_grantable)) {
      SqlSchemaConstants.getSystemSession(serverSession).executeUpdate("update"
          + " system.Definition_Schema.Table_Privileges set is_grantable = ?" + keyCondition,
          new Object[] {is_grantable, key[0], key[1], key[2], key[3], key[4], key[5]});
    }
    PrivilegeTable.privilegesChanged();
  }

  /**
   * Deletes the column privileges of the same type that came with the grant on the given
   * columns, or on all when null, and the grant once none of them is left.
   */
  public void delete(_ServerSession serverSession, String[] columns) throws DException {
    _ServerSession systemSession = SqlSchemaConstants.getSystemSession(serverSession);
    Object[] key = getKey();
    String columnPrivileges = "system.Definition_Schema.Column_Privileges" + keyCondition;
    for (int i = 0; columns != null && i < columns.length; i++) {
      systemSession.executeUpdate("delete from " + columnPrivileges + " and column_name = ?",
          new Object[] {key[0], key[1], key[2], key[3], key[4], key[5], columns[i]});
    }
    if (columns == null || !SqlSchemaConstants.getRetriever(serverSession,
        "select column_name from " + columnPrivileges, key).getIterator().first()) {
      systemSession.executeUpdate("delete from system.Definition_Schema.Table_Privileges" +
                                  keyCondition, key);
      systemSession.executeUpdate("delete from " + columnPrivileges, key);
    }
    PrivilegeTable.privilegesChanged();
  }

  private Object[] getKey() {
    return new Object[] {grantor, grantee, object_catalog, object_schema, object_name,
        privilege_type};
  }

  public void loadDataFromRecord(Record rec, _ServerSession serverSession) throws DException {
    Object[] parameters = loadGrantFromRecord(rec);
    this.privilege_type = (String) parameters[5];
    this.is_grantable = (String) parameters[6];
    this.with_hierarchy = (String) parameters[7];
  }

  public int hashCode() {
    return hash(privilege_type) * 3 + hashOfGrant();
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof TablePrivilegesDescriptor)) {
      return false;
    }
    TablePrivilegesDescriptor descriptor = (TablePrivilegesDescriptor) obj;
    return same(privilege_type, descriptor.privilege_type) && sameGrant(descriptor) &&
        same(with_hierarchy, descriptor.with_hierarchy);
  }
}
