package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.general._TableRetrieverOperation;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator.BveUtilities;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Inner join of retrievers: the nested-loop product of their rows for which the join condition
 * is true. A joined row holds one slot per retriever with that retriever's row.
 */
public class JoinRetriever implements _SelectRetriever, _TableRetrieverOperation, _JoinRetriever {

  protected _SelectRetriever[] retrievers;

  protected _BVE joinCondition;

  protected _RunTimeVariables runTimeVariables;

  protected ResultSetMetaData metaData;

  protected _ColumnCharacteristics columnCharacteristics;

  protected Record currentRecord;

  public JoinRetriever(_SelectRetriever[] retrievers, _BVE joinCondition) throws DException {
    this.retrievers = retrievers;
    this.joinCondition = joinCondition;
  }

  public void addCondition(_BVE condition) throws DException {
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
    throw new UnsupportedOperationException("pending");
  }

  protected FetchResults toFetchResults(Object[] rows) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Fills values[i] and indexes[i] with the values and column indexes that the join condition
   * gives retriever i through its equality conditions.
   */
  protected void extractJoinValues(Object[][] values, int[][] indexes) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  protected Object[] appendMissingColumns(int[] columns, Object[] values, int[] joinColumns,
                                          Object[] joinValues) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _ColumnCharacteristics getColumnCharacteristics() throws RetrievalException, DException {
    return columnCharacteristics;
  }

  public _RecordReader getRecordReader() throws RetrievalException, DException {
    return metaData;
  }

  public int getRowCount() throws RetrievalException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public _Order getOrder() throws RetrievalException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public TableIterator getIterator() throws RetrievalException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object fetchRows(Object firstKey, UniqueParameterisedCondition condition,int offset, boolean IsReverse) throws RetrievalException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object fetchRows(UniqueParameterisedCondition firstKeyCondition, UniqueParameterisedCondition condition,int offset, boolean IsReverse) throws RetrievalException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object fetchFromFirst(UniqueParameterisedCondition condition,int offset) throws RetrievalException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object fetchFromLast(UniqueParameterisedCondition condition,int offset) throws RetrievalException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object[] fetchAllRows(boolean IsReverse) throws RetrievalException,DException {
    throw new UnsupportedOperationException("pending");
  }

  public String getExecutionPlan() throws RetrievalException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getFirstKey(_BVE condition, _RunTimeVariables runTimeVariables) throws RetrievalException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getLastKey(_BVE condition, _RunTimeVariables runTimeVariables) throws RetrievalException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getObjectAtKey(Object key) throws RetrievalException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getNextKey(Object key, _BVE condition, _RunTimeVariables runTimeVariables) throws RetrievalException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getPreviousKey(Object key, _BVE condition, _RunTimeVariables runTimeVariables) throws RetrievalException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object getKey(String keyName,Object[] columnValues) throws RetrievalException,DException {
    throw new UnsupportedOperationException("pending");
  }

  public Navigator getNavigator() throws DException {
    return new SelectNavigator(this);
  }

  public int getSmallest()throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void arrange()throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void rearrange(int index[])throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public boolean canRearranged(int[] indexes,boolean expensive)throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public boolean isBelongTo(int le)throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void initialiseRetrievers(_SingleTableRetrievalSystem tableSystem, HashMap hmap,_RunTimeVariables runTimeVariable)throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public String[] getPrimaryKeys(_SingleTableRetrievalSystem tableSystem )throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Navigator getNavigator(Object position) throws DException {
    return new SelectNavigator(this, position);
  }

  public Object getHierarchicalNull()throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object fetchRows(Object direction,UniqueParameterisedCondition swe,int count, boolean considerIndex,Object startPoint)throws RetrievalException , DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object fetchFromFirst(UniqueParameterisedCondition swe,int count, Object startPoint)throws RetrievalException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object fetchFromLast(UniqueParameterisedCondition swe,int count, Object startPoint)throws RetrievalException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public String[] getColumnNames()throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public SelectKey getKey(Object condition)throws RetrievalException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public int isOrderAvailable(String columnList[],ArrayList order,Object bundle)throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void setOrder(String[] columnList)throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public boolean isBelongTo(String property,Object value)throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void eventOccured(Event[] event,String appenderTable)throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void setFlagForAnyNonRestriction() {
    throw new UnsupportedOperationException("pending");
  }

  public _Order getDefaultOrder()throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void setFunctionalColumns(String columnNames[])throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public boolean isGroupOnTable( String table_Name ) {
    throw new UnsupportedOperationException("pending");
  }

  public boolean isUpdatable() {
    throw new UnsupportedOperationException("pending");
  }

  public Object insert(int tbIndexes[],Object values[], HashMap options) throws DatabaseException,DException {
    throw new UnsupportedOperationException("pending");
  }

  public void display(Object startPoint) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public boolean isBlank()throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object[] getValueForOther(int[] columnIndexes)throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void fakeUpdate(PrimaryKey pk, IndexValuePair[] keyValuePairs, Object position, HashMap data_options)throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object update(PrimaryKey pk, int[] columnIndexes, Object[] values, Object position, HashMap data_options)throws DatabaseException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object insert(int[] columnIndexes, Object[] values) throws DatabaseException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object update(PrimaryKey key, int[] columns, Object[] values,Object indexes) throws DatabaseException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object delete(PrimaryKey key) throws DatabaseException, DException {
    throw new UnsupportedOperationException("pending");
  }

  public Object fetchRow(UniqueParameterisedCondition condition) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public Comparator getPrimaryKeyComparator() throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
