/*
 * Declares the read side of a table: metadata about the result (column characteristics, row count,
 * order, execution plan) and several ways to move through its rows. Batch fetches start from a key
 * object, from a condition, or from the first or last row, and take an offset and, where given, a
 * direction flag. Key lookups for the first, last, next and previous key take a _BVE and
 * _RunTimeVariables on every call rather than keeping them between calls. A key found that way, or
 * one built by getKey from a key name and column values, can be passed back to getObjectAtKey.
 */
package com.daldalix.database.general;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

public interface _TableRetriever {
  _ColumnCharacteristics getColumnCharacteristics() throws RetrievalException, DException;
  _RecordReader getRecordReader() throws RetrievalException, DException;
  int getRowCount() throws RetrievalException, DException;
  _Order getOrder() throws RetrievalException, DException;
  TableIterator getIterator() throws RetrievalException, DException;
  Object fetchRows(Object firstKey, UniqueParameterisedCondition condition,int offset, boolean IsReverse) throws RetrievalException, DException;
  Object fetchRows(UniqueParameterisedCondition firstKeyCondition, UniqueParameterisedCondition condition,int offset, boolean IsReverse) throws RetrievalException, DException;
  Object fetchFromFirst(UniqueParameterisedCondition condition,int offset) throws RetrievalException, DException;
  Object fetchFromLast(UniqueParameterisedCondition condition,int offset) throws RetrievalException, DException;
  Object[] fetchAllRows(boolean IsReverse) throws RetrievalException,DException;
  String getExecutionPlan() throws RetrievalException, DException ;
  Object getFirstKey(_BVE condition, _RunTimeVariables runTimeVariables)
                     throws RetrievalException, DException;
  Object getLastKey(_BVE condition, _RunTimeVariables runTimeVariables)
                     throws RetrievalException, DException;
 Object getObjectAtKey(Object key) throws RetrievalException, DException;
  /**
   * As an interface field this constant is implicitly public, static and final, so every
   * implementation shares the one value of 50.
   */
  int fetchSize = 50;
  Object getNextKey(Object key, _BVE condition,
                     _RunTimeVariables runTimeVariables) throws
      RetrievalException, DException;
  Object getPreviousKey(Object key, _BVE condition,
                        _RunTimeVariables runTimeVariables) throws
      RetrievalException, DException;
     Object getKey(String keyName,Object[] columnValues) throws RetrievalException,DException;
	 Navigator getNavigator() throws DException;
}
