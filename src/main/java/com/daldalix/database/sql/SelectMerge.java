/*
 * Combines several select retrievers into one on top of TableMerge. Merged fetches come from the
 * superclass and are rewrapped so that each first and last key becomes a one-element SelectKey.
 * getKey uses the record reader that initialiseRetrievers copies from the first child. Lookups
 * accept either a plain key or a UniqueParameterisedCondition inside the SelectKey, and a
 * condition is first resolved to its first matching key. Navigators are SelectNavigators over this
 * merge.
 */
package com.daldalix.database.sql;

import Debugger.D;

import com.daldalix.database.datasystem.TableMerge;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SelectMerge extends TableMerge implements _SelectRetriever{

  public SelectMerge(_SelectRetriever selectRetriever[]) throws DException{
    super(selectRetriever,null,null);
  }
  public int getSmallest() throws DException {
    throw new UnsupportedOperationException("Method getSmallest() not yet implemented.");
  }
  public void arrange() throws DException{
    throw new UnsupportedOperationException("Method arrange() not yet implemented.");
  }
  public void rearrange(int[] order) throws DException{
    throw new UnsupportedOperationException("Method rearrange() not yet implemented.");
  }
  public boolean canRearranged(int[] prevOrder, boolean sameOrder) throws DException{
    throw new UnsupportedOperationException("Method canRearranged() not yet implemented.");
  }
  public boolean isBelongTo(int tableIndex) throws DException {
    throw new UnsupportedOperationException("Method isBelongTo() not yet implemented.");
  }
  public void initialiseRetrievers(_SingleTableRetrievalSystem 	tableRetrievalSystem	,
                                     HashMap				cachedRetrieverNames,
                                     _RunTimeVariables		runTimeVariables) throws DException{
    // Every child receives the same retrieval system, cached names and runtime variables.
    for (int i = 0; i < retrievers.length; i++) {
      ( (_SelectRetriever) retrievers[i]).initialiseRetrievers(tableRetrievalSystem, cachedRetrieverNames, runTimeVariables);
    }
    // Read after the loop so the values come from an initialised child. At least one child is
    // required, because retrievers[0] is read without a check.
    recordReader = retrievers[0].getRecordReader();
	columnCharacteristics = retrievers[0].getColumnCharacteristics();
  }
  public String[] getPrimaryKeys(_SingleTableRetrievalSystem tableRetrievalSystem) throws DException {
    // Concatenates the children's key names in child order without removing duplicates: {"id"} and
    // {"id","ts"} give {"id","id","ts"}.
    ArrayList list = new ArrayList();
    for (int i = 0; i < retrievers.length; i++) {
       list.addAll(Arrays.asList(((_SelectRetriever) retrievers[i]).
                               getPrimaryKeys(tableRetrievalSystem)));
    }
    return (String[]) list.toArray(new String[0]);
  }
  public Object fetchRows(Object recordKey, UniqueParameterisedCondition indexkey, int maxFetchCount,
                            boolean fetchType, Object naviKey) throws DException {
    throw new UnsupportedOperationException("Method getNavigator() not yet implemented.");
  }
  public Object fetchFromFirst(UniqueParameterisedCondition indexkey, int maxFetchCount, Object naviKey) throws
      DException {
    throw new UnsupportedOperationException("Method getNavigator() not yet implemented.");
  }
  public Object fetchFromLast(UniqueParameterisedCondition indexkey, int maxFetchCount, Object naviKey) throws
      DException {
    throw new UnsupportedOperationException("Method getNavigator() not yet implemented.");
  }
  public Navigator getNavigator() throws DException {
  	return new SelectNavigator(this);
  }
  public Navigator getNavigator(Object naviKey) throws DException {
  	return new SelectNavigator(this,naviKey);
  }
  public String[] getColumnNames() throws DException {
    throw new UnsupportedOperationException("Method getNavigator() not yet implemented.");
  }
  public SelectKey getKey(Object recordKey) throws DException {
  	// Wraps the record's condition as the only key value; this is the getKeys()[0] that fetchRows
  	// and getObjectAtKey unwrap.
  	return new SelectKey(new Object[]{recordReader.getRecordCondition(recordKey)});
  }
  public Object fetchRows(Object recordKey, UniqueParameterisedCondition indexkey, int maxFetchCount,
      boolean fetchType) throws DException {
      // Only the first key value is used.
      Object key = ((SelectKey)recordKey).getKeys()[0];
      FetchResults fetchResults = null;
      // The cast selects TableMerge's condition overload at compile time; any other key goes to
      // the Object overload.
      if(key instanceof UniqueParameterisedCondition)
      	fetchResults = (FetchResults)super.fetchRows((UniqueParameterisedCondition)key, indexkey, maxFetchCount ,fetchType);
      else fetchResults = (FetchResults)super.fetchRows(key, indexkey, maxFetchCount ,fetchType);
      // The bounds are rewrapped as one-element SelectKeys, the same shape getKey produces, and a
      // null result passes through as null.
      return fetchResults == null?null:new FetchResults(new SelectKey(new Object[]{fetchResults.getFirstKey()}),
      												new SelectKey(new Object[]{fetchResults.getLastKey()}),
      												fetchResults.getResult());
  }
  public Object fetchFromFirst(UniqueParameterisedCondition indexkey, int maxFetchCount) throws DException {
  	// Tracing is pushed only when enabled, but the pop in finally runs on every exit, whether
  	// normal or by exception.
  	if(D.pushCheck("com.daldalix.database.sql.SelectMerge.fetchFromFirst"))
  		D.push(this, new Object[]{"uniqueParameterisedCondition", indexkey, "count", D.o(maxFetchCount)});
  	try{
  		FetchResults fetchResults = (FetchResults)super.fetchFromFirst(indexkey, maxFetchCount);
  		return fetchResults == null?null:new FetchResults(new SelectKey(new Object[]{fetchResults.getFirstKey()}),
  													new SelectKey(new Object[]{fetchResults.getLastKey()}),
  													fetchResults.getResult());
  	}finally{
  		D.pop("com.daldalix.database.sql.SelectMerge.fetchFromFirst");
  	}
  }
  public Object fetchFromLast(UniqueParameterisedCondition indexkey, int maxFetchCount) throws DException {
  	// Same rewrapping as fetchFromFirst, without tracing.
  	FetchResults fetchResults = (FetchResults)super.fetchFromLast(indexkey, maxFetchCount);
  	return fetchResults == null?null:new FetchResults(new SelectKey(new Object[]{fetchResults.getFirstKey()}),
  													new SelectKey(new Object[]{fetchResults.getLastKey()}),
  													fetchResults.getResult());
  }
 	public Object fetchRows(UniqueParameterisedCondition key1, UniqueParameterisedCondition key2, int fetchCount,
      boolean freqSymbol) throws DException{
      throw new DException("DSE16",new Object[]{"fetchRows"});
 	}
  public Object getObjectAtKey(Object key) throws DException {
	  if(D.pushCheck("com.daldalix.database.sql.SelectMerge.getObjectAtKey"))
		D.push(this, new Object[]{"Key", key});
	  try{
		  Object objectAtKey[] = null;
		  // Only the first key value is examined.
		  Object subkey = ((SelectKey)key).getKeys()[0];
		  if(subkey instanceof UniqueParameterisedCondition){
			UniqueParameterisedCondition uniqueCondition = (UniqueParameterisedCondition)subkey;
			// A condition is resolved to the first key that satisfies its UBVE under its runtime
			// variables; if there is none, the method returns null instead of an array.
			Object key1 = super.getFirstKey(uniqueCondition.getUBVE(),uniqueCondition.getRunTimeVariables());
			D.out("First Key geting : "+key1);
			objectAtKey = key1 == null?null:new Object[]{super.getObjectAtKey(key1)};
		  }else objectAtKey = new Object[]{super.getObjectAtKey(subkey)};
	      return objectAtKey;
	  }finally{
		  D.pop("com.daldalix.database.sql.SelectMerge.getObjectAtKey");
	  }
  }
  /**
   * Both order and default order are taken from the first child only.
   */
  public _Order getOrder() throws DException {
    return retrievers[0].getOrder();
	}
  public int isOrderAvailable(
      String[]      orderColumnNames,
      ArrayList     orderValues,
      Object        modificationKey) throws DException {
  	throw new DException("DSE401",null);
  }
  public void setOrder(String[] indexNames) throws DException {
  	throw new DException("DSE401",null);
  }
  public boolean isBelongTo(String indexName, Object key) throws DException {
  	throw new DException("DSE401",null);
  }
  public Object getHierarchicalNull() throws DException {
  	throw new RuntimeException("SelectMerge    ---- getHierarchicalNull()");
  }
  public void eventOccured(Event[] events,String retName) throws DException{
  	throw new RuntimeException("Illegal call");
  }
  public void setFlagForAnyNonRestriction(){
  	throw new RuntimeException("Illegal call");
  }
  public _Order getDefaultOrder() throws DException {
  	return (((_SelectRetriever)retrievers[0]).getDefaultOrder());
  }
  public void setFunctionalColumns(String columnNames[])throws DException{
  	throw new RuntimeException("Illegal call");
  }
  public boolean isUpdatable(){
  	throw new RuntimeException("Illegal call");
  }
  public boolean isGroupOnTable(String tableName){
  	throw new RuntimeException("Illegal Column");
  }
	public void display(Object time)throws DException{
  	 throw new DException("Illegal Call ",null);
  }
  public boolean isBlank() throws DException {
    // Asks this class's fetchFromFirst for one row with no condition; a null from the superclass
    // passes through, and any null counts as blank.
    return fetchFromFirst(null, 1) == null;
  }
  public Object[] getValueForOther(int otherCharacteristics[]) throws DException{
  	throw new DException("DSE401",null);
  }
  public void fakeUpdate(PrimaryKey indexUsed, IndexValuePair[] indexValuePairs, Object row, HashMap properties)throws DException{}
  public Object update(PrimaryKey indexUsed, int characteristicsUsed[], Object values[], Object oldRow, java.util.HashMap properties) throws DException {
  	throw new DException("DSE401",null);
  }
  public Object insert(int otherCharacteristics[], Object otherValues[], HashMap properties) throws DatabaseException, DException {
  	throw new DException("DSE401",null);
  }

}
