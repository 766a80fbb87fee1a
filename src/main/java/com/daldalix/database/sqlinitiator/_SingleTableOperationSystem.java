/*
 * Declares one lookup that returns a table handle by name; SelectRunnable implements it by
 * forwarding to its operation system.
 */
package com.daldalix.database.sqlinitiator;

import com.daldalix.database.general._TableOperationExtended;
import com.daldalix.database.resource.DException;

public interface _SingleTableOperationSystem {
   public _TableOperationExtended getTable(String tableName) throws DException;
}
