/*
 * Declares how rows held in a cache are written through a TableRowManager, one method for inserted
 * rows and one for updated rows.
 */
package com.daldalix.database.cachesystem;

import com.daldalix.database.cluster.TableRowManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

public interface TablePersister {


  /**
   * The condition selects which cached rows are inserted.
   */
  public void makePersistentForInserted(TableRowManager rowManager,
                                        _BVE insertAddendum,
                                        _RunTimeVariables
                                        runTimeVariable) throws DException;

  /**
   * The condition selects the rows; colIndexes and afterVals are the columns and their new values.
   */
  public void makePersistentForUpdated(TableRowManager rowManager,

                                         _BVE updateAddendum,
                                         _RunTimeVariables runTimeVariables,
                                         int[] colIndexes, Object[] afterVals) throws DException;

}
