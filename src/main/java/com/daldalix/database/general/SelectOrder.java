package com.daldalix.database.general;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.datasystem.TableOrder;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sql.IndexValuePair;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sql.ResultSetMetaData;
import com.daldalix.database.sql.SelectKey;
import com.daldalix.database.sql.SelectNavigator;
import com.daldalix.database.sql.SingleTableNavigator;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/** 
* 
* This class is used for the ORDER BY in case it is being used with DISTINCT, GROUP BY and any other CLAUSE
* other than WHERE Clause.
* 
*/

public class SelectOrder implements _SelectRetriever, _TableRetrieverOperation{

  /**
   * Keys this retriever hands out are SelectKey objects holding the TableOrder key at element 0,
   * and each row is a one-element array holding the source row. unwrapKey and wrapResults keep
   * this shape in both directions.
   */
  private _TableRetriever sourceRetriever; // stores the source retriever
  private _RecordReader resultSetMetaData; // Result set meta data of this retriever
  private _ColumnCharacteristics columnCharacteristics; // column characteristics of this retriever
  private _TableRetriever tableOrder; // TableOrder retriever
  private boolean group; // true flag incase GROUP BY CLAUSE ON THIS RETRIEVER
  private _Order order; // Order object to get order of Order BY clause

  private boolean flagOther;
  /**
   * Many delegations cast sourceRetriever to _SelectRetriever and others cast it to
   * _TableRetrieverOperation. The source must implement both, or those calls fail with
   * ClassCastException.
   */
  public void setFlagForAnyNonRestriction() {
    ( (_SelectRetriever) sourceRetriever).setFlagForAnyNonRestriction();
  }

  public void eventOccured(Event[] events, String tableName) throws DException {
    ( (_SelectRetriever) sourceRetriever).eventOccured(events, tableName);
  }

  /**
   * this is the container constructor, used to support the query
   * select distinct A from ATable order by C
   * @param source _TableRetriever
   * @param order _Order
   * @param groupByColumnNames String[]
   * @param group boolean
   * @param orderAvailable boolean
   * @throws DException
   */
  public SelectOrder(_TableRetriever source, _Order order, String
                                 [] groupByColumnNames,
                                 boolean group, boolean orderAvailable) throws
      DException {
    this.sourceRetriever = source;
    this.order = order;
    this.group = group;

    // TableOrder reads rows through the source's record reader and applies the order. The
    // _TableRetriever fetches below go through tableOrder, while several _SelectRetriever fetches
    // go straight to the source.
    _RecordReader recordReader = source.getRecordReader();
    tableOrder = new TableOrder(source, recordReader, order, null, null);

    columnCharacteristics = source.getColumnCharacteristics();

    // The metadata covers exactly one reader and one set of column characteristics. This matches
    // the one-element row arrays built by wrapResults and wrapRows.
    resultSetMetaData = new ResultSetMetaData(new _RecordReader[] {recordReader},
                                              new _ColumnCharacteristics[] {
                                              columnCharacteristics}, null,
                                              "SelectOrder");
    // Group-by column names reach the metadata only when group is true; otherwise null is set.
    // orderAvailable is passed in both cases.
    if (group)
      ( (ResultSetMetaData) resultSetMetaData).setGroupByColumnNames(
          groupByColumnNames, orderAvailable);
    else
      ( (ResultSetMetaData) resultSetMetaData).setGroupByColumnNames(null,
          orderAvailable);
  }

  /**
   * Returns whether grouping is present on this table
   * @return boolean
   */
  public boolean getGroup() {
    return group;
  }

  /**
   * Not Implemented
   */
  public int getSmallest() throws DException {
    throw new DException("DSE565",new Object[] {"GETSMALLEST()"});
  }

  public void arrange() throws DException {
  }

  /**
   * Not Implemented
   */
  public void rearrange(int[] changedPositions) throws DException {
    throw new DException("DSE565",new Object[] {"REARRANGE()"});
  }

  /**
   * Not Implemented
   */
  public boolean canRearranged(int[] changedPositions, boolean forward) throws
      DException {
    throw new DException("DSE565",new Object[] {"CANREARRANGED()"});
  }

  /**
   * Not Implemented
   */
  public boolean isBelongTo(int index) throws DException {
    throw new DException("DSE565",new Object[] {"ISBELONGTO()"});
  }

  /**
   * Not Implemented
   */
  public void initialiseRetrievers(_SingleTableRetrievalSystem
                                   singleTableRetrievalSystem,
                                   HashMap columnNames, _RunTimeVariables applicationVariables) throws
      DException {
  }

  /**
   * Returns the PRIMARY key names
   * @param singleTableRetrievalSystem _SingleTableRetrievalSystem
   * @return String[] - Primary keys
   * @throws DException
   */
  public String[] getPrimaryKeys(_SingleTableRetrievalSystem
                                 singleTableRetrievalSystem) throws DException {
    return ( (_SelectRetriever) sourceRetriever).getPrimaryKeys(
        singleTableRetrievalSystem);
  }

  /**
   * Fetches the rows from the source retriever, starting at the unwrapped start key.
   * @param startKey Object
   * @param uniqueParameterisedCondition UniqueParameterisedCondition
   * @param direction int
   * @param including boolean
   * @param currentKey Object
   * @return FetchResult
   * @throws DException
   */
  public Object fetchRows(Object startKey, UniqueParameterisedCondition
                          uniqueParameterisedCondition, int direction,
                          boolean including, Object currentKey) throws
      DException {
    // This goes to the source, not to tableOrder. startKey is unwrapped from its SelectKey, but
    // currentKey is passed as given, and only the returned rows and keys are wrapped.
    return wrapResults( ( (_SelectRetriever) sourceRetriever).fetchRows(unwrapKey(startKey),
        uniqueParameterisedCondition,
        direction, including, currentKey));
  }

  /**
   * Fetches the rows from the first key till end or the limit specified.
   * @param uniqueParameterisedCondition UniqueParameterisedCondition
   * @param limit int
   * @param startKey Object
   * @return FetchResult[]
   * @throws DException
   */
  public Object fetchFromFirst(UniqueParameterisedCondition
                               uniqueParameterisedCondition, int limit,
                               Object startKey) throws DException {
    // Delegates to the source and returns its result as is. The start key is not unwrapped and the
    // rows are not wrapped, unlike the two-argument fetchFromFirst.
    return ( (_SelectRetriever) sourceRetriever).fetchFromFirst(
        uniqueParameterisedCondition, limit, startKey);
  }

  /**
   * Fetches the rows from the last key on the being specified limit.
   * @param uniqueParameterisedCondition UniqueParameterisedCondition
   * @param limit int
   * @param startKey Object
   * @return FetchResult[]
   * @throws DException
   */
  public Object fetchFromLast(UniqueParameterisedCondition
                              uniqueParameterisedCondition, int limit,
                              Object startKey) throws DException {
    return ( (_SelectRetriever) sourceRetriever).fetchFromLast(
        uniqueParameterisedCondition, limit, startKey);
  }

  /**
   * Returns the Navigator for this retriever
   * @return Navigator
   * @throws DException
   */
  public Navigator getNavigator() throws DException {
    // GROUP BY results get a SingleTableNavigator; all others get a SelectNavigator.
    if (group)
      return new SingleTableNavigator(this);
    else
      return new SelectNavigator(this);
  }

  /**
   * Returns the Navigator for this retriever
   * @return Navigator
   * @throws DException
   */
  public Navigator getNavigator(Object savepointkey) throws DException {
    // Always returns a SelectNavigator, whatever the group flag.
    return new SelectNavigator(this, savepointkey);
  }

  /**
   * Returns the column names of this retriever
   * @return String[]
   * @throws DException
   */
  public String[] getColumnNames() throws DException {
    return ( (_SelectRetriever) sourceRetriever).getColumnNames();
  }

  /**
   * key must be an Object[] with at least one element. Only element 0 is turned into a record
   * condition by the source's record reader.
   */
  public SelectKey getKey(Object key) throws DException {
    return new SelectKey(new Object[] {
                         sourceRetriever.getRecordReader().getRecordCondition(((
        Object[]) key)[0])});

  }

  /**
   * Not Implemented
   */
  public int isOrderAvailable(String[] columnNames, ArrayList keyColumnIndices,
                               Object orderValue) throws DException {
    throw new DException("DSE401", null);
  }

  /**
   * Not Implemented
   */
  public void setOrder(String[] columnNames) throws DException {
    throw new DException("DSE401", null);
  }

  /**
   * As mostly used, if this table contains the column
   * @param columnName String
   * @param columnValue Object
   * @return boolean
   * @throws DException
   */
  public boolean isBelongTo(String columnName, Object columnValue) throws
      DException {
    return ( (_SelectRetriever) sourceRetriever).isBelongTo(columnName, columnValue);
  }

  /**
   * Not Implemented
   */
  public Object getHierarchicalNull() throws DException {
    throw new DException("DSE401", null);
  }

  /**
   * Returns the default order applied according to the source retriever
   * @return _Order
   * @throws DException
   */
  public _Order getDefaultOrder() throws DException {
    return ( (_SelectRetriever) sourceRetriever).getDefaultOrder();
  }

  /**
   * Returns the _RecordReaderObject for this _SelectRetriever.
   * @return _RecordReader
   * @throws DException
   */
  public _RecordReader getRecordReader() throws DException {
    // Returns the metadata built in the constructor, not the source's record reader.
    return resultSetMetaData;
  }

  /**
   * Returns the column characteristics of this _select retriever.
   * @return _ColumnCharacteristics
   * @throws DException
   */
  public _ColumnCharacteristics getColumnCharacteristics() throws DException {
    return columnCharacteristics;
  }

  //-- TableRetriever Methods --

  /**
   * Fetches the rows according to the parameters specified. The fetching can be performed either in forward
   * or backward direction and may or may not include the current key.
   * @param key Object
   * @param uniqueParameterisedCondition UniqueParameterisedCondition
   * @param direction int
   * @param including boolean
   * @return FetchResult[]
   * @throws RetrievalException
   * @throws DException
   */
  public Object fetchRows(Object key,
                                UniqueParameterisedCondition
                                uniqueParameterisedCondition, int direction,
                                boolean including) throws
      RetrievalException, DException {
     // The branch is needed because Java picks the overload at compile time. The cast sends a
     // condition key to tableOrder's UniqueParameterisedCondition overload; any other key,
     // including null, goes to the Object overload.
     Object pcKey = unwrapKey(key);
     return pcKey  instanceof UniqueParameterisedCondition ? wrapResults(tableOrder.fetchRows( (
          UniqueParameterisedCondition) pcKey,
                                         uniqueParameterisedCondition,
                                         direction, including))
                                         : wrapResults(tableOrder.fetchRows(pcKey,
         uniqueParameterisedCondition, direction, including));
  }

  /**
   * Fetches rows starting at the unwrapped key of the first condition that meet the second condition.
   * @param uniqueParameterisedCondition UniqueParameterisedCondition
   * @param uniqueParameterisedCondition1 UniqueParameterisedCondition
   * @param direction int
   * @param including boolean
   * @return FetchResult[]
   * @throws RetrievalException
   * @throws DException
   */
  public Object fetchRows(UniqueParameterisedCondition
                                uniqueParameterisedCondition,
                                UniqueParameterisedCondition
                                uniqueParameterisedCondition1,
                                int direction, boolean including) throws
      RetrievalException, DException {
    // unwrapKey casts its argument to SelectKey, so the first condition must be null or also a
    // SelectKey instance.
    return wrapResults(tableOrder.fetchRows(unwrapKey(
        uniqueParameterisedCondition),
                                             uniqueParameterisedCondition1,
                                             direction, including));

  }

  /**
   * Fetches the rows from the first key till end or the limit specified.
   * @param uniqueParameterisedCondition UniqueParameterisedCondition
   * @param limit int
   * @return FetchResult[]
   * @throws RetrievalException
   * @throws DException
   */
  public Object fetchFromFirst(UniqueParameterisedCondition
                                     uniqueParameterisedCondition, int limit) throws
      RetrievalException, DException {
    // The condition is passed on unchanged; only the returned rows and keys are wrapped.
    return wrapResults(tableOrder.fetchFromFirst(uniqueParameterisedCondition, limit));

  }

  /**
   * Fetches the rows from the last key on the being specified limit.
   * @param uniqueParameterisedCondition UniqueParameterisedCondition
   * @param limit int
   * @return FetchResult[]
   * @throws RetrievalException
   * @throws DException
   */
  public Object fetchFromLast(UniqueParameterisedCondition
                                    uniqueParameterisedCondition, int limit) throws
      RetrievalException, DException {
    return wrapResults(tableOrder.fetchFromLast(uniqueParameterisedCondition, limit));

  }

  /**
   * null passes through unchanged. Any other key must be a SelectKey, otherwise a
   * ClassCastException is thrown. Only element 0 of its keys is used.
   */
  private Object unwrapKey(Object key) throws DException {
    return key==null ?  key : ((SelectKey)key).getKeys()[0];
  }

  public Object[] fetchAllRows(boolean addSystemColumn) throws RetrievalException, DException {
    return wrapRows(tableOrder.fetchAllRows(addSystemColumn));
  }

  /**
   * Returns the rows from the given array, each as an object array table.
   * @param oldResults Object[]
   * @return Object[]
   * @throws DException
   */
  private Object[] wrapRows(Object[] oldResults) throws DException {
    // Example: rows {r1, r2} become {{r1}, {r2}}, and an empty input gives an empty array.
    ArrayList outerList = new ArrayList();
    for (int i = 0; i < oldResults.length; i++) {
      outerList.add(new Object[] {oldResults[i]});

    }
    return outerList.toArray();
  }

  /**
   * Returns an array of all the rows in the fetchresult object. Each row is an array of column values.
   * It takes the column value and wraps them into an object array which is a row object here.
   * @param object Object - fetchresult object.
   * @return FetchResults
   * @throws DException
   */
  private FetchResults wrapResults(Object object) throws DException {
    // Modifies the given FetchResults in place and returns the same object. It returns null when
    // there is no FetchResults or no result array; an empty result array is still wrapped and
    // returned.
    FetchResults results = (FetchResults) object;
    if (results == null) {
      return null;
    }
    final Object[] result = results.getResult();
    if (result == null) {
      return null;
    }
    ArrayList outerList = new ArrayList();
    for (int i = 0; i < result.length; i++) {
      outerList.add(new Object[] {result[i]});
    }
    // startKey and lastKey become SelectKeys around the underlying first and last keys, so they
    // can be passed back to the methods that unwrap keys.
    results.startKey = new SelectKey(new Object[] {results.getFirstKey()});
    results.lastKey = new SelectKey(new Object[] {results.getLastKey()});
    results.setResult(outerList.toArray());
    return results;
  }

  /**
   * Returns the first key of the table that satisfies the Conditions given.
   * @param uniqueBooleanValueExpression _BVE
   * @return Object
   * @throws RetrievalException
   * @throws DException
   */
  public Object getFirstKey(_BVE
                                    uniqueBooleanValueExpression,
                                    _RunTimeVariables applicationVariables) throws
      RetrievalException, DException {
    // A null key means no matching row; it is returned as null, not wrapped in a SelectKey.
    Object firstKey =  tableOrder.getFirstKey(uniqueBooleanValueExpression, applicationVariables);
    if (firstKey == null)
        return null;
    return new SelectKey(new Object[] {firstKey});
   }

  /**
   * Returns the last key of the table that satisfies the Conditions given.
   * @param uniqueBooleanValueExpression _BVE
   * @return Object
   * @throws RetrievalException
   * @throws DException
   */
  public Object getLastKey(_BVE
                                   uniqueBooleanValueExpression,
                                   _RunTimeVariables applicationVariables) throws
      RetrievalException, DException {
    Object lastKey = tableOrder.getLastKey(uniqueBooleanValueExpression, applicationVariables);
    if (lastKey == null)
        return null;
    return new SelectKey(new Object[] {lastKey});
    
  }

  /**
   * Returns the row at the key.
   * @param key Object
   * @return Object - the row
   * @throws RetrievalException
   * @throws DException
   */
  public Object getObjectAtKey(Object key) throws RetrievalException, DException {
    // A SelectKey that already carries a row is answered directly, without touching tableOrder.
    Object row = ((SelectKey)key).getRow();
    if (row!= null)
        return row;
    Object theKey = ((SelectKey)key).getKeys()[0];
    // A condition key is resolved to the first matching key in tableOrder. If none matches, null
    // is returned instead of an array.
    if (theKey instanceof UniqueParameterisedCondition) {
       UniqueParameterisedCondition uniqueParameterisedCondition =
          (UniqueParameterisedCondition) theKey;
      Object firstkey = tableOrder.getFirstKey(uniqueParameterisedCondition.getUBVE(),
                                          uniqueParameterisedCondition.
                                          getRunTimeVariables());
      return firstkey==null?null : new Object[] {tableOrder.getObjectAtKey(firstkey)};
    }
    return new Object[] { tableOrder.getObjectAtKey(theKey)};
  }

  /**
   * From the starting key, returns the next key of the table
   * that satisfies the Conditions given.
   * @param key1 Object
   * @param uniqueBooleanValueExpression _BVE
   * @return Object - the next key
   * @throws RetrievalException
   * @throws DException
   */
  public Object getNextKey(Object key1,
                                 _BVE
                                 uniqueBooleanValueExpression,
                                 _RunTimeVariables applicationVariables) throws
      RetrievalException, DException {
    // key1 is unwrapped before it is handed to tableOrder, and the result is wrapped. null means
    // there is no next key.
    Object nextKey = tableOrder.getNextKey(unwrapKey(key1), uniqueBooleanValueExpression, applicationVariables);
    if (nextKey == null)
        return null;
    return new SelectKey(new Object[] {nextKey});
     
  }

  /**
   * From the starting key, returns the previous key of the table
   * that satisfies the Conditions given.
   * @param key1 Object
   * @param uniqueBooleanValueExpression _BVE
   * @return Object
   * @throws RetrievalException
   * @throws DException
   */
  public Object getPreviousKey(Object key1,
                                     _BVE
                                     uniqueBooleanValueExpression,
                                     _RunTimeVariables applicationVariables) throws
      RetrievalException, DException {
    Object previousKey = tableOrder.getPreviousKey(unwrapKey(key1), uniqueBooleanValueExpression, applicationVariables);
    if (previousKey == null)
        return null;
    return new SelectKey(new Object[] {previousKey});
     
  }

  /**
   * Not Implemented
   */
  public Object getKey(String columnName, Object[] keyValues)throws DException {
    throw new DException("DSE16", new Object[] {"getKey"});
  }

  /**
   * Not Implemented
   */
  public String getExecutionPlan() throws RetrievalException, DException {
    throw new DException("DSE16", new Object[] {"getExecutionPlan"});
  }

  /**
   * Returns the iterator on this retriever
   * @return TableIterator
* @throws DException 
* @throws RetrievalException 
   */
  public TableIterator getIterator() throws RetrievalException,
      DException {
    // Each call builds a new RecordSet over this retriever and returns its iterator.
    RecordSet recordSet = new RecordSet();
    recordSet.setRetriever(this);
    return recordSet.getIterator();
  }

  public _Order getOrder() throws DException {
    return order;
  }

  public int getRowCount() throws DException {
   throw new DException("DSE16", new Object[] {"getRowCount"});
  }

  /**
   * Inserts the rows into the source retriever.
   * @param indexes int[]
   * @param values Object[]
   * @return Object
   * @throws DException
   */
  public Object insert(int[] indexes, Object[] values) throws
      DatabaseException, DException {
    // The source's return value becomes the only value of a new PrimaryKey. The other insert,
    // update and delete methods wrap their results the same way.
    Object record = ( (_TableRetrieverOperation) sourceRetriever).insert(
        indexes, values);
    PrimaryKey primaryKey = new PrimaryKey();
    primaryKey.setValues(new Object[] {record});
    return primaryKey;
  }

  /**
     * Inserts the rows into the source retriever.
     * @param indexes int[]
     * @param values Object[]
     * @param uniqueParameterisedConditionMap HashMap
     * @return Object - a PrimaryKey wrapping the value returned by the source retriever.
     * @throws DatabaseException
     * @throws DException
     */
  public Object insert(int[] indexes, Object[] values, HashMap uniqueParameterisedConditionMap) throws
      DatabaseException, DException {
    // This form casts the source to _SelectRetriever, while the two-argument insert casts it to
    // _TableRetrieverOperation.
    Object record = ( (_SelectRetriever) sourceRetriever).insert(
        indexes, values, uniqueParameterisedConditionMap);
    PrimaryKey primaryKey = new PrimaryKey();
    primaryKey.setValues(new Object[] {record});
    return primaryKey;
  }

  /**
   * Updates the rows of the source retriever
   * @param primaryKey PrimaryKey
   * @param indices int[]
   * @param oldValues Object[]
   * @param newValues Object
   * @return Object
   * @throws DatabaseException
   * @throws DException
   */
  public Object update(PrimaryKey primaryKey, int[] indices,
                       Object[] oldValues, Object newValues) throws
      DatabaseException, DException {
    Object record = ( (_TableRetrieverOperation) sourceRetriever).update(
        (PrimaryKey) primaryKey.getValues()[0], indices, oldValues, newValues);
    PrimaryKey uniqueKey = new PrimaryKey();
    uniqueKey.setValues(new Object[] {record});
    return uniqueKey;
  }

  /**
   * Deletes a row from the source retriever
   * @param primaryKey PrimaryKey
   * @return Object
   * @throws DatabaseException
   * @throws DException
   */
  public Object delete(PrimaryKey primaryKey) throws
      DatabaseException, DException {
    Object record = ( (_TableRetrieverOperation) sourceRetriever).delete(
        (PrimaryKey) primaryKey.getValues()[0]);
    PrimaryKey uniqueKey = new PrimaryKey();
    uniqueKey.setValues(new Object[] {record});
    return uniqueKey;
  }

  public void setFunctionalColumns(String[] targetColumnNames) throws DException
  {
     ((_SelectRetriever) sourceRetriever).setFunctionalColumns(targetColumnNames);

  }

  public boolean isUpdatable() {
     return ( (_SelectRetriever) sourceRetriever).isUpdatable();
   }
  public boolean isGroupOnTable(String tbName)  {
      return ( (_SelectRetriever) sourceRetriever).isGroupOnTable(tbName);
  }


  public void display(Object recordCondition) throws
      DException {
    throw new DException("Illegal Call ", null);
  }

  /**
   * Returns true if blank, else false.
   * @return boolean
   * @throws DException
   */
  public boolean isBlank() throws DException {
    // Blank only when fetchFromFirst returns null, which wrapResults does for a missing
    // FetchResults or a missing result array.
    return fetchFromFirst(null,1) == null;
  }

  /**
   * Not Implemented
   * @param posArray int[]
   * @return Object[]
   */
  public Object[] getValueForOther(int[] posArray) throws DException {
    throw new DException("DSE401", null);
  }

   /**
    * Not Implemented
    * @param recordCondition UniqueParameterisedCondition
    * @return Object
    * @throws DException
    */
   public Object fetchRow(UniqueParameterisedCondition recordCondition) throws DException {
     throw new DException("DSE401", null);
   }

  public Comparator getPrimaryKeyComparator() throws DException {
    throw new DException("DSE401", null);
  }

  public void fakeUpdate(PrimaryKey key, IndexValuePair recordsArray2[], Object object,
                        HashMap uniqueParameterisedConditionMap) throws
      DException {

  }

  public Object update(PrimaryKey primaryKey, int[] indexes, Object[] oldValues,
                       Object newValue, HashMap uniqueParameterisedConditionMap) throws
      DatabaseException, DException {
   Object record = ( (_SelectRetriever) sourceRetriever).update(
       (PrimaryKey) primaryKey.getValues()[0], indexes, oldValues, newValue, uniqueParameterisedConditionMap);
   PrimaryKey uniqueKey = new PrimaryKey();
   uniqueKey.setValues(new Object[] {record});
   return uniqueKey;
 }

}
