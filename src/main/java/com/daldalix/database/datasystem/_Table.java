package com.daldalix.database.datasystem;

import com.daldalix.database.general.Record;
import com.daldalix.database.general._TableOperation;
import com.daldalix.database.general._TableRetrieval;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;

/**
 * Combines table operations and retrieval with a condition lookup and per-column extremes.
 * getMaxValue and getMinValue each take either a column name or an int index, so callers can use
 * whichever they hold.
 */
public interface _Table extends _TableOperation, _TableRetrieval {
    /**
     * @param parsedCondition _UBVE
     * @param rtv _RunTimeVariables
     * @return Record
     * @throws DException
     */
	public Record getRecord(_UBVE parsedCondition, _RunTimeVariables rtv) throws DException;

	/**
     * @param columnName String
     * @return Object
     * @throws DException
     */
	public Object getMaxValue(String columnName) throws DException;

	/**
     * @param columnName String
     * @return Object
     * @throws DException
     */
	public Object getMinValue(String columnName) throws DException;

	/**
     * @param index int
     * @return Object
     * @throws DException
     */
	public Object getMaxValue(int index) throws DException;

	/**
     * @param index int
     * @return Object
     * @throws DException
     */
	public Object getMinValue(int index) throws DException;
}
