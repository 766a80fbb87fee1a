package com.daldalix.database.tablecache;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasystem.DataException;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.datasystem.Table;
import com.daldalix.database.datasystem._Table;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.OrderedKeyList;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableList;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sql.SelectNavigator;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OrderedRowRetriever implements _TableRetriever, _TableList {

	_TableList tableList;
	OrderedKeyList keyList;
	_RecordReader recordReader;
	_ColumnCharacteristics columnCharacteristics;

	/**
	 * create the retriever
	 * @param table Table
	 * @param recordReader _RecordReader
	 * @param columnCharacteristics _ColumnCharacteristics
	 * @throws DException
	 */
	public OrderedRowRetriever(_Table table, _RecordReader recordReader ,
			_ColumnCharacteristics columnCharacteristics) throws DException {
		tableList = table == null ? null : ( (Table) table).tableList;
		this.recordReader = recordReader;
		this.columnCharacteristics = columnCharacteristics;
		// Keys must be Integers: the comparator casts both sides, so any other key type throws
		// ClassCastException.
		keyList = new OrderedKeyList(new Comparator() {

			public int compare(Object o1 , Object o2) {
				return ( (Comparable) ( (Integer) o1)).compareTo(o2);
			}
		});
	}

	/**
	 * set the table list
	 * @param tableList _TableList
	 * @throws DException
	 */
	public void setTableList(_TableList tableList) throws DException {
		this.tableList = tableList;
	}

	/**
	 * insert or update a record
	 * @param key Object
	 * @param value Object
	 * @throws DException
	 */
	public void insertRow(Object key , Object value) throws DException {
	    // Without a backing list, inserts are silently dropped and deletes return null.
	    if( tableList == null )
	        return;
		// The row goes into the backing list, and keyList maps the caller's key to the key that
		// list returned.
		Object linkedKey = tableList.insert(value);
		keyList.insert(key , linkedKey);
	}

	/**
	 * delete the record
	 * @param key Object
	 * @return Object
	 * @throws DException
	 */
	public Object delete(Object key) throws DException {
	    if( tableList == null )
	        return null;
		// Checked only after the null-list test, so a null key with no list returns null instead
		// of throwing.
		if (key == null)
			throw new DataException("DSE842", null);
		// The linked key is read before the mapping is deleted, because the backing row can only
		// be found through it.
		Object linkedKey = keyList.getObject(key);
		tableList.delete(linkedKey);
		keyList.delete(key);
		return key;
	}

	/**
	 * get the first key
	 * @return Object
	 * @throws DException
	 */
	public Object getFirstKey() throws DException {
		return keyList.getTopKey();
	}

	/**
	 * get the last key
	 * @return Object
	 * @throws DException
	 */
	public Object getLastKey() throws DException {
		return keyList.getBottomKey();
	}

	/**
	 * get the successor
	 * @param key Object
	 * @return Object
	 * @throws DException
	 */
	public Object getNextKey(Object key) throws DException {
		return keyList.getNextKey(key);
	}

	/**
	 * get the predecessor
	 * @param key Object
	 * @return Object
	 * @throws DException
	 */
	public Object getPreviousKey(Object key) throws DException {
		return keyList.getPreviousKey(key);
	}

	/**
	 * get the object at a position
	 * @param key Object
	 * @return Object
	 * @throws DException
	 */
	public Object getObjectAtKey(Object key) throws DException {
	    if(tableList == null )
	        return null;
		// A key missing from keyList throws rather than returning null.
		if (keyList.containsKey(key))
			return tableList.getObjectAtKey(keyList.getObject(key));
		else
			throw new RetrievalException("DSE842", null);
	}

	/**
	 * get the record reader
	 * @return _RecordReader
	 * @throws DException
	 */
	public _RecordReader getRecordReader() throws DException {
		return recordReader;
	}

	/**
	 * get the row count
	 * @return int
	 * @throws DException
	 */
	public int getRowCount() throws DException {
		return keyList.size();
	}

	/**
	 * get the order
	 * @return _Order
	 * @throws DException
	 */
	public _Order getOrder() throws DException {
		// No ordering is reported to callers, although rows come back in key order.
		return null;
	}

	/**
	 * get the stored key
	 * @param key Object
	 * @return Object
	 * @throws DException
	 */
	public Object getLinkedKey(Object key) throws DException {
		return keyList.getObject(key);
	}

	/**
	 * fetch all the records
	 * @param forwardDirection boolean
	 * @return Object[]
	 * @throws RetrievalException
	 * @throws DException
	 */
	public Object[] fetchAllRows(boolean forwardDirection) throws
			RetrievalException , DException {
		Navigator nav = getNavigator();
		ArrayList list = new ArrayList();
		if( nav.top() ){
			do{
				list.add( nav.getObject() );
			}while( nav.next() );
		}

		// Rows are always collected forward; backward order is made by reversing afterwards.
		if (!forwardDirection)
			Collections.reverse(list);

		// An empty result is returned as null, never as an empty array.
		return list.size() == 0 ? null : list.toArray();
	}

	/**
	 * get the first key
	 * @param condition _BVE
	 * @param rtv _RunTimeVariables
	 * @return Object
	 * @throws RetrievalException
	 * @throws DException
	 */
	public Object getFirstKey( _BVE
			condition ,
			_RunTimeVariables rtv) throws
			RetrievalException , DException {
		if( condition == null )
			return getFirstKey();

		TableIterator iter = getIterator();
		if(iter.first()) {
			Record rcd = new Record(recordReader);
			if(rtv != null)
				rtv.setRecord(rcd);
			do{
				rcd.setObject(iter.getObject());
				if(condition.evaluate( rtv ) == 0) {
					return iter.getKey();
				}
			}while(iter.next());
		}
		return null;
	}

	/**
	 * get the last key
	 * @param condition _BVE
	 * @param rtv _RunTimeVariables
	 * @return Object
	 * @throws RetrievalException
	 * @throws DException
	 */
	public Object getLastKey( _BVE
			condition ,
			_RunTimeVariables rtv) throws
			RetrievalException , DException {

		if (condition == null) {
			return getLastKey();
		}
		// Same test as getFirstKey, scanning from the last row backward.
		TableIterator iter  =getIterator();
		if (iter.last()) {
			Record rcd = new Record(recordReader);
			if (rtv != null) {
				rtv.setRecord(rcd);
			}
			do {
				rcd.setObject( iter.getObject() );
				if (condition.evaluate( rtv ) == 0) {
					return iter.getKey();
				}
			} while( iter.previous() );
		}
		return null;
	}

	/**
	 * get the next key
	 * @param key Object
	 * @param condition _BVE
	 * @param rtv _RunTimeVariables
	 * @return Object
	 * @throws RetrievalException
	 * @throws DException
	 */
	public Object getNextKey(Object key,
							 _BVE
							 condition,
							 _RunTimeVariables rtv) throws
			RetrievalException, DException {
		if (condition == null) {
        	return getNextKey(key);
        }
		// The start key itself is skipped: the scan begins at its successor.
		TableIterator iter  =getIterator();
		iter.move(key);
		if (iter.next()) {
			Record rcd = new Record(recordReader);
			if (rtv != null) {
				rtv.setRecord(rcd);
			}
			do {
				rcd.setObject( iter.getObject() );
				if (condition.evaluate( rtv ) == 0) {
					return iter.getKey();
				}
			} while( iter.next() );
		}
		return null;
	}

	/**
	 * get the previous key
	 * @param key Object
	 * @param condition _BVE
	 * @param rtv _RunTimeVariables
	 * @return Object
	 * @throws RetrievalException
	 * @throws DException
	 */
	public Object getPreviousKey(Object key,
							 _BVE
							 condition,
							 _RunTimeVariables rtv) throws
			RetrievalException, DException {
		if (condition == null) {
        	return getPreviousKey(key);
        }
		// The start key itself is skipped: the scan begins at its predecessor.
		TableIterator iter  =getIterator();
		iter.move(key);
		if (iter.previous()) {
			Record rcd = new Record(recordReader);
			if (rtv != null) {
				rtv.setRecord(rcd);
			}
			do {
				rcd.setObject( iter.getObject() );
				if (condition.evaluate( rtv ) == 0) {
					return iter.getKey();
				}
			} while( iter.previous() );
		}
		return null;
	}

	/**
	 * get the iterator
	 * @return TableIterator
	 * @throws DException
	 */
	public TableIterator getIterator() throws DException {
		// Each call returns a fresh iterator, so positions are never shared between callers.
		return new TableIterator( this );
	}

	/**
	 * fetch the records
	 * @param initParamCondition UniqueParameterisedCondition
	 * @param finParamCondition UniqueParameterisedCondition
	 * @param maxRowCount int
	 * @param setScanForward boolean
	 * @return Object
	 * @throws RetrievalException
	 * @throws DException
	 */
	public Object fetchRows(UniqueParameterisedCondition
							initParamCondition ,
							UniqueParameterisedCondition
							finParamCondition , int maxRowCount ,
							boolean setScanForward) throws
			RetrievalException ,
			DException {
		_UBVE init = initParamCondition == null ? null :
			 				initParamCondition.getUBVE();
		_RunTimeVariables rtv = initParamCondition == null ? null :
			 				initParamCondition.getRunTimeVariables();
		// The key found by the start condition is passed as startKey, which the overload below
		// skips, so the scan begins at the row after it in the scan direction.
		Object key = setScanForward ? getFirstKey( init , rtv ) :getLastKey( init , rtv );
		return key == null ? null : fetchRows(key, finParamCondition, maxRowCount, setScanForward);
	}

	/**
	 * fetch the record
	 * @param ExpressionCondition UniqueParameterisedCondition
	 * @param maxRowCount int
	 * @return Object
	 * @throws RetrievalException
	 * @throws DException
	 */
	public Object fetchFromFirst(UniqueParameterisedCondition
										ExpressionCondition, int
										maxRowCount) throws
			RetrievalException, DException {
		// The condition here ends the scan; it does not pick the starting row, which is always the
		// first row.
		_UBVE init = ExpressionCondition == null ? null :ExpressionCondition.getUBVE();
		_RunTimeVariables rtv = ExpressionCondition == null ? null :ExpressionCondition.getRunTimeVariables();
		TableIterator iter = getIterator();
		return iter.first() ? fetchForward(iter , init , maxRowCount ,rtv ) : null;
	}

	/**
	 * fetch the column characteristics
	 * @return _ColumnCharacteristics
	 * @throws DException
	 */
	public _ColumnCharacteristics getColumnCharacteristics() throws DException {
		return columnCharacteristics;
	}

	/**
	 * fetch the records
	 * @param startKey Object
	 * @param endIterationCondition UniqueParameterisedCondition
	 * @param noOfRows int
	 * @param forwardDirection boolean
	 * @return Object
	 * @throws RetrievalException
	 * @throws DException
	 */
	public Object fetchRows(Object startKey,
							UniqueParameterisedCondition
							endIterationCondition, int
							noOfRows, boolean
							forwardDirection) throws
			RetrievalException, DException {
		if(startKey == null )
			return null;
		_UBVE ubve = endIterationCondition == null ? null : endIterationCondition.
								   getUBVE();
		_RunTimeVariables rtv = endIterationCondition == null ? null :
			 				endIterationCondition.getRunTimeVariables();
		// The start row is excluded; when it has no neighbour in the chosen direction, null is
		// returned.
		Object key = forwardDirection ? getNextKey(startKey) :
				getPreviousKey(startKey);
		if (key == null)
			return null;
		TableIterator iter = getIterator();
		iter.move(key);
		return forwardDirection ? fetchForward(iter , ubve , noOfRows ,rtv ) :
			   fetchBackward(iter, ubve , noOfRows ,rtv );
	}

	/**
	 * fetch the records
	 * @param endIterationCondition UniqueParameterisedCondition
	 * @param maxRowCount int
	 * @return Object
	 * @throws RetrievalException
	 * @throws DException
	 */
	public Object fetchFromLast(UniqueParameterisedCondition
									   endIterationCondition, int
									   maxRowCount) throws
			RetrievalException, DException {
		_UBVE ubve = endIterationCondition == null ? null : endIterationCondition.
								   getUBVE();
		_RunTimeVariables rtv = endIterationCondition == null ? null :
			 				endIterationCondition.getRunTimeVariables();
		TableIterator iter = getIterator();
		return iter.last() ? fetchBackward( iter, ubve , maxRowCount ,rtv ) : null;
	}

	/**
	 * returns the execution plan
	 * @return String
	 * @throws DException
	 */
	public String getExecutionPlan() throws DException {
		throw new DException("DSE565",new Object []{"GETEXECUTIONPLAN()" } );
	}

	//   Internal Methods

	/**
	 * scan forward
	 * @param iter TableIterator
	 * @param ubve _UBVE
	 * @param noOfRows int
	 * @return Object
	 * @throws DException
	 */
	private Object fetchForward(TableIterator iter , _UBVE ubve ,
								int noOfRows ,_RunTimeVariables rtv)
			throws DException {
		// A negative row count makes these ArrayList constructors throw IllegalArgumentException.
		ArrayList dataList = new ArrayList(noOfRows);
		ArrayList keyList = new ArrayList(noOfRows);
		Record rcd = new Record(recordReader);
		if(rtv != null)
			rtv.setRecord(rcd);
		do{
	        if (noOfRows-- <= 0 )
		    break;
			Object data = iter.getObject();
			rcd.setObject(data);
			// the scan ends at the first row for which the condition evaluates to 0
			if( ubve != null && ubve.evaluate( rtv ) == 0 )
		      break;
			dataList.add(data);
	        keyList.add(iter.getKey());
	     }while( iter.next() );
	     // An empty fetch is null; otherwise keys and data are parallel arrays in scan order.
	     return dataList.size() == 0 ? null :
			   new FetchResults(keyList.toArray() , dataList.toArray() );
    }

	/**
	 * scan backward
	 * @param iter TableIterator
	 * @param ubve _UBVE
	 * @param noOfRows int
	 * @return Object
	 * @throws DException
	 */
	private Object fetchBackward(TableIterator iter , _UBVE ubve , int noOfRows ,_RunTimeVariables rtv )
			throws DException {
		ArrayList dataList = new ArrayList(noOfRows);
		ArrayList keyList = new ArrayList(noOfRows);
		Record rcd = new Record(recordReader);
		if(rtv != null)
			rtv.setRecord(rcd);
		do{
	        if (noOfRows-- <= 0 )
		    break;
			Object data = iter.getObject();
			rcd.setObject(data);
			// the scan ends at the first row for which the condition evaluates to 0
			if( ubve != null && ubve.evaluate( rtv ) == 0 )
		      break;
			dataList.add(data);
	        keyList.add(iter.getKey());
	     }while( iter.previous() );
	     return dataList.size() == 0 ? null :
			   new FetchResults(keyList.toArray() , dataList.toArray() );

	}

	/**
	 * get the key list based on the condition
	 * @param sqlString String
	 * @param b Object[]
	 * @return Object
	 * @throws RetrievalException
	 * @throws DException
	 */
	public Object getKey(String sqlString , Object[] b) throws RetrievalException , DException {
		// The condition is parsed on every call; b fills its parameters in order, and the first
		// matching key or null is returned.
		_BVE bvegv = (_BVE)Parser.getParsedCondition(sqlString);
		_RunTimeVariables rtv = new RunTimeVariables();
		rtv.setParameters( b );
    	return getFirstKey(bvegv,rtv);
    }

	/**
	 * get the navigator
	 * @return Navigator
	 * @throws DException
	 */
	public Navigator getNavigator() throws DException {
		return new SelectNavigator( this );
	}

	/**
	 * insert the records
	 * @param data Object
	 * @throws DException
	 */
	public Object insert(Object data) throws DException {
		// All write operations except insertRow and delete throw DSE565.
		throw new DException("DSE565",new Object []{"INSERt()" } );
	}

	/**
	 * insert the records
	 * @param order int[]
	 * @param data Object[]
	 * @throws DException
	 */
	public Object insertValues(int[] order, Object[] data) throws DException {
		throw new DException("DSE565",new Object []{"INSERT()" } );
    }

	/**
	 * update the records
	 * @param pk Object
	 * @param data Object
	 * @throws DException
	 */
	public Object update(Object pk, Object data) throws DException {
		throw new DException("DSE565",new Object []{"UPDATE()" } );
	}

	/**
	 * update the records
	 * @param pk Object
	 * @param order int[]
	 * @param data Object[]
	 * @throws DException
	 */
	public Object update(Object pk, int[] order, Object[] data) throws DException {
		throw new DException("DSE565",new Object []{"UPDATE()" } );
    }

};
