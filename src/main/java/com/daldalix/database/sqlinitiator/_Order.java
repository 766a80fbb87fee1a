package com.daldalix.database.sqlinitiator;

import com.daldalix.database.resource.DException;

import java.io.Serializable;
import java.util.Comparator;

/*
 *  This interface manages ordering
 * This interface get comparator
 * gets  column Name
 * gets column indexes
 * gets order of columns
 * get order values
 */
public interface _Order extends Serializable{
	

	/*
	 * gets the comparator
	 */
	public Comparator getComparator() throws DException;
	
	/*
	 *  gets column names
	 */
	public String[] getColumns() throws DException;
	
	/*
	 * gets column indexes
	 */

	public int[] getColumnIndexes() throws DException;
	
	/* 
	 * gets order of columns
	 */
	
	public boolean[] getOrderOfColumns() throws DException;
	
	/*
	 * get order values
	 */
	
	public Object getOrderValues(_RunTimeVariables runTimeVariables)throws DException;

}
