/*
 * Holds the NOT NULL columns of one table as column indexes. They are queried from the Columns
 * system table through the global session on first request, then kept. The query takes the
 * catalog, schema and table split from the table name, and the column characteristics map the
 * returned names to indexes.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.descriptors.TableConstraintDescriptor;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._GlobalSession;

/**
 * The check constraints of one table, loaded from the system tables on first use: the columns
 * declared NOT NULL.
 */
public class CheckConstraintCharacteristics implements _CheckConstraintCharacteristics {

  DataDictionary dataDictionary;
  String tableName;
  _ColumnCharacteristics columnCharacteristics;
  _GlobalSession globalSession;
  boolean information;
  private int[] notNullColumns;

  public CheckConstraintCharacteristics(DataDictionary dataDictionary, String tableName,
                                        _ColumnCharacteristics columnCharacteristics,
                                        _GlobalSession globalSession,
                                        boolean information) throws DException {
    this.dataDictionary = dataDictionary;
    this.tableName = tableName;
    this.columnCharacteristics = columnCharacteristics;
    this.globalSession = globalSession;
    this.information = information;
  }

  /**
   * Synchronized so concurrent first calls cannot run the query at the same time. The cached array
   * is returned itself, not a copy, so every caller shares it.
   */
  public synchronized int[] getNotNullColumns() throws DException {
    if (notNullColumns == null) {
      notNullColumns = columnCharacteristics.getColumnIndexes(TableConstraintDescriptor.
          getFirstColumn(globalSession.executeQuery(ParsedQueryGetter.getNotNullColumnsQuery(),
          ParsedQueryGetter.splitTableName(tableName))));
    }
    return notNullColumns;
  }
}
