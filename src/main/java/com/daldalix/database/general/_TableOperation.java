/*
 * Declares writes on a table: insert from a full values array or from column indexes with values,
 * and update or delete of rows picked by a _BVE or a _UBVE together with _RunTimeVariables.
 * Updates take positions with matching values, and every call returns an Object.
 */
package com.daldalix.database.general;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;

public interface _TableOperation {
   public Object insert(int indexes[],Object values[])throws DException;
   public Object insert(Object values[])throws DException;
   public Object update(_BVE bv,_RunTimeVariables serverVariables,int[] positions, Object[] values)throws DException;
   public Object delete(_BVE bv,_RunTimeVariables serverVariables)throws DException;
   public Object delete(_UBVE bv,_RunTimeVariables serverVariables)throws DException;
   public Object update(_UBVE bv,_RunTimeVariables serverVariables,int[] positions, Object[] values)throws DException;


}
