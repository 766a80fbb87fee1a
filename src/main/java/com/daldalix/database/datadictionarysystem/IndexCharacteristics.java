/*
 * Loads the index metadata of one table into IndexInformation objects and answers lookups by index
 * name. init runs the index-info query for the table's catalog, schema and table. It pairs each
 * index row with the column rows whose index name matches, collecting column names and sort orders
 * and resolving names to column numbers through the _ColumnCharacteristics. refresh reruns the
 * index-info query and keeps the existing object for any index already known. It queries columns
 * only for new indexes, so afterwards the array lists exactly the indexes the query returned. All
 * name matching is case-insensitive.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.datasystem.IndexMaintained;
import com.daldalix.database.datasystem._IndexInformation;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.retrievalsystem._RetrievalOperation;

import java.util.ArrayList;

/**
 *    Proactive communication with the system to track upto date characteristics
 *    of indexes.
 */

public class IndexCharacteristics implements _IndexCharacteristics {
  String tableName;
  _RetrievalOperation retrievalOperation;
  _ColumnCharacteristics characteristics;
  /**
   * Null stands for no known indexes; the by-name lookups and getSuitableIndex test for it first.
   */
  private IndexInformation[] indexInformations;

  /**
   * Constructor of IndexCharacteristics
   * @param tableName String
   * @param retrievalOperation _RetrievalOperation
   * @param characteristics _ColumnCharacteristics
   * @throws DException
   */
  public IndexCharacteristics(String tableName, _RetrievalOperation retrievalOperation,
                                 _ColumnCharacteristics characteristics) throws
      DException {
    this.tableName = tableName;
    this.retrievalOperation = retrievalOperation;
    this.characteristics = characteristics;
    // For the INDEXINFO and INDEXCOLUMNS system tables no query runs here, so they start with no
    // index information.
    if (tableName.equalsIgnoreCase(
        "system.Definition_Schema.INDEXINFO") ||
        tableName.equalsIgnoreCase(
        "system.Definition_Schema.INDEXCOLUMNS")
        ) {
      indexInformations = null;
    }
    else
      init();
  }

  /**
   * Leaves indexInformations untouched when the table has no index rows.
   */
  public void init() throws DException {
    String[] qualifiedName = splitQualifiedName(tableName);
    _TableRetriever pureTableRetriever = retrievalOperation.executeQuery(ParsedQueryGetter.
        getIndexInfoQuery(), qualifiedName);

    TableIterator pureTableIterator = pureTableRetriever.getIterator();
    TableIterator subTableIterator;
    _TableRetriever subTableRetriever;
    Record pureRecord;
    String indexNameValue;
    String[] indexColumnName;
    boolean[] columnOrder;

    if (pureTableIterator.first()) {

      // The column query runs once for the whole table, and its result is scanned again from the
      // start for each index row.
      subTableRetriever = retrievalOperation.executeQuery(ParsedQueryGetter.
          getAllIndexColumnsQuery(), qualifiedName);
      subTableIterator = subTableRetriever.getIterator();

      pureRecord = new Record(subTableRetriever.getRecordReader());
      ArrayList tempArrayList = new ArrayList();
      ArrayList indexColumnNameList = new ArrayList();
      ArrayList columnOrderList = new ArrayList();

      Record record = new Record(pureTableRetriever.getRecordReader());

      do {
        record.setObject(pureTableIterator.getObject());

        // Position 8 of the index row holds the index name matched against position 8 of each
        // column row; positions 9 and 10 of a column row give the column name and its sort-order
        // flag.
        indexNameValue = (String) record.getInternalObject(8);

        // Rewinds the shared column iterator and clears the lists, so each index collects only its
        // own columns, in query order.
        subTableIterator.first();
        indexColumnNameList.clear();
        columnOrderList.clear();
        do {
          pureRecord.setObject(subTableIterator.getObject());

          if ( ( (String) pureRecord.getInternalObject(8)).equalsIgnoreCase(
              indexNameValue)) {
            indexColumnNameList.add(pureRecord.getInternalObject(9));
            columnOrderList.add(pureRecord.getInternalObject(10));
          }
        }
        while (subTableIterator.next());

        indexColumnName = (String[]) indexColumnNameList.toArray(new String[] {

        });
        columnOrder = toBooleanArray(columnOrderList);

        // Position 9 gives the index table name, 11 to 13 the root address, root cluster size and
        // root record number, 10 the record count and 14 the fixed/variable flag; these fill the
        // same constructor slots that refresh fills from named columns.
        tempArrayList.add(new IndexInformation(tableName,
            indexNameValue,
            (String) record.getInternalObject(9),
            indexColumnName,
            (indexColumnName == null) ? null : characteristics.getColumnIndexes(indexColumnName),
            columnOrder,
            ( (Long) record.getInternalObject(11)).longValue(),
            ( (Integer) record.getInternalObject(12)).intValue(),
            ( (Integer) record.getInternalObject(13)).intValue(),
            ( (Integer) record.getInternalObject(10)).intValue(),
            ( (Boolean) record.getInternalObject(14)).booleanValue(),
            record.getRecordCondition()));
      }
      while (pureTableIterator.next());
      if (tempArrayList.size() != 0) {
        indexInformations = (IndexInformation[]) tempArrayList.toArray(new IndexInformation[0]);
      }
    }
  }

  /**
   * Case-insensitive linear search; returns -1 when nothing is loaded or no name matches.
   */
  private int findIndexPosition(String indexName) throws DException {
    if (indexInformations == null) {
      return -1;
    }
    int size = indexInformations.length;
    for (int counter = 0; counter < size; ++counter) {
      if (indexInformations[counter].indexName.equalsIgnoreCase(indexName)) {
        return counter;
      }
    }
    return -1;
  }

  /**
   * 1.Update the table infomations.
   */
  public void refresh() throws DException {
    // An index already in the array is reused as is, so its root location and record count stay as
    // first read; only a new index name triggers a column query with catalog, schema, table and
    // index name.
    String[] qualifiedName = splitQualifiedName(tableName);
    _TableRetriever pureTableRetriever = retrievalOperation.executeQuery(ParsedQueryGetter.
        getIndexInfoQuery(), qualifiedName);

    TableIterator pureTableIterator = pureTableRetriever.getIterator();
    TableIterator subTableIterator;
    _TableRetriever subTableRetriever;
    Record pureRecord;
    String indexNameValue;
    int indexNamePosition;
    String[] indexColumnName;
    boolean[] columnOrder;
    if (pureTableIterator.first()) {
      ArrayList tempArrayList = new ArrayList();

      Record record = new Record(pureTableRetriever.getRecordReader());

      do {
        record.setObject(pureTableIterator.getObject());

        // Unlike init, this path reads index rows by column name rather than by position.
        indexNameValue = (String) record.getObject("indexname");
        indexNamePosition = findIndexPosition(indexNameValue);
        if (indexNamePosition == -1) {
          subTableRetriever = retrievalOperation.executeQuery(ParsedQueryGetter.
              getIndexColumnsQuery(),
              new Object[] {
              qualifiedName[0], qualifiedName[1], qualifiedName[2], indexNameValue});
          subTableIterator = subTableRetriever.getIterator();
          pureRecord = new Record(subTableRetriever.getRecordReader());

          subTableIterator.first();
          ArrayList indexColumnNameList = new ArrayList();
          ArrayList columnOrderList = new ArrayList();

          do {
            pureRecord.setObject(subTableIterator.getObject());

            indexColumnNameList.add( (String) pureRecord.getObject("column_name"));
            columnOrderList.add( (Boolean) pureRecord.getObject("ordertype"));
          }
          while (subTableIterator.next());

          indexColumnName = (String[]) indexColumnNameList.toArray(new String[] {

          });
          columnOrder = toBooleanArray(columnOrderList);

          tempArrayList.add(new IndexInformation(
              tableName,
              indexNameValue,
              (String) record.getObject("indextablename"),
              indexColumnName,
              (indexColumnName == null) ? null : characteristics.getColumnIndexes(indexColumnName),
              columnOrder,
              ( (Long) record.getObject("rootnodeaddress")).longValue(),
              ( (Integer) record.getObject("rootclustersize")).intValue(),
              ( (Integer) record.getObject("rootrecordnumber")).intValue(),
              ( (Integer) record.getObject("numberofrecords")).intValue(),
              ( (Boolean) record.getObject("fixedvariable")).booleanValue(),
              record.getRecordCondition()));
        }
        else {
          // Keeps the same IndexInformation object, so anything already holding it sees no change.
          tempArrayList.add(indexInformations[indexNamePosition]);
        }
      }
      while (pureTableIterator.next());
      // When the query returns no rows, the list is cleared as on a first load.
      if (tempArrayList.size() != 0) {
        // The new array holds only the indexes this query returned, so an index no longer listed
        // is dropped.
        indexInformations = (IndexInformation[]) tempArrayList.toArray(new IndexInformation[0]);
      }
    }
    else {
      // Unlike init, which leaves the array untouched when the query is empty, refresh sets it to
      // null.
      indexInformations = null;
    }
  }

  /**
   * Same split as DefaultValueGetter.splitTableName: "c.s.t" gives {c, s, t}, "s.t" gives {null,
   * s, t}, and "t" gives {null, null, t}.
   */
  private String[] splitQualifiedName(String qualifiedName) throws DException {
    String catalogName, schemaName, tableName;
    int index = qualifiedName.lastIndexOf('.');
    if (index != -1) {
      tableName = qualifiedName.substring(index + 1);
      int index1 = qualifiedName.indexOf('.');
      catalogName = index1 == index ? null : qualifiedName.substring(0, index1);
      schemaName = qualifiedName.substring(index1 == index ? 0 : index1 + 1, index);
    }
    else {
      tableName = qualifiedName;
      catalogName = schemaName = null;
    }
    return new String[] {
        catalogName, schemaName, tableName};
  }

  /**
   * Unboxes each element; a null or non-Boolean element throws at runtime.
   */
  private boolean[] toBooleanArray(ArrayList arrayList) throws DException {
    int size = arrayList.size();
    boolean[] array = new boolean[size];
    for (int counter = 0; counter < size; ++counter) {
      array[counter] = ( (Boolean) arrayList.get(counter)).booleanValue();
    }
    return array;
  }

  /**
   * Returns the stored array itself, or null when no indexes are known.
   */
  public _IndexInformation[] getIndexInformations() throws DException {
    return indexInformations;
  }

  /**
   * Returns null when nothing is loaded, but throws DSE481 with the index and table names when
   * indexes exist and none of them matches.
   */
  public _IndexInformation getIndexInformations(String indexName) throws DException {
    if (indexInformations == null) {
      return null;
    }
    int size = indexInformations.length;
    for (int counter = 0; counter < size; ++counter) {
      if (indexInformations[counter].indexName.equalsIgnoreCase(indexName)) {
        return indexInformations[counter];
      }
    }
    throw new DException("DSE481",new Object[]{indexName,tableName});

  }

  public boolean isSutiableIndex(String[] columnNames) throws DException {
    return false;
  }

  /**
   * Leaves the choice to IndexMaintained over the loaded indexes; returns null when none are
   * known.
   */
  public String[] getSuitableIndex(String [] columns) throws DException {
    return indexInformations == null ? null : IndexMaintained.getSuitableIndex(indexInformations,columns);
  }

  public double get_size() throws DException{
    return 8;
  }

}
