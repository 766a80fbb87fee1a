package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._GlobalSession;

import java.util.ArrayList;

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

  public synchronized int[] getNotNullColumns() throws DException {
    if (notNullColumns == null) {
      _TableRetriever retriever = globalSession.executeQuery(ParsedQueryGetter.
          getNotNullColumnsQuery(), ParsedQueryGetter.splitTableName(tableName));
      ArrayList names = new ArrayList();
      TableIterator iterator = retriever.getIterator();
      if (iterator.first()) {
        Record record = new Record(retriever.getRecordReader());
        do {
          record.setObject(iterator.getObject());
          names.add(record.getObject(0));
        } while (iterator.next());
      }
      notNullColumns = columnCharacteristics.getColumnIndexes( (String[]) names.toArray(new
          String[0]));
    }
    return notNullColumns;
  }
}
