package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general.PrimaryKeyComparator;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.RecordVersion;
import com.daldalix.database.general.SystemFields;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.general._TableOperationExtended;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.general._TableRetrieverOperation;
import com.daldalix.database.listenersystem.DeleteEvent;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.listenersystem.ListenerInterface;
import com.daldalix.database.listenersystem.RetrieverListener;
import com.daldalix.database.listenersystem.UpdateEvent;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator.Order;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._SingleTableOperationSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The rows of one table of a query's FROM clause: the retriever the session gives for the table
 * with the condition and the order of the table's entry {null, condition, order} in the map given
 * to initialiseRetrievers (under the name the query calls the table by). Its rows are the
 * table's rows; the key of a row is a SelectKey holding the row's record condition and the row.
 */
public class SingleTableRetriever implements _SelectRetriever, _TableRetrieverOperation {

  private TableDetails tableDetails;

  /**
   * The position of the table among the tables of the query.
   */
  private int tableIndex;

  /**
   * The table's own condition, from the map.
   */
  private _BVE condition;

  private _SingleTableRetrievalSystem retrievalSystem;

  private _RunTimeVariables runTimeVariables;

  private _TableRetriever retriever;

  private ResultSetMetaData metaData;

  public SingleTableRetriever(TableDetails tableDetails, int tableIndex) throws DException {
    this.tableDetails = tableDetails;
    this.tableIndex = tableIndex;
  }

  public void initialiseRetrievers(_SingleTableRetrievalSystem tableSystem, HashMap map,
                                   _RunTimeVariables runTimeVariables) throws DException {
    retrievalSystem = tableSystem;
    this.runTimeVariables = runTimeVariables;
    Object[] entry = map == null ? null : (Object[]) map.get(tableDetails.getNameOfTable());
    condition = entry == null ? null : (_BVE) entry[1];
    // Without an order of its own the table is read in rowId order, the order getDefaultOrder
    // tells for its rows: the stored order is that of the commits.
    retriever = tableSystem.getRetriever(tableDetails.getQualifiedTableName(), null, condition,
        runTimeVariables, entry == null || entry[2] == null ? SystemFields.getDefaultSystemOrder()
        : (_Order) entry[2]);
    metaData = new ResultSetMetaData(new _RecordReader[] {retriever.getRecordReader()},
        new _ColumnCharacteristics[] {retriever.getColumnCharacteristics()}, tableDetails,
        "SingleTableRetriever");
  }

  public _ColumnCharacteristics getColumnCharacteristics() throws DException {
    return metaData;
  }

  public _RecordReader getRecordReader() throws DException {
    return metaData;
  }

  public int getRowCount() throws DException {
    return retriever.getRowCount();
  }

  public _Order getOrder() throws DException {
    return retriever.getOrder();
  }

  public TableIterator getIterator() throws DException {
    return retriever.getIterator();
  }

  public Object fetchRows(Object key, UniqueParameterisedCondition endKey, int count,
                          boolean forward) throws DException {
    if (key == null) {
      return forward ? fetchFromFirst(endKey, count) : fetchFromLast(endKey, count);
    }
    key = tableKey(key);
    return key == null ? null : retriever.fetchRows(key, endKey, count, forward);
  }

  public Object fetchRows(UniqueParameterisedCondition startKey,
                          UniqueParameterisedCondition endKey, int count, boolean forward)
      throws DException {
    return retriever.fetchRows(startKey, endKey, count, forward);
  }

  public Object fetchFromFirst(UniqueParameterisedCondition endKey, int count) throws DException {
    return retriever.fetchFromFirst(endKey, count);
  }

  public Object fetchFromLast(UniqueParameterisedCondition endKey, int count) throws DException {
    return retriever.fetchFromLast(endKey, count);
  }

  public Object[] fetchAllRows(boolean forward) throws DException {
    return retriever.fetchAllRows(forward);
  }

  public String getExecutionPlan() throws DException {
    return toString();
  }

  public Object getFirstKey(_BVE condition, _RunTimeVariables runTimeVariables)
      throws DException {
    return retriever.getFirstKey(condition, runTimeVariables);
  }

  public Object getLastKey(_BVE condition, _RunTimeVariables runTimeVariables)
      throws DException {
    return retriever.getLastKey(condition, runTimeVariables);
  }

  public Object getNextKey(Object key, _BVE condition, _RunTimeVariables runTimeVariables)
      throws DException {
    return retriever.getNextKey(tableKey(key), condition, runTimeVariables);
  }

  public Object getPreviousKey(Object key, _BVE condition, _RunTimeVariables runTimeVariables)
      throws DException {
    return retriever.getPreviousKey(tableKey(key), condition, runTimeVariables);
  }

  /**
   * The row of a key of the table's retriever, or of a key of this retriever.
   */
  public Object getObjectAtKey(Object key) throws DException {
    if (key instanceof SelectKey && ((SelectKey) key).getRow() != null) {
      return ((SelectKey) key).getRow();
    }
    key = tableKey(key);
    return key == null ? null : retriever.getObjectAtKey(key);
  }

  public Object getKey(String keyName, Object[] columnValues) throws DException {
    return retriever.getKey(keyName, columnValues);
  }

  public SelectKey getKey(Object row) throws DException {
    return new SelectKey(new Object[] {metaData.getRecordCondition(row)}, row);
  }

  public Navigator getNavigator() throws DException {
    return new SelectNavigator(this);
  }

  /**
   * Over the changed row when the map of listenerObject gives one for this table, else over all
   * rows.
   */
  public Navigator getNavigator(Object listenerObject) throws DException {
    return change(listenerObject) == null ? getNavigator()
        : new SelectNavigator(this, listenerObject);
  }

  /**
   * With a map giving this table's changed row (an InsertOrUpdate under the table's name), only
   * that row when it meets the table's condition, or for an update the rows of the update's
   * condition that now meet the table's; without one, the rows as fetchRows gives them.
   */
  public Object fetchRows(Object key, UniqueParameterisedCondition endKey, int count,
                          boolean forward, Object listenerObject) throws DException {
    InsertOrUpdate change = change(listenerObject);
    if (change == null) {
      return fetchRows(key, endKey, count, forward);
    }
    if (key != null) {
      return null;
    }
    ArrayList rows = new ArrayList();
    if (change.condition == null) {
      Object row = change.insertEvent.getRecordVersion().getCurrentRecord().getRowObject();
      if (passes(row, condition, runTimeVariables)) {
        rows.add(row);
      }
    } else {
      // read afresh: the retriever read keeps no row that the update brought into the condition
      Object[] all = retrievalSystem.getRetriever(tableDetails.getQualifiedTableName(), null,
          change.condition, change.runTimeVariables, null).fetchAllRows(forward);
      for (int i = 0; all != null && i < all.length; i++) {
        if (passes(all[i], condition, runTimeVariables)) {
          rows.add(all[i]);
        }
      }
    }
    Object[] keys = new Object[rows.size()];
    for (int i = 0; i < keys.length; i++) {
      keys[i] = getKey(rows.get(i));
    }
    return keys.length == 0 ? null : new FetchResults(keys, rows.toArray());
  }

  public Object fetchFromFirst(UniqueParameterisedCondition endKey, int count,
                               Object listenerObject) throws DException {
    return fetchRows(null, endKey, count, true, listenerObject);
  }

  public Object fetchFromLast(UniqueParameterisedCondition endKey, int count,
                              Object listenerObject) throws DException {
    return fetchRows(null, endKey, count, false, listenerObject);
  }

  public int getSmallest() throws DException {
    return tableIndex;
  }

  public void arrange() throws DException {
  }

  public void rearrange(int[] order) throws DException {
  }

  /**
   * The table gives its rows in the order asked for when no other table's columns are asked for
   * too.
   */
  public boolean canRearranged(int[] indexes, boolean expensive) throws DException {
    return !expensive;
  }

  public boolean isBelongTo(int index) throws DException {
    return index == tableIndex;
  }

  public boolean isBelongTo(String columnName, Object object) throws DException {
    return metaData.getInternalColumnIndex(columnName) != -1;
  }

  public String[] getPrimaryKeys(_SingleTableRetrievalSystem tableSystem) throws DException {
    _ColumnCharacteristics characteristics =
        tableSystem.getColumnCharacteristics(tableDetails.getQualifiedTableName());
    int[] columns = characteristics.getPrimaryConditionColumns();
    String[] names = new String[columns.length];
    for (int i = 0; i < names.length; i++) {
      names[i] = characteristics.getColumnName(columns[i]);
    }
    return names;
  }

  public Object getHierarchicalNull() throws DException {
    return metaData.getBlankRow();
  }

  public String[] getColumnNames() throws DException {
    return metaData.getColumnNames();
  }

  /**
   * No order of the table serves a join's condition.
   */
  public int isOrderAvailable(String[] columns, ArrayList order, Object object)
      throws DException {
    return 2;
  }

  public void setOrder(String[] columns) throws DException {
    throw new DException("DSE1100", null);
  }

  /**
   * The changes of this table reach the retriever read, which keeps an order it built current.
   * It holds only the rows the table's condition kept when it was read, so an update that brings
   * a row into the condition reaches it as the row's delete and insert.
   */
  public void eventOccured(Event[] events, String tableName) throws DException {
    if (tableDetails.toString().equals(tableName) && retriever instanceof ListenerInterface) {
      ArrayList list = new ArrayList();
      for (int i = 0; i < events.length; i++) {
        if (condition != null && events[i] instanceof UpdateEvent) {
          UpdateEvent update = (UpdateEvent) events[i];
          RecordVersion version = update.getRecordVersion();
          if (!passes(version.getPreviousRecord().getRowObject(), condition, runTimeVariables)
              && passes(version.getCurrentRecord().getRowObject(), condition, runTimeVariables)) {
            list.add(new DeleteEvent(tableName, version, update.getSessionId(),
                update.getCondition(), update.getRunTimeVariables()));
            list.add(new InsertEvent(tableName, version, update.getSessionId(),
                update.getColumns(), update.getValues()));
            continue;
          }
        }
        list.add(events[i]);
      }
      ((ListenerInterface) retriever).eventOccured((Event[]) list.toArray(new Event[0]));
    }
  }

  public void setFlagForAnyNonRestriction() {
  }

  /**
   * Ascending by the columns of the table's record condition, named with the table's name.
   */
  public _Order getDefaultOrder() throws DException {
    int[] columns = metaData.getRecordConditionColumns();
    String[] names = new String[columns.length];
    boolean[] ascending = new boolean[columns.length];
    for (int i = 0; i < columns.length; i++) {
      names[i] = tableDetails.getNameOfTable() + "." + metaData.getColumnName(columns[i]);
      ascending[i] = true;
    }
    return new Order(names, columns, ascending);
  }

  public void setFunctionalColumns(String[] columnNames) throws DException {
  }

  public boolean isGroupOnTable(String tableName) {
    return false;
  }

  public boolean isUpdatable() {
    return true;
  }

  public void display(Object row) throws DException {
  }

  public boolean isBlank() throws DException {
    return fetchFromFirst(null, 1) == null;
  }

  public Object[] getValueForOther(int[] columnIndexes) throws DException {
    throw new DException("DSE401", null);
  }

  public Object insert(int[] columns, Object[] values) throws DatabaseException, DException {
    return insert(columns, values, null);
  }

  /**
   * Inserts through the table of the session; the listener of this table in the map, if any,
   * is told of the row.
   */
  public Object insert(int[] columns, Object[] values, HashMap listeners)
      throws DatabaseException, DException {
    RetrieverListener listener = listeners == null ? null
        : (RetrieverListener) listeners.get(tableDetails.getNameOfTable());
    return columns == null ? table().insert(values, listener)
        : table().insert(columns, values, listener);
  }

  public void fakeUpdate(PrimaryKey key, IndexValuePair[] pairs, Object position,
                         HashMap listeners) throws DException {
  }

  public Object update(PrimaryKey key, int[] columns, Object[] values, Object position)
      throws DatabaseException, DException {
    return update(key, columns, values, position, null);
  }

  /**
   * Updates the row whose record condition has the key's values.
   */
  public Object update(PrimaryKey key, int[] columns, Object[] values, Object position,
                       HashMap listeners) throws DatabaseException, DException {
    return table().update(metaData.getRecordCondition(), variables(key), columns, values);
  }

  public Object delete(PrimaryKey key) throws DatabaseException, DException {
    return table().delete(metaData.getRecordCondition(), variables(key));
  }

  public Object fetchRow(UniqueParameterisedCondition condition) throws DException {
    Object key = retriever.getFirstKey(condition.getBVE(), condition.getRunTimeVariables());
    return key == null ? null : retriever.getObjectAtKey(key);
  }

  public Comparator getPrimaryKeyComparator() throws DException {
    return new PrimaryKeyComparator();
  }

  public String toString() {
    return "SingleTableRetriever[" + tableDetails.getQualifiedTableName() + "]";
  }

  /**
   * The key of the table's retriever: a key of this retriever is found by its record condition;
   * any other key, as the SelectKey the retriever of a view gives, is the retriever's own.
   */
  private Object tableKey(Object key) throws DException {
    if (!(key instanceof SelectKey)
        || !(((SelectKey) key).getKeys()[0] instanceof UniqueParameterisedCondition)) {
      return key;
    }
    UniqueParameterisedCondition recordCondition =
        (UniqueParameterisedCondition) ((SelectKey) key).getKeys()[0];
    return retriever.getFirstKey(recordCondition.getBVE(),
        recordCondition.getRunTimeVariables());
  }

  /**
   * The changed row of this table that the map given as listener object holds, or null.
   */
  private InsertOrUpdate change(Object listenerObject) {
    return listenerObject instanceof HashMap
        ? (InsertOrUpdate) ((HashMap) listenerObject).get(tableDetails.getNameOfTable()) : null;
  }

  private boolean passes(Object row, _BVE bve, _RunTimeVariables variables) throws DException {
    if (bve == null) {
      return true;
    }
    Record record = new Record(metaData);
    record.setObject(row);
    variables.setRecord(record);
    return bve.evaluate(variables) == 0;
  }

  private _TableOperationExtended table() throws DException {
    return ((_SingleTableOperationSystem) retrievalSystem)
        .getTable(tableDetails.getQualifiedTableName());
  }

  private _RunTimeVariables variables(PrimaryKey key) throws DException {
    _RunTimeVariables variables = new RunTimeVariables();
    variables.setParameters(key.getValues());
    return variables;
  }
}
