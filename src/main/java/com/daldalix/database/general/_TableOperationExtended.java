/*
 * Declares table writes: inserts from a value array, optionally limited to chosen column indexes
 * and reported to a RetrieverListener, and updates and deletes that pick rows by either a _BVE or
 * a _UBVE condition evaluated with _RunTimeVariables. Each returns an Object and reports failure
 * through DException.
 */
package com.daldalix.database.general;

import com.daldalix.database.listenersystem.RetrieverListener;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;

public interface _TableOperationExtended  {
   Object insert(int[] columnIndexes, Object[] values,RetrieverListener listener) throws DException;
   Object insert(Object[] values,RetrieverListener listener) throws DException;
   public Object update(_BVE condition , _RunTimeVariables runTimeVariables, int[] updateColumnPositions, Object[] values) throws DException;
   public Object delete(_BVE condition , _RunTimeVariables runTimeVariables) throws DException;
    Object update(_UBVE whereConditions, _RunTimeVariables runTimeVariables, int[] colPosistions, Object[] colValues) throws DException;
    Object delete(_UBVE whereConditions, _RunTimeVariables runTimeVariables) throws DException;
}
