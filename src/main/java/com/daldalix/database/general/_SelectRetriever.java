/*
 * Declares what a select retriever adds to _TableRetriever. It arranges and rearranges by index
 * arrays and initialises retrievers from a _SingleTableRetrievalSystem with a map and
 * _RunTimeVariables. It fetches a count of rows in a direction, or from the first or the last row,
 * under a UniqueParameterisedCondition from a start point, and gives navigators and keys. It also
 * checks and sets column orders, takes events for an appender table, and inserts and updates with
 * option maps.
 */
package com.daldalix.database.general;

import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sql.IndexValuePair;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sql.SelectKey;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;
import java.util.HashMap;

public interface _SelectRetriever extends _TableRetriever{
  int getSmallest()throws DException;
  public void arrange()throws DException;
  public void rearrange(int index[])throws DException;
  public boolean canRearranged(int[] indexes,boolean expensive)throws DException;
  public boolean isBelongTo(int le)throws DException;
  public void initialiseRetrievers(_SingleTableRetrievalSystem tableSystem, HashMap hmap,_RunTimeVariables runTimeVariable)throws DException;
  public String[] getPrimaryKeys(_SingleTableRetrievalSystem tableSystem )throws DException;
  public Navigator getNavigator(Object position)throws DException;
  public Object getHierarchicalNull()throws DException;
  /**
   * Compared with fetchFromFirst and fetchFromLast, fetchRows also takes a direction and a flag
   * for considering an index.
   */
  public Object fetchRows(Object direction,UniqueParameterisedCondition swe,int count, boolean considerIndex,Object startPoint)throws RetrievalException , DException;
  public Object fetchFromFirst(UniqueParameterisedCondition swe,int count, Object startPoint)throws RetrievalException, DException;
  public Object fetchFromLast(UniqueParameterisedCondition swe,int count, Object startPoint)throws RetrievalException, DException;
  public String[] getColumnNames()throws DException;
  public SelectKey getKey(Object condition)throws RetrievalException, DException;
  public int isOrderAvailable(String columnList[],ArrayList order,Object bundle)throws DException;
  public void setOrder(String[] columnList)throws DException;
  public boolean isBelongTo(String property,Object value)throws DException;
  public void eventOccured(Event[] event,String appenderTable)throws DException;
  public void setFlagForAnyNonRestriction();
  public _Order getDefaultOrder()throws DException;
  public void setFunctionalColumns(String columnNames[])throws DException;
  public boolean isGroupOnTable( String table_Name ); 
     public boolean isUpdatable();
     /**
      * insert and update may throw DatabaseException besides DException; fakeUpdate declares only
      * DException.
      */
     public Object insert(int tbIndexes[],Object values[], HashMap options)  throws DatabaseException,DException;
	 public void display(Object startPoint)  throws DException;
	 public boolean isBlank()throws DException;
	 public Object[] getValueForOther(int[] columnIndexes)throws DException;
	 public void fakeUpdate(PrimaryKey pk, IndexValuePair[] keyValuePairs, Object position, HashMap data_options)throws DException;
	 public Object update(PrimaryKey pk, int[] columnIndexes, Object[] values, Object position, HashMap data_options)throws DatabaseException, DException;
}
