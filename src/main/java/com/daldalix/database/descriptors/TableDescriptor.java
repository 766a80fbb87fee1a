package com.daldalix.database.descriptors;

import com.daldalix.database.datadictionarysystem.PrivilegeTable;
import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;
import com.daldalix.database.sql.SqlKeywords;

import java.util.ArrayList;

/**
 * One row of system.Definition_Schema.Tables, with the descriptors of its columns in order and
 * of its constraints. CREATE TABLE fills it and saves it, DROP TABLE loads and deletes it, GRANT
 * grants on it.
 */
public class TableDescriptor {
  public String table_catalog;
  public String table_schema;
  public String table_name;
  public String table_type = "BASE TABLE";
  ArrayList columnDescriptors = new ArrayList();
  ArrayList constraintDescriptors = new ArrayList();

  /**
   * The privileges the creator of a base table receives from _SYSTEM with grant option.
   */
  private static final String[] ownerPrivileges = {SqlKeywords.INSERT, SqlKeywords.UPDATE,
      SqlKeywords.DELETE, SqlKeywords.SELECT, SqlKeywords.REFERENCES, SqlKeywords.TRIGGER};

  private static final String keyCondition =
      " where table_catalog = ? and table_schema = ? and table_name = ?";

  private static final String tableQuery =
      "select table_type from system.Definition_Schema.Tables" + keyCondition;

  /**
   * The rows DROP TABLE deletes besides the constraints, each keyed by the table's catalog,
   * schema and name.
   */
  private static final String[] dropQueries = {
      "delete from system.Definition_Schema.Tables" + keyCondition,
      "delete from system.Definition_Schema.Columns" + keyCondition,
      "delete from system.Definition_Schema.Data_Type_Descriptor where object_catalog = ? and object_schema = ? and object_name = ? and object_type <> 'ROUTINE'",
      "delete from system.Definition_Schema.Key_Column_Usage" + keyCondition,
      "delete from system.Definition_Schema.Table_Constraints" + keyCondition,
      "delete from system.Definition_Schema.Table_Privileges" + keyCondition,
      "delete from system.Definition_Schema.Column_Privileges" + keyCondition,
      "delete from system.Definition_Schema.Triggers where event_object_catalog = ? and event_object_schema = ? and event_object_table = ?",
      "delete from system.Definition_Schema.Views" + keyCondition,
      "delete from system.Definition_Schema.View_Table_Usage where view_catalog = ? and view_schema = ? and view_name = ?",
      "delete from system.Definition_Schema.View_Column_Usage where view_catalog = ? and view_schema = ? and view_name = ?"};

  public void addColumnDescriptor(ColumnDescriptor columnDescriptor) throws DException {
    columnDescriptors.add(columnDescriptor);
  }

  /**
   * The constraint needs its constraint_type, is_deferrable and descriptor; its name and the
   * names of the table are filled by save when not set.
   */
  public void addConstraintDescriptor(TableConstraintDescriptor constraintDescriptor) throws
      DException {
    constraintDescriptors.add(constraintDescriptor);
  }

  public String getQualifiedName() {
    return table_catalog + "." + table_schema + "." + table_name;
  }

  /**
   * Saves the table, its columns numbered from 1 in order, its primary key and unique
   * constraints, then its foreign keys. The creator of a base table receives every privilege on
   * it. A table that exists fails with DSE1260.
   */
  public void save(_ServerSession serverSession) throws DException {
    if (SqlSchemaConstants.getRetriever(serverSession, tableQuery, new Object[] {table_catalog,
                                        table_schema, table_name}).getIterator().first()) {
      throw new DException("DSE1260", new Object[] {getQualifiedName()});
    }
    SqlSchemaConstants.insert(serverSession, "system.Definition_Schema.Tables", null,
                              new Object[] {table_catalog, table_schema, table_name, table_type});
    for (int i = 0; i < columnDescriptors.size(); i++) {
      ColumnDescriptor column = (ColumnDescriptor) columnDescriptors.get(i);
      column.table_catalog = table_catalog;
      column.table_schema = table_schema;
      column.table_name = table_name;
      column.ordinal_position = new Integer(i + 1);
      column.save(serverSession);
    }
    saveConstraints(serverSession, true);
    saveConstraints(serverSession, false);
    if (!SqlKeywords.VIEW.equalsIgnoreCase(table_type)) {
      for (int i = 0; i < ownerPrivileges.length; i++) {
        grant(serverSession, "_SYSTEM", serverSession.getCurrentUser(), ownerPrivileges[i],
              "YES");
      }
    }
  }

  /**
   * Unnamed constraints are named table_name + "_" + their number from 1. A foreign key makes
   * the referenced table read its referencing keys again.
   */
  private void saveConstraints(_ServerSession serverSession, boolean unique) throws DException {
    for (int i = 0; i < constraintDescriptors.size(); i++) {
      TableConstraintDescriptor constraint = (TableConstraintDescriptor) constraintDescriptors.
          get(i);
      if (unique == constraint.constraintDescriptor instanceof UniqueConstraintDescriptor) {
        constraint.constraint_catalog = table_catalog;
        constraint.constraint_schema = table_schema;
        if (constraint.constraint_name == null) {
          constraint.constraint_name = table_name + "_" + (i + 1);
        }
        constraint.table_catalog = table_catalog;
        constraint.table_schema = table_schema;
        constraint.table_name = table_name;
        constraint.save(serverSession);
        if (!unique) {
          serverSession.getDataDictionary().getReferencedConstraintCharacteristics( (
              (ReferentialConstraintDescriptor) constraint.constraintDescriptor).referencedTable,
              constraint.is_deferrable.equalsIgnoreCase("YES")).removeConstraintForTable(
              getQualifiedName());
        }
      }
    }
  }

  /**
   * Grants a privilege on the table, with the column privileges of the same type on every column
   * for SELECT, INSERT, UPDATE and REFERENCES. The columns are those added or loaded.
   */
  public void grant(_ServerSession serverSession, String grantor, String grantee,
                    String privilegeType, String isGrantable) throws DException {
    if (!privilegeType.equalsIgnoreCase(SqlKeywords.DELETE) &&
        !privilegeType.equalsIgnoreCase(SqlKeywords.TRIGGER)) {
      for (int i = 0; i < columnDescriptors.size(); i++) {
        ColumnPrivilegeDescriptor column = new ColumnPrivilegeDescriptor();
        column.grantor = grantor;
        column.grantee = grantee;
        column.object_catalog = table_catalog;
        column.object_schema = table_schema;
        column.object_name = table_name;
        column.column_name = ( (ColumnDescriptor) columnDescriptors.get(i)).column_name;
        column.privilege_type = privilegeType;
        column.is_grantable = isGrantable;
        column.save(serverSession);
      }
    }
    TablePrivilegesDescriptor table = new TablePrivilegesDescriptor();
    table.grantor = grantor;
    table.grantee = grantee;
    table.object_catalog = table_catalog;
    table.object_schema = table_schema;
    table.object_name = table_name;
    table.privilege_type = privilegeType;
    table.is_grantable = isGrantable;
    table.with_hierarchy = "NO";
    table.save(serverSession);
  }

  /**
   * Reads table_type and the names of the columns of the table the three name fields give.
   * DSE1261 when there is no such table.
   */
  public void load(_ServerSession serverSession) throws DException {
    Object[] key = new Object[] {table_catalog, table_schema, table_name};
    _TableRetriever retriever = SqlSchemaConstants.getRetriever(serverSession, tableQuery, key);
    TableIterator iterator = retriever.getIterator();
    if (!iterator.first()) {
      throw new DException("DSE1261", new Object[] {getQualifiedName()});
    }
    Record record = new Record(retriever.getRecordReader());
    record.setObject(iterator.getObject());
    table_type = (String) record.getObject(0);
    String[] names = TableConstraintDescriptor.getFirstColumn(SqlSchemaConstants.getRetriever(
        serverSession, "select column_name from system.Definition_Schema.Columns" +
        keyCondition + " order by ordinal_position", key));
    columnDescriptors.clear();
    for (int i = 0; i < names.length; i++) {
      ColumnDescriptor column = new ColumnDescriptor();
      column.column_name = names[i];
      columnDescriptors.add(column);
    }
  }

  /**
   * Deletes the rows of the table, its columns, constraints, privileges and triggers, then the
   * table itself, and makes the data dictionary forget it.
   */
  public void delete(_ServerSession serverSession) throws DException {
    _ServerSession systemSession = SqlSchemaConstants.getSystemSession(serverSession);
    Object[] key = new Object[] {table_catalog, table_schema, table_name};
    _TableRetriever retriever = SqlSchemaConstants.getRetriever(serverSession,
        "select constraint_catalog, constraint_schema, constraint_name from system.Definition_Schema.Table_Constraints" +
        keyCondition + " and constraint_type = 'FOREIGN KEY'", key);
    TableIterator iterator = retriever.getIterator();
    if (iterator.first()) {
      Record record = new Record(retriever.getRecordReader());
      do {
        record.setObject(iterator.getObject());
        systemSession.executeUpdate("delete from system.Definition_Schema.Referential_Constraints where constraint_catalog = ? and constraint_schema = ? and constraint_name = ?",
                                    record.getObject());
      } while (iterator.next());
    }
    for (int i = 0; i < dropQueries.length; i++) {
      systemSession.executeUpdate(dropQueries[i], key);
    }
    String name = getQualifiedName();
    serverSession.deleteTable(name, true);
    _DataDictionary dataDictionary = serverSession.getDataDictionary();
    dataDictionary.removeTable(name);
    PrivilegeTable.privilegesChanged();
  }
}
