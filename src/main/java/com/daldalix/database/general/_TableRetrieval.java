/*
 * Declares how a table opens a _TableRetriever over chosen column indexes in a given _Order. The
 * two overloads differ only in the filter: either a ParameterisedCondition, or a _BVE evaluated
 * with _RunTimeVariables. Both may fail with RetrievalException or DException.
 */
package com.daldalix.database.general;

import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.ParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

public interface _TableRetrieval{
  _TableRetriever retrieveData(int[] columnsToBeExtracted, ParameterisedCondition parameterisedCondition,
                                                _Order orderBy) throws RetrievalException, DException;

  _TableRetriever retrieveData(int[] columnsToBeExtracted, _BVE condition,
                                                _RunTimeVariables runTimeVariables, _Order orderBy) throws RetrievalException, DException;

}
