package com.daldalix.database.descriptors;

import com.daldalix.database.datadictionarysystem.ParsedQueryGetter;
import com.daldalix.database.datadictionarysystem.PrivilegeTable;
import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datadictionarysystem._ReferentialConstraint;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;
import com.daldalix.database.sql.SqlKeywords;
import com.daldalix.database.utility.P;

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

  /**
   * The rows a foreign key of another table has besides those of the table, keyed by the
   * constraint's catalog, schema and name.
   */
  private static final String[] dropConstraintQueries = {
      "delete from system.Definition_Schema.Referential_Constraints where constraint_catalog = ? and constraint_schema = ? and constraint_name = ?",
      "delete from system.Definition_Schema.Key_Column_Usage where constraint_catalog = ? and constraint_schema = ? and constraint_name = ?",
      "delete from system.Definition_Schema.Table_Constraints where constraint_catalog = ? and constraint_schema = ? and constraint_name = ?"};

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
   * constraints, then its foreign keys, once checkConstraints passes. The creator of a base table
   * receives every privilege on it. A table that exists fails with DSE1260.
   */
  public void save(_ServerSession serverSession) throws DException {
    checkConstraints();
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
              "YES", null);
      }
    }
  }

  /**
   * Each key column must be a column of the table (DSE1130 names it), and a table has one primary
   * key at most (DSE1263).
   */
  private void checkConstraints() throws DException {
    String[] names = new String[columnDescriptors.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = ( (ColumnDescriptor) columnDescriptors.get(i)).column_name;
    }
    boolean primary = false;
    for (int i = 0; i < constraintDescriptors.size(); i++) {
      TableConstraintDescriptor constraint = (TableConstraintDescriptor) constraintDescriptors.
          get(i);
      if (constraint.constraint_type.equalsIgnoreCase("PRIMARY KEY")) {
        if (primary) {
          throw new DException("DSE1263", new Object[] {getQualifiedName()});
        }
        primary = true;
      }
      String[] columns = constraint.constraintDescriptor instanceof UniqueConstraintDescriptor
          ? ( (UniqueConstraintDescriptor) constraint.constraintDescriptor).columnNames
          : ( (ReferentialConstraintDescriptor) constraint.constraintDescriptor).columnNames;
      for (int j = 0; j < columns.length; j++) {
        if (P.indexOfIgnoreCase(names, columns[j]) == -1) {
          throw new DException("DSE1130", new Object[] {columns[j]});
        }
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
   * Grants a privilege on the table, with the column privileges of the same type on the given
   * columns, or on every column when null, for SELECT, INSERT, UPDATE and REFERENCES. The columns
   * are those added or loaded.
   */
  public void grant(_ServerSession serverSession, String grantor, String grantee,
                    String privilegeType, String isGrantable, String[] columns) throws
      DException {
    if (!privilegeType.equalsIgnoreCase(SqlKeywords.DELETE) &&
        !privilegeType.equalsIgnoreCase(SqlKeywords.TRIGGER)) {
      for (int i = 0; i < columnDescriptors.size(); i++) {
        if (columns != null && P.indexOfIgnoreCase(columns, ( (ColumnDescriptor)
            columnDescriptors.get(i)).column_name) == -1) {
          continue;
        }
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
   * table itself, and makes the data dictionary forget it. The views that use the table, the
   * foreign keys of other tables that reference it and the triggers of other tables whose
   * statement writes to it go first with cascade, and else make the drop fail (DSE1266 names the
   * table and the view, constraint or trigger). The tables its foreign keys reference forget them.
   */
  public void delete(_ServerSession serverSession, boolean cascade) throws DException {
    _ServerSession systemSession = SqlSchemaConstants.getSystemSession(serverSession);
    Object[] key = new Object[] {table_catalog, table_schema, table_name};
    String name = getQualifiedName();
    _DataDictionary dataDictionary = serverSession.getDataDictionary();
    _TableRetriever views = SqlSchemaConstants.getRetriever(serverSession, ParsedQueryGetter.
        getViews(), new Object[] {table_name, table_schema, table_catalog});
    ArrayList dependents = new ArrayList();
    TableIterator viewIterator = views.getIterator();
    if (viewIterator.first()) {
      Record record = new Record(views.getRecordReader());
      do {
        record.setObject(viewIterator.getObject());
        TableDescriptor view = new TableDescriptor();
        view.table_catalog = (String) record.getObject(0);
        view.table_schema = (String) record.getObject(1);
        view.table_name = (String) record.getObject(2);
        dependents.add(view);
      } while (viewIterator.next());
    }
    for (int i = 0; i < 2; i++) {
      _ReferentialConstraint[] constraints = dataDictionary.getReferencedConstraintCharacteristics(
          name, i == 0).getReferencedConstraintsForDelete();
      for (int j = 0; constraints != null && j < constraints.length; j++) {
        if (!constraints[j].getReferencingTable().equalsIgnoreCase(name)) {
          dependents.add(constraints[j]);
        }
      }
    }
    _TableRetriever triggers = SqlSchemaConstants.getRetriever(serverSession,
        "select * from system.Definition_Schema.Triggers", null);
    TableIterator triggerIterator = triggers.getIterator();
    if (triggerIterator.first()) {
      Record record = new Record(triggers.getRecordReader());
      do {
        record.setObject(triggerIterator.getObject());
        TriggerDescriptor trigger = new TriggerDescriptor();
        trigger.loadDataFromRecord(record);
        if (!trigger.getTableName().equalsIgnoreCase(name) &&
            trigger.getWrittenTable().equalsIgnoreCase(name)) {
          dependents.add(trigger);
        }
      } while (triggerIterator.next());
    }
    for (int i = 0; i < dependents.size(); i++) {
      Object dependent = dependents.get(i);
      if (!cascade) {
        throw new DException("DSE1266", new Object[] {name, dependent instanceof TableDescriptor
            ? ( (TableDescriptor) dependent).getQualifiedName()
            : dependent instanceof TriggerDescriptor ? ( (TriggerDescriptor) dependent).
            getQualifiedName()
            : ( (_ReferentialConstraint) dependent).getQualifiedIdentifier().getIdentifier()});
      }
      if (dependent instanceof TableDescriptor) {
        ( (TableDescriptor) dependent).delete(serverSession, true);
      }
      else if (dependent instanceof TriggerDescriptor) {
        ( (TriggerDescriptor) dependent).delete(serverSession);
      }
      else {
        QualifiedIdentifier constraint = ( (_ReferentialConstraint) dependent).
            getQualifiedIdentifier();
        for (int k = 0; k < dropConstraintQueries.length; k++) {
          systemSession.executeUpdate(dropConstraintQueries[k], new Object[] {
              constraint.catalog, constraint.schema, constraint.name});
        }
        dataDictionary.removeTable( ( (_ReferentialConstraint) dependent).getReferencingTable());
      }
    }
    for (int i = 0; i < 2; i++) {
      _ReferentialConstraint[] foreignKeys = dataDictionary.getReferencingConstraintCharacteristics(
          name, i == 0).getReferencingConstraints();
      for (int j = 0; foreignKeys != null && j < foreignKeys.length; j++) {
        dataDictionary.getReferencedConstraintCharacteristics(foreignKeys[j].getReferencedTable(),
            i == 0).removeConstraintForTable(name);
      }
    }
    _TableRetriever retriever = SqlSchemaConstants.getRetriever(serverSession,
        "select constraint_catalog, constraint_schema, constraint_name from system.Definition_Schema.Table_Constraints" +
        keyCondition + " and constraint_type = 'FOREIGN KEY'", key);
    TableIterator iterator = retriever.getIterator();
    if (iterator.first()) {
      Record record = new Record(retriever.getRecordReader());
      do {
        record.setObject(iterator.getObject());
        systemSession.executeUpdate(dropConstraintQueries[0], record.getObject());
      } while (iterator.next());
    }
    for (int i = 0; i < dropQueries.length; i++) {
      systemSession.executeUpdate(dropQueries[i], key);
    }
    serverSession.deleteTable(name, true);
    dataDictionary.removeTable(name);
    PrivilegeTable.privilegesChanged();
  }
}
