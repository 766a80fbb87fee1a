/*
 * Filters the rows of another select retriever. fetchRows walks the wrapped retriever's navigator
 * from a start key, loads each row into one reused Record and keeps the rows that pass the filter
 * condition. Kept rows are batched into FetchResults, whose first and last keys come from the
 * wrapped retriever's getKey. Navigation is handed to SelectNavigator over this object.
 * Hierarchical null, event handling and default order pass through to the wrapped retriever, which
 * is held in the inherited retriever field and cast to _SelectRetriever where used.
 */
package com.daldalix.database.sql;

import com.daldalix.database.datasystem.TableFilter;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general.Record;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectFilter extends TableFilter implements _SelectRetriever {

  /**
   * Single Record reused for every row that fetchRows examines; matchesFilter evaluates whichever
   * row was last set into it.
   */
  private Record currentRecord;

  public SelectFilter(_SelectRetriever selectRetriever, _BVE filterCondition, _RunTimeVariables runTimeVariables) throws DException {
  	super(selectRetriever,filterCondition,runTimeVariables);
  	// recordReader is an inherited field, so it is read here only after super(...) has run.
  	currentRecord = new Record(recordReader);
  }

  public Navigator getNavigator(Object key) throws DException {
  	return new SelectNavigator(this,key);
  }
  public Navigator getNavigator() throws DException {
  	return new SelectNavigator(this);
  }

  /**
   * Collects up to count filtered rows starting at sKey, moving forward or backward; count 0 means
   * no limit. Returns null when the navigator cannot be aligned to sKey or when no row passes.
   */
  public Object fetchRows(Object sKey, UniqueParameterisedCondition uniqueCondition
  	,int count,boolean forward,Object naviKey) throws DException{


  	int counter = 0;
  	int j = 0;
  	// MoveToKey works on an array of navigators; there is only one here, so j stays 0.
  	Navigator navigator[] = new Navigator[]{((_SelectRetriever)retriever).getNavigator(naviKey)};
  	boolean isAligned = MoveToKey.alignToKey(navigator,sKey,forward,recordReader);
  	// A start key that cannot be reached yields no result at all, not an empty batch.
  	if(!isAligned) return null;
  	ArrayList objects = new ArrayList();

  	Object value = null;
  	int direction = 1;
  	do{
  		value = navigator[j].getObject();
  		// Reaching the row whose condition equals uniqueCondition ends the fetch before that row
  		// is tested, so that row is never included; the rows gathered so far are returned.
  		if(uniqueCondition!= null && ((Comparable)recordReader.getRecordCondition(value)).compareTo(uniqueCondition) == 0)
  			return toFetchResults(objects.toArray());
  		// Must come before matchesFilter, which evaluates against currentRecord.
  		currentRecord.setObject(value);
  		if(matchesFilter()){
  			objects.add(value);
  			++counter;
  			// Example: with count 2 over rows r1 (passes), r2 (fails), r3 (passes), the result is
  			// {r1, r3} and the walk stops at r3 without moving on. With count 0 this check never
  			// fires and the walk runs until the navigator ends.
  			if(count != 0) if(count == counter) return toFetchResults(objects.toArray());
  		}
  	}while(forward?MoveToKey.next(navigator):MoveToKey.previous(navigator));
  	return toFetchResults(objects.toArray());
  }

  /**
   * Empty batches become null; otherwise the bounds are the keys of the first and last kept rows,
   * e.g. {r1, r3} gives getKey(r1) and getKey(r3).
   */
  private FetchResults toFetchResults(Object objects[]) throws DException{
  	if(objects.length == 0) return null;
  	else return new FetchResults(getKey(objects[0]), getKey(objects[objects.length-1]), objects);
  }
  // the current record passes when there is no filter or the filter evaluates to 0
  private boolean matchesFilter() throws DException{
  	if(filterCondition == null) return true;
  	// Pointing evaluationRecord at currentRecord lets the condition read the row that fetchRows
  	// just loaded.
  	evaluationRecord.setRecord(currentRecord);
  	if(filterCondition.evaluate(evaluationRecord)== 0) return true;
  	return false;
  }

  /**
   * Keys are built by the wrapped retriever, so the keys in this filter's results match those of
   * its source.
   */
  public SelectKey getKey(Object key) throws DException {
  	return ((_SelectRetriever)retriever).getKey(key);
  }

  public Object fetchFromFirst(UniqueParameterisedCondition uniqueCondition, int count, Object naviKey) throws DException{
  	throw new UnsupportedOperationException("Method fetchFromFirst() not yet implemented.");
  }
  public Object fetchFromLast(UniqueParameterisedCondition uniqueCondition, int count, Object naviKey) throws DException{
  	throw new UnsupportedOperationException("Method fetchFromLast() not yet implemented.");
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
  							HashMap		cachedRetsName				,
  							_RunTimeVariables runTimeVariables) throws DException{
  	throw new UnsupportedOperationException("Method initialiseRetrievers() not yet implemented.");
  }
  public String[] getPrimaryKeys(_SingleTableRetrievalSystem tableRetrievalSystem) throws DException {
  	throw new UnsupportedOperationException("Method getPrimaryKeys() not yet implemented.");
  }
  public String[] getColumnNames() throws DException {
  	throw new UnsupportedOperationException("Method getColumnNames() not yet implemented.");
  }
  public int isOrderAvailable(
      String[]      orderColumnNames,
      ArrayList     orderValues,
      Object        modificationKey) throws DException {
    throw new UnsupportedOperationException("Method isOrderAvailable() not yet implemented.");
  }
  public void setOrder(String[] indexNames) throws DException {
    throw new UnsupportedOperationException("Method setOrder() not yet implemented.");
  }
  public Object getKey(String indexName,Object[] columnValues) throws DException {
    throw new UnsupportedOperationException("Method getKey() not yet implemented.");
  }
  public boolean isBelongTo(String indexName, Object key) throws DException {
  	throw new DException("DSE401",null);
  }
  /**
   * Hierarchical null, event handling, the non-restriction flag and default order all pass through
   * unchanged to the wrapped retriever.
   */
  public Object getHierarchicalNull() throws DException {
  	return ((_SelectRetriever)retriever).getHierarchicalNull();
  }
  public void eventOccured(Event[] events,String retName) throws DException{
  	((_SelectRetriever)retriever).eventOccured(events, retName);
  }
  public void setFlagForAnyNonRestriction(){
  	((_SelectRetriever)retriever).setFlagForAnyNonRestriction();
  }
  public _Order getDefaultOrder() throws DException {
  	return ((_SelectRetriever)retriever).getDefaultOrder();
  }
  public void setFunctionalColumns(String columnNames[])throws DException{
  	throw new RuntimeException("Illegal Call");
  }
  public boolean isGroupOnTable(String tableName){
  	throw new RuntimeException("Illegal Column");
  }
  public boolean isUpdatable(){
  	throw new RuntimeException("Illegal call");
  }
   public void display(Object time)throws DException{
  	 throw new DException("Illegal Call ",null);
  }
   /**
    * Asks fetchFromFirst for one row with no unique condition and treats a null result as blank.
    */
   public boolean isBlank()throws DException{
   	return fetchFromFirst(null,1) == null;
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
