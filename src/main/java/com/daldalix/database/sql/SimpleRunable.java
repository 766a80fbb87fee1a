package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.io.Serializable;

/**
 * Yields the value at one fixed position of the current record.
 */
public class SimpleRunable implements Runable , Serializable{
    private int index;
    /**
     * SimpleRunable is used to fetch object from the record.
     * @param index int
     * @throws DException
     */
    public SimpleRunable(int index) throws DException{
      this.index = index;
    }
    public Object run(Object object) throws DException {
      // The argument must be a _RunTimeVariables; anything else throws ClassCastException.
      return ((_RunTimeVariables)object).getRecord().getInternalObject(index);
    }
  }
