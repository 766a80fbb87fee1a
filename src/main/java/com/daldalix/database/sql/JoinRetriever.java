/*
 * Joins several child retrievers into one: each joined row is an Object[] with one slot per
 * retriever, built by stepping one navigator per retriever through MoveToKey and kept when the
 * join condition evaluates to 0. initialiseRetrievers must run before any fetch, since it sets the
 * run time variables, builds the combined metadata from the children's readers and creates the
 * Record that collectRows reuses. Every fetch and key search ends in collectRows, and findKey
 * searches batch by batch for the first row an extra condition accepts. Inserts and updates split
 * the values by retriever and return a PrimaryKey with each retriever's key in slot order.
 */
package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general.PrimaryKeyComparator;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.RecordSet;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.general._TableRetrieverOperation;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator.BveUtilities;
import com.daldalix.database.sqlinitiator.Order;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Inner join of retrievers: the nested-loop product of their rows for which the join condition
 * is true. A joined row holds one slot per retriever with that retriever's row.
 */
public class JoinRetriever implements _SelectRetriever, _TableRetrieverOperation, _JoinRetriever {

  /**
   * The position of each entry is the slot its row takes in every joined row, and the order in
   * which keys, column names and primary keys are concatenated.
   */
  protected _SelectRetriever[] retrievers;

  /**
   * Null keeps every combination of rows; addCondition replaces it with the merged condition.
   */
  protected _BVE joinCondition;

  /**
   * Set by initialiseRetrievers; collectRows binds each candidate row into it before evaluating
   * the join condition.
   */
  protected _RunTimeVariables runTimeVariables;

  /**
   * Built by initialiseRetrievers from the children's readers; alignToKey, the stop-key check and
   * getRecordReader all use it.
   */
  protected ResultSetMetaData metaData;

  /**
   * The same object as metaData, held under the column characteristics type.
   */
  protected _ColumnCharacteristics columnCharacteristics;

  /**
   * Reused for every candidate row in collectRows, so it only holds the row being tested, never a
   * result.
   */
  protected Record currentRecord;

  public JoinRetriever(_SelectRetriever[] retrievers, _BVE joinCondition) throws DException {
    this.retrievers = retrievers;
    this.joinCondition = joinCondition;
  }

  public void addCondition(_BVE condition) throws DException {
    // The merged condition replaces joinCondition and applies from the next collectRows call.
    joinCondition = BveUtilities.addCondition(joinCondition, condition);
  }

  public _SelectRetriever[] getRetrievers() throws DException {
    return retrievers;
  }

  public _BVE getCondition() throws DException {
    return joinCondition;
  }

  /**
   * The joined rows from the navigators' current position onwards, up to count rows (0 is no
   * limit) or the row of stopKey, as FetchResults; null when there is none.
   */
  protected Object collectRows(Navigator[] navigators, Object lastKey,
                               UniqueParameterisedCondition stopKey, int count,
                               boolean forward) throws DException {
    // When the navigators cannot be placed at lastKey in this direction there is nothing to
    // return.
    if (!MoveToKey.alignToKey(navigators, lastKey, forward, metaData)) {
      return null;
    }
    ArrayList rows = new ArrayList();
    do {
      // A fresh array per step is needed because each kept row is stored in rows; reusing one
      // array would leave every entry holding the last combination.
      Object[] row = new Object[navigators.length];
      for (int i = 0; i < row.length; i++) {
        row[i] = navigators[i].getObject();
      }
      // The row matching stopKey ends the walk before it is tested or added, so the stop row
      // itself is never returned.
      if (stopKey != null
          && ((Comparable) metaData.getRecordCondition(row)).compareTo(stopKey) == 0) {
        break;
      }
      // The join condition reads the row through currentRecord bound into runTimeVariables;
      // evaluate returning 0 keeps it.
      currentRecord.setObject(row);
      runTimeVariables.setRecord(currentRecord);
      if (joinCondition == null || joinCondition.evaluate(runTimeVariables) == 0) {
        rows.add(row);
        // Only kept rows count: with count 2 and candidates A rejected, B kept, C kept, the walk
        // stops after C with [B, C].
        if (count != 0 && rows.size() == count) {
          break;
        }
      }
    } while (forward ? MoveToKey.next(navigators) : MoveToKey.previous(navigators));
    // An empty list becomes null in toFetchResults.
    return toFetchResults(rows.toArray());
  }

  protected FetchResults toFetchResults(Object[] rows) throws DException {
    if (rows.length == 0) {
      return null;
    }
    Object[] keys = new Object[rows.length];
    for (int i = 0; i < rows.length; i++) {
      // rows[i] is typed Object, so this calls getKey(Object), which builds a SelectKey carrying
      // both the per-retriever keys and the row.
      keys[i] = getKey(rows[i]);
    }
    return new FetchResults(keys, rows);
  }

  /**
   * Fills values[i] and indexes[i] with the values and column indexes that the join condition
   * gives retriever i through its equality conditions.
   */
  protected void extractJoinValues(Object[][] values, int[][] indexes) throws DException {
    throw new UnsupportedOperationException("Method extractJoinValues() not yet implemented.");
  }

  protected Object[] appendMissingColumns(int[] columns, Object[] values, int[] joinColumns,
                                          Object[] joinValues) throws DException {
    throw new UnsupportedOperationException("Method appendMissingColumns() not yet implemented.");
  }

  public _ColumnCharacteristics getColumnCharacteristics() throws RetrievalException, DException {
    return columnCharacteristics;
  }

  public _RecordReader getRecordReader() throws RetrievalException, DException {
    return metaData;
  }

  public int getRowCount() throws RetrievalException, DException {
    // Counts by materialising every joined row in a forward walk; no rows gives 0.
    Object[] rows = fetchAllRows(true);
    return rows == null ? 0 : rows.length;
  }

  public _Order getOrder() throws RetrievalException, DException {
    return getDefaultOrder();
  }

  public TableIterator getIterator() throws RetrievalException, DException {
    RecordSet recordSet = new RecordSet();
    recordSet.setRetriever(this);
    return recordSet.getIterator();
  }

  public Object fetchRows(Object firstKey, UniqueParameterisedCondition condition,int offset, boolean IsReverse) throws RetrievalException, DException {
    // IsReverse is passed as collectRows' forward flag, so true walks with MoveToKey.next from
    // firstKey.
    return collectRows(navigators(null, false), firstKey, condition, offset, IsReverse);
  }

  public Object fetchRows(UniqueParameterisedCondition firstKeyCondition, UniqueParameterisedCondition condition,int offset, boolean IsReverse) throws RetrievalException, DException {
    // firstKeyCondition must not be null. With IsReverse true the fetch starts at the first key
    // the condition matches, otherwise at the last, and then runs in the same direction.
    Object key = IsReverse
        ? getFirstKey(firstKeyCondition.getBVE(), firstKeyCondition.getRunTimeVariables())
        : getLastKey(firstKeyCondition.getBVE(), firstKeyCondition.getRunTimeVariables());
    return key == null ? null : fetchRows(key, condition, offset, IsReverse);
  }

  public Object fetchFromFirst(UniqueParameterisedCondition condition,int offset) throws RetrievalException, DException {
    return collectRows(navigators(null, false), null, condition, offset, true);
  }

  public Object fetchFromLast(UniqueParameterisedCondition condition,int offset) throws RetrievalException, DException {
    return collectRows(navigators(null, false), null, condition, offset, false);
  }

  public Object[] fetchAllRows(boolean IsReverse) throws RetrievalException,DException {
    // The (Object) cast picks the key-based overload; an untyped null would select the more
    // specific UniqueParameterisedCondition overload, which dereferences its first argument.
    FetchResults results = (FetchResults) fetchRows((Object) null, null, 0, IsReverse);
    return results == null ? null : results.getResult();
  }

  public String getExecutionPlan() throws RetrievalException, DException {
    return toString();
  }

  public Object getFirstKey(_BVE condition, _RunTimeVariables runTimeVariables) throws RetrievalException, DException {
    return findKey(null, condition, runTimeVariables, true);
  }

  public Object getLastKey(_BVE condition, _RunTimeVariables runTimeVariables) throws RetrievalException, DException {
    return findKey(null, condition, runTimeVariables, false);
  }

  public Object getObjectAtKey(Object key) throws RetrievalException, DException {
    // A key built by getKey(Object) already carries its row, so that row is returned without
    // asking the retrievers.
    if (((SelectKey) key).getRow() != null) {
      return ((SelectKey) key).getRow();
    }
    // Otherwise each slot is fetched from its own retriever with that retriever's key, so keys
    // must have one entry per retriever.
    Object[] keys = ((SelectKey) key).getKeys();
    Object[] row = new Object[retrievers.length];
    for (int i = 0; i < row.length; i++) {
      row[i] = retrievers[i].getObjectAtKey(keys[i]);
    }
    return row;
  }

  public Object getNextKey(Object key, _BVE condition, _RunTimeVariables runTimeVariables) throws RetrievalException, DException {
    return findKey(key, condition, runTimeVariables, true);
  }

  public Object getPreviousKey(Object key, _BVE condition, _RunTimeVariables runTimeVariables) throws RetrievalException, DException {
    return findKey(key, condition, runTimeVariables, false);
  }

  public Object getKey(String keyName,Object[] columnValues) throws RetrievalException,DException {
    // Fresh variables hold columnValues as parameters for the condition parsed from keyName, which
    // findKey then evaluates.
    _RunTimeVariables variables = new RunTimeVariables();
    variables.setParameters(columnValues);
    return getFirstKey((_BVE) Parser.getParsedCondition(keyName), variables);
  }

  public Navigator getNavigator() throws DException {
    return new SelectNavigator(this);
  }

  public int getSmallest()throws DException {
    return JoinSpecific.getSmallest(retrievers);
  }

  public void arrange()throws DException {
    for (int i = 0; i < retrievers.length; i++) {
      retrievers[i].arrange();
    }
  }

  public void rearrange(int index[])throws DException {
    
  }

  public boolean canRearranged(int[] indexes,boolean expensive)throws DException {
    return false;
  }

  public boolean isBelongTo(int le)throws DException {
    return JoinSpecific.isBelongTo(retrievers, le);
  }

  public void initialiseRetrievers(_SingleTableRetrievalSystem tableSystem, HashMap hmap,_RunTimeVariables runTimeVariable)throws DException {
    // Must run before any fetch, because it sets the fields that collectRows and findKey use.
    this.runTimeVariables = runTimeVariable;
    _RecordReader[] readers = new _RecordReader[retrievers.length];
    _ColumnCharacteristics[] characteristics = new _ColumnCharacteristics[retrievers.length];
    for (int i = 0; i < retrievers.length; i++) {
      // Each child is initialised first, then its reader and characteristics go into arrays
      // indexed like retrievers, which matches the joined row's slots.
      retrievers[i].initialiseRetrievers(tableSystem, hmap, runTimeVariable);
      readers[i] = retrievers[i].getRecordReader();
      characteristics[i] = retrievers[i].getColumnCharacteristics();
    }
    metaData = new ResultSetMetaData(readers, characteristics, null, "JoinRetriever");
    columnCharacteristics = metaData;
    // One Record over the combined metadata, reused by collectRows for every row tested.
    currentRecord = new Record(metaData);
  }

  public String[] getPrimaryKeys(_SingleTableRetrievalSystem tableSystem )throws DException {
    ArrayList names = new ArrayList();
    for (int i = 0; i < retrievers.length; i++) {
      // Names are concatenated in retriever order, with no duplicate removal.
      names.addAll(Arrays.asList(retrievers[i].getPrimaryKeys(tableSystem)));
    }
    return (String[]) names.toArray(new String[0]);
  }

  public Navigator getNavigator(Object position) throws DException {
    return new SelectNavigator(this, position);
  }

  public Object getHierarchicalNull()throws DException {
    Object[] nulls = new Object[retrievers.length];
    for (int i = 0; i < nulls.length; i++) {
      // Each slot holds that retriever's own null row, so the result has the joined row's shape.
      nulls[i] = retrievers[i].getHierarchicalNull();
    }
    return nulls;
  }

  public Object fetchRows(Object direction,UniqueParameterisedCondition swe,int count, boolean considerIndex,Object startPoint)throws RetrievalException , DException {
    // direction is the key to start after and considerIndex the forward flag; the navigators are
    // created with startPoint.
    return collectRows(navigators(startPoint, true), direction, swe, count, considerIndex);
  }

  public Object fetchFromFirst(UniqueParameterisedCondition swe,int count, Object startPoint)throws RetrievalException, DException {
    return collectRows(navigators(startPoint, true), null, swe, count, true);
  }

  public Object fetchFromLast(UniqueParameterisedCondition swe,int count, Object startPoint)throws RetrievalException, DException {
    return collectRows(navigators(startPoint, true), null, swe, count, false);
  }

  public String[] getColumnNames()throws DException {
    ArrayList names = new ArrayList();
    for (int i = 0; i < retrievers.length; i++) {
      names.addAll(Arrays.asList(retrievers[i].getColumnNames()));
    }
    return (String[]) names.toArray(new String[0]);
  }

  public SelectKey getKey(Object condition)throws RetrievalException, DException {
    Object[] keys = new Object[retrievers.length];
    for (int i = 0; i < keys.length; i++) {
      // condition is a joined row: slot i goes to retriever i to make that retriever's key, and
      // the row is kept in the SelectKey for getObjectAtKey.
      keys[i] = retrievers[i].getKey(((Object[]) condition)[i]);
    }
    return new SelectKey(keys, condition);
  }

  public int isOrderAvailable(String columnList[],ArrayList order,Object bundle)throws DException {
    return 2;
  }

  public void setOrder(String[] columnList)throws DException {
    // No order can be set on the join; every call fails with a DException.
    throw new DException("DSE1100", null);
  }

  public boolean isBelongTo(String property,Object value)throws DException {
    for (int i = 0; i < retrievers.length; i++) {
      // True as soon as any retriever belongs to the property and value.
      if (retrievers[i].isBelongTo(property, value)) {
        return true;
      }
    }
    return false;
  }

  public void eventOccured(Event[] event,String appenderTable)throws DException {
    for (int i = 0; i < retrievers.length; i++) {
      // Every retriever receives the whole event array.
      retrievers[i].eventOccured(event, appenderTable);
    }
  }

  public void setFlagForAnyNonRestriction() {
    for (int i = 0; i < retrievers.length; i++) {
      retrievers[i].setFlagForAnyNonRestriction();
    }
  }

  public _Order getDefaultOrder()throws DException {
    ArrayList names = new ArrayList();
    ArrayList indexes = new ArrayList();
    ArrayList ascending = new ArrayList();
    // start is the number of columns of all earlier retrievers, so each child's indexes are moved
    // into the joined row's numbering.
    for (int i = 0, start = 0; i < retrievers.length; i++) {
      _Order order = retrievers[i].getDefaultOrder();
      if (order != null) {
        names.addAll(Arrays.asList(order.getColumns()));
        int[] columns = order.getColumnIndexes();
        boolean[] directions = order.getOrderOfColumns();
        for (int j = 0; j < columns.length; j++) {
          // Example: a first retriever of 3 columns ordered by its column 1 and a second ordered
          // by its column 0 give indexes [1, 3].
          indexes.add(new Integer(columns[j] + start));
          ascending.add(Boolean.valueOf(directions[j]));
        }
      }
      // start advances even for a retriever without an order; otherwise later indexes would point
      // into the wrong retriever's columns.
      start += retrievers[i].getColumnCharacteristics().getColumnCount();
    }
    boolean[] directions = new boolean[ascending.size()];
    for (int i = 0; i < directions.length; i++) {
      directions[i] = ((Boolean) ascending.get(i)).booleanValue();
    }
    // With no child order at all the join reports no default order.
    return names.size() == 0 ? null : new Order((String[]) names.toArray(new String[0]),
        RetrieverCommon.getIntArray(indexes), directions);
  }

  public void setFunctionalColumns(String columnNames[])throws DException {
    for (int i = 0; i < retrievers.length; i++) {
      retrievers[i].setFunctionalColumns(columnNames);
    }
  }

  public boolean isGroupOnTable( String table_Name ) {
    for (int i = 0; i < retrievers.length; i++) {
      if (retrievers[i].isGroupOnTable(table_Name)) {
        return true;
      }
    }
    return false;
  }

  public boolean isUpdatable() {
    for (int i = 0; i < retrievers.length; i++) {
      if (retrievers[i].isUpdatable()) {
        return true;
      }
    }
    return false;
  }

  public Object insert(int tbIndexes[],Object values[], HashMap options) throws DatabaseException,DException {
    Object[] keys = new Object[retrievers.length];
    // With tbIndexes set, data[i][0] holds retriever i's column indexes and data[i][1] its values,
    // as they are used below.
    ArrayList[][] data = tbIndexes == null ? null
        : RetrieverCommon.getDataAtAppropriatePosition(tbIndexes, values, metaData, keys.length);
    for (int i = 0; i < keys.length; i++) {
      // Without tbIndexes only retriever 0 inserts, receiving all values; otherwise a retriever
      // inserts only when some of its columns are given.
      if (data == null ? i == 0 : data[i][0].size() != 0) {
        keys[i] = retrievers[i].insert(data == null ? null
            : RetrieverCommon.getIntArray(data[i][0]), data == null ? values
            : data[i][1].toArray(), options);
      } else {
        // A retriever with nothing to insert contributes the primary key of its blank row, so the
        // returned PrimaryKey still has one entry per retriever.
        _RecordReader reader = retrievers[i].getRecordReader();
        keys[i] = reader.getPrimaryKey(reader.getBlankRow());
      }
    }
    return new PrimaryKey(keys);
  }

  public void display(Object startPoint) throws DException {
    for (int i = 0; i < retrievers.length; i++) {
      // startPoint must be an Object[] with one entry per retriever.
      retrievers[i].display(((Object[]) startPoint)[i]);
    }
  }

  public boolean isBlank()throws DException {
    // Fetching at most one row from the first is enough to tell whether any joined row exists.
    return fetchFromFirst(null, 1) == null;
  }

  public Object[] getValueForOther(int[] columnIndexes)throws DException {
    throw new DException("DSE401", null);
  }

  public void fakeUpdate(PrimaryKey pk, IndexValuePair[] keyValuePairs, Object position, HashMap data_options)throws DException {
    
  }

  public Object update(PrimaryKey pk, int[] columnIndexes, Object[] values, Object position, HashMap data_options)throws DatabaseException, DException {
    // pk holds one key per retriever, in slot order.
    Object[] oldKeys = pk.getValues();
    Object[] keys = new Object[retrievers.length];
    ArrayList[][] data = RetrieverCommon.getDataAtAppropriatePosition(columnIndexes, values,
        metaData, keys.length);
    for (int i = 0; i < keys.length; i++) {
      // A retriever with no changed columns keeps its old key. The others update their share, with
      // their slot of position when one is given.
      keys[i] = data[i][0].size() == 0 ? oldKeys[i] : retrievers[i].update((PrimaryKey) oldKeys[i],
          RetrieverCommon.getIntArray(data[i][0]), data[i][1].toArray(),
          position == null ? null : ((Object[]) position)[i], data_options);
    }
    return new PrimaryKey(keys);
  }

  public Object insert(int[] columnIndexes, Object[] values) throws DatabaseException, DException {
    return insert(columnIndexes, values, null);
  }

  public Object update(PrimaryKey key, int[] columns, Object[] values,Object indexes) throws DatabaseException, DException {
    return update(key, columns, values, indexes, null);
  }

  public Object delete(PrimaryKey key) throws DatabaseException, DException {
    Object[] keys = new Object[retrievers.length];
    // Only retriever 0's row is deleted, using the first value of key; the other slots of the
    // returned key stay null.
    keys[0] = ((_TableRetrieverOperation) retrievers[0]).delete(
        (PrimaryKey) key.getValues()[0]);
    return new PrimaryKey(keys);
  }

  public Object fetchRow(UniqueParameterisedCondition condition) throws DException {
    // The first joined row the condition accepts, or null when none does.
    Object key = getFirstKey(condition.getBVE(), condition.getRunTimeVariables());
    return key == null ? null : getObjectAtKey(key);
  }

  public Comparator getPrimaryKeyComparator() throws DException {
    return new PrimaryKeyComparator();
  }

  public String toString() {
    // This text is also the execution plan, listing each retriever's own string.
    return "JoinRetriever" + Arrays.asList(retrievers);
  }

  /**
   * One navigator per retriever, given the listener object when withObject is set.
   */
  private Navigator[] navigators(Object listenerObject, boolean withObject) throws DException {
    // Built anew on each fetch, one per retriever in slot order.
    Navigator[] navigators = new Navigator[retrievers.length];
    for (int i = 0; i < navigators.length; i++) {
      navigators[i] = withObject ? retrievers[i].getNavigator(listenerObject)
          : retrievers[i].getNavigator();
    }
    return navigators;
  }

  /**
   * The key of the first joined row after key (from the first or last row when key is null)
   * in the direction for which the condition is true.
   */
  private Object findKey(Object key, _BVE condition, _RunTimeVariables variables,
                         boolean forward) throws DException {
    // A separate Record, so binding rows for the search condition leaves currentRecord to
    // collectRows.
    Record record = new Record(metaData);
    while (true) {
      // Rows are fetched in batches of fetchSize with no stop key; key is typed Object, so the
      // key-based fetchRows overload is used.
      FetchResults results = (FetchResults) fetchRows(key, null, fetchSize, forward);
      if (results == null) {
        // No more joined rows means no row satisfies the condition.
        return null;
      }
      Object[] rows = results.getResult();
      for (int i = 0; i < rows.length; i++) {
        if (condition != null) {
          record.setObject(rows[i]);
          // This replaces the record in the caller's variables with the row under test.
          variables.setRecord(record);
        }
        if (condition == null || condition.evaluate(variables) == 0) {
          return getKey(rows[i]);
        }
      }
      // When no row in the batch matches, the search resumes after the batch's last key; for
      // example, three rejected rows lead to a new batch after the third.
      key = results.getLastKey();
    }
  }
}
