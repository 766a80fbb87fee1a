/*
 * Holds a foreign key and resolves it into column indexes and conditions for row checks. load
 * needs tableConstraintDescriptor set. It then reads the constraint's row, the referenced unique
 * constraint and its table, both key column lists, and finally indexes and conditions. save works
 * the other way round: it looks for a unique constraint of the referenced table whose columns
 * match, then writes the key columns and the row. The getters only return what load stored, so
 * after a save alone the index arrays and conditions are still null.
 */
package com.daldalix.database.descriptors;

import com.daldalix.database.datadictionarysystem.ParsedQueryGetter;
import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datadictionarysystem._ReferentialConstraint;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.retrievalsystem._RetrievalOperation;
import com.daldalix.database.serversystem._ServerSession;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.utility.P;

/**
 * A foreign key: one row of system.Definition_Schema.Referential_Constraints, with the key
 * columns of the referencing and the referenced table. Before a save, columnNames holds the
 * referencing columns, referencedTable the referenced catalog.schema.table and
 * referencedColumnNames the columns they reference, null for its primary key. The rules kept are
 * checked as NO ACTION.
 */
public class ReferentialConstraintDescriptor implements _ReferentialConstraint {
  public TableConstraintDescriptor tableConstraintDescriptor;
  public String[] columnNames;
  public String referencedTable;
  public String[] referencedColumnNames;
  public String unique_constraint_catalog;
  public String unique_constraint_schema;
  public String unique_constraint_name;
  /**
   * Written by save when the caller sets nothing; load replaces them with columns 6 to 8 of the
   * stored row.
   */
  public String match_option = "NONE";
  public String update_rule = "NO ACTION";
  public String delete_rule = "NO ACTION";
  /**
   * Indexes of columnNames in the referencing table, and of referencedColumnNames in the
   * referenced table; filled only by load.
   */
  private int[] referencingColumns;
  private int[] referencedColumns;
  /**
   * Built during load by TableConstraintDescriptor.getCondition from the matching column names.
   */
  private _BVE referencingCondition;
  private _BVE referencedCondition;

  /**
   * Loads the constraint named by tableConstraintDescriptor, the referenced unique constraint and
   * the key columns of both. The referencing columns are kept in the order of the referenced key.
   */
  public void load(_RetrievalOperation retrievalOperation, _DataDictionary dataDictionary) throws
      DException {
    // This constraint's own name, used both for its Referential_Constraints row and for its key
    // columns.
    Object[] key = new Object[] {tableConstraintDescriptor.constraint_catalog,
        tableConstraintDescriptor.constraint_schema, tableConstraintDescriptor.constraint_name};
    // getFirstRow throws DSE1265 when no row matches, so load stops before any field is changed.
    Record record = getFirstRow(retrievalOperation.executeQuery(ParsedQueryGetter.
        getReferentialConstraintQuery(), key));
    // Columns 0 to 2 repeat the key; 3 to 5 name the unique or primary key constraint that is
    // referenced.
    unique_constraint_catalog = (String) record.getObject(3);
    unique_constraint_schema = (String) record.getObject(4);
    unique_constraint_name = (String) record.getObject(5);
    match_option = (String) record.getObject(6);
    update_rule = (String) record.getObject(7);
    delete_rule = (String) record.getObject(8);
    Object[] uniqueKey = new Object[] {unique_constraint_catalog, unique_constraint_schema,
        unique_constraint_name};
    TableConstraintDescriptor unique = new TableConstraintDescriptor();
    unique.loadDataFromRecord(getFirstRow(retrievalOperation.executeQuery(ParsedQueryGetter.
        getTableConstraintQuery(), uniqueKey)));
    // The referenced table is taken from the unique constraint's own row.
    referencedTable = unique.getTableName();
    // Pairing these names by index with referencedColumnNames relies on save having written the
    // referencing columns in key order.
    columnNames = TableConstraintDescriptor.getFirstColumn(retrievalOperation.executeQuery(
        ParsedQueryGetter.getKeyColumnsQuery(), key));
    referencedColumnNames = TableConstraintDescriptor.getFirstColumn(retrievalOperation.
        executeQuery(ParsedQueryGetter.getKeyColumnsQuery(), uniqueKey));
    // Names are resolved to indexes through each table's column characteristics.
    referencingColumns = dataDictionary.getColumnCharacteristics(getReferencingTable(), true).
        getColumnIndexes(columnNames);
    referencedColumns = dataDictionary.getColumnCharacteristics(referencedTable, true).
        getColumnIndexes(referencedColumnNames);
    referencingCondition = TableConstraintDescriptor.getCondition(columnNames);
    referencedCondition = TableConstraintDescriptor.getCondition(referencedColumnNames);
  }

  /**
   * Finds the primary key or unique constraint of the referenced table on the referenced columns
   * (DSE1264 when there is none), then saves the key columns in the order of that key and the
   * Referential_Constraints row.
   */
  void save(_ServerSession serverSession) throws DException {
    // The candidates are the unique constraints of referencedTable, whose name is split into its
    // parts for the query.
    _TableRetriever retriever = SqlSchemaConstants.getRetriever(serverSession, ParsedQueryGetter.
        getUniqueConstraintsQuery(), ParsedQueryGetter.splitTableName(referencedTable));
    TableIterator iterator = retriever.getIterator();
    String[] orderedColumns = null;
    if (iterator.first()) {
      Record record = new Record(retriever.getRecordReader());
      TableConstraintDescriptor unique = new TableConstraintDescriptor();
      // One Record and one descriptor are reused for every row. The loop stops at the first key
      // orderByKey accepts. The unique_constraint fields are set from the last row read even when
      // none matched, just before DSE1264 is thrown.
      do {
        record.setObject(iterator.getObject());
        unique.loadDataFromRecord(record);
        String[] key = TableConstraintDescriptor.getFirstColumn(SqlSchemaConstants.getRetriever(
            serverSession, ParsedQueryGetter.getKeyColumnsQuery(), new Object[] {
            unique.constraint_catalog, unique.constraint_schema, unique.constraint_name}));
        orderedColumns = orderByKey(key, unique.constraint_type);
      } while (orderedColumns == null && iterator.next());
      unique_constraint_catalog = unique.constraint_catalog;
      unique_constraint_schema = unique.constraint_schema;
      unique_constraint_name = unique.constraint_name;
    }
    if (orderedColumns == null) {
      throw new DException("DSE1264", new Object[] {tableConstraintDescriptor.constraint_name,
                           referencedTable});
    }
    // Positions run 0 to n-1 in the order of the referenced key.
    int[] positions = new int[orderedColumns.length];
    for (int i = 0; i < positions.length; i++) {
      positions[i] = i;
    }
    // Key columns are saved before the Referential_Constraints row is inserted.
    tableConstraintDescriptor.saveKeyColumns(serverSession, orderedColumns, positions);
    SqlSchemaConstants.insert(serverSession, "system.Definition_Schema.Referential_Constraints",
                              null, new Object[] {tableConstraintDescriptor.constraint_catalog,
                              tableConstraintDescriptor.constraint_schema,
                              tableConstraintDescriptor.constraint_name,
                              unique_constraint_catalog, unique_constraint_schema,
                              unique_constraint_name, match_option, update_rule, delete_rule});
  }

  /**
   * The referencing columns in the order of the given key, or null when they do not reference
   * exactly its columns. Without referenced columns only the primary key matches.
   */
  private String[] orderByKey(String[] key, String type) throws DException {
    // A different column count rejects the key at once, e.g. a two-column key for a one-column
    // foreign key.
    if (key.length != columnNames.length) {
      return null;
    }
    if (referencedColumnNames == null) {
      // The referencing columns are then taken in the order given.
      return type.equalsIgnoreCase("PRIMARY KEY") ? columnNames : null;
    }
    String[] ordered = new String[key.length];
    for (int i = 0; i < key.length; i++) {
      // Names match ignoring case. Example: columnNames (x, y), referencedColumnNames (a, b), key
      // (b, a): b is at index 1, giving y, and a is at 0, giving x. The result is (y, x).
      int index = P.indexOfIgnoreCase(referencedColumnNames, key[i]);
      if (index == -1) {
        return null;
      }
      ordered[i] = columnNames[index];
    }
    return ordered;
  }

  /**
   * Only the first row of the result is read; any further rows are ignored.
   */
  private static Record getFirstRow(_TableRetriever retriever) throws DException {
    TableIterator iterator = retriever.getIterator();
    if (!iterator.first()) {
      throw new DException("DSE1265", null);
    }
    Record record = new Record(retriever.getRecordReader());
    record.setObject(iterator.getObject());
    return record;
  }

  public String getReferencedTable() throws DException {
    return referencedTable;
  }

  public QualifiedIdentifier getQualifiedIdentifier() throws DException {
    return new QualifiedIdentifier(tableConstraintDescriptor.constraint_catalog,
                                   tableConstraintDescriptor.constraint_schema,
                                   tableConstraintDescriptor.constraint_name);
  }

  public String getReferencingTable() throws DException {
    return tableConstraintDescriptor.getTableName();
  }

  /**
   * Null until load has run.
   */
  public int[] getReferencingColumns() throws DException {
    return referencingColumns;
  }

  public int[] getReferencedColumns() throws DException {
    return referencedColumns;
  }

  /**
   * Like the column indexes, both conditions are set only by load.
   */
  public _BVE getReferencedCondition() throws DException {
    return referencedCondition;
  }

  public _BVE getReferencingCondition() throws DException {
    return referencingCondition;
  }
}
