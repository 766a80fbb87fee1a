package com.daldalix.database.tablecache;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.storage.Storage;

/**
 * The in-memory rows of one table of a TableCache: a MergedTableRetriever named by database and
 * table.
 */
public class CachedTableList extends MergedTableRetriever {

  public CachedTableList(String databaseName, String tableName, _RecordReader recordReader,
                         Storage storage, _ColumnCharacteristics columnCharacteristics) throws DException {
    super(tableName, databaseName, recordReader, null, columnCharacteristics);
  }
}
