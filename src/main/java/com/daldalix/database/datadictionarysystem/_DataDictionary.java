/*
 * Declares the metadata services of one database. It creates system tables, schemas, tables and
 * indexes and changes or drops them. It also hands out per-table objects from this package for
 * columns, records, triggers, constraints, indexes, views, privileges and default values. Most
 * getters take the table name.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.datasystem._Database;
import com.daldalix.database.datasystem._IndexInformation;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._GlobalSession;

/**
 * Metadata of one database: characteristics of its tables, privileges and system tables.
 */
public interface _DataDictionary {

  public void setGlobalSession(_GlobalSession session) throws DException;

  public void createSystemTables() throws DException;

  public void createSchema(String schema) throws DException;

  public void alterTable(String name) throws DException;

  public void createTable(String name) throws DException;

  public void createIndex(String name) throws DException;

  public void dropTable(String name) throws DException;

  public void dropIndex(String name) throws DException;

  /**
   * Gives the columns of an index table, built from the _IndexInformation of that index.
   */
  public _ColumnCharacteristics getIndexTableColumnCharacteristics(String tableName,
      String indexTableName, _IndexInformation info) throws DException;

  public _ColumnCharacteristics getColumnCharacteristics(String tableName,
      boolean information) throws DException;

  /**
   * The fetcher gives the record reader of the table and blank records to fill.
   */
  public _RecordFetcher getRecordFetcher(String name) throws DException;

  public _RecordReader getRecordReader(String name) throws DException;

  public ColumnProperties getColumnProperties(String tableName, boolean information) throws
      DException;

  /**
   * The trigger getters of the result return null when the table has no trigger of that kind.
   */
  public _TriggerCharacteristics getTriggerCharacteristics(String name, boolean information) throws
      DException;

  public _CheckConstraintCharacteristics getCheckConstraintCharacteristics(String name,
      boolean information) throws DException;

  public _ReferencingConstraintCharacteristics getReferencingConstraintCharacteristics(String
      name, boolean information) throws DException;

  /**
   * Gives the foreign keys of other tables that point at this table; the update and delete getters
   * return null when there are none.
   */
  public _ReferencedConstraintCharacteristics getReferencedConstraintCharacteristics(String
      name, boolean information) throws DException;

  public _PrimaryAndUniqueConstraintCharacteristics getPrimaryAndUniqueConstraintCharacteristics(
      String name, boolean information) throws DException;

  public _IndexCharacteristics getIndexCharacteristics(String name) throws DException;

  /**
   * The result's getViewDefinition is null when the named table is no view.
   */
  public _ViewCharacteristics getViewCharacteristics(String name) throws DException;

  /**
   * Gives the privileges of one user and its roles, with one privilege table per object.
   */
  public _PrivilegeCharacteristics getPrivilegeCharacteristics(String[] columns, String name) throws
      DException;

  public _DDSTriggerOperations getDDSTriggerOperation() throws DException;

  public _DDSConstraintOperations getDDSConstraintsOperation() throws DException;

  public void saveSystemTablesInformation(Object rowID) throws DException;

  /**
   * Its addDefaultValues gives every user column a value, filling the ones not given with their
   * defaults.
   */
  public _DefaultValueGetter getDefaultValueGetter(String tableName) throws DException;

  public void removeTable(String tableName) throws DException;

  public void removeTempTables(_Database db, Object rowID) throws DException;

  public boolean hasDefferedConstraints(String tableName) throws DException;

  public void removeIndex(String tableName, String indexTableName) throws DException;
}
