/*
 * Declares what one user may do on a session table: insert, update and delete rows, and retrieve
 * them. Unlike _ServerTable, results are typed: InsertEvent, UpdateEvent, DeleteEvent and
 * _TableRetriever.
 */
package com.daldalix.database.sessionsystem;

import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem.DeleteEvent;
import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.listenersystem.UpdateEvent;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;

/**
 * One user's access to one session table, checked against the user's privileges.
 */
public interface _UserSessionTable {

  public InsertEvent insert(int[] data, Object[] dataRows) throws DException;

  /**
   * Update and delete take only a _UBVE with its run-time variables; no _BVE form exists here for
   * them.
   */
  public UpdateEvent update(_UBVE ubve, _RunTimeVariables runTimeVariables,
                            int[] valuesIndexes, Object[] values) throws DException;

  public DeleteEvent delete(_UBVE ubve, _RunTimeVariables runTimeVariables) throws DException;

  public _TableRetriever getRetriever(int[] columnIndices, _BVE bve,
                                      _RunTimeVariables runTimeVariables, _Order orderBy) throws
      DException;

  /**
   * getRetriever accepts either a _BVE or a _UBVE condition; getRetrieverInternal accepts only the
   * _BVE kind.
   */
  public _TableRetriever getRetriever(int[] columnIndices, _UBVE ubve,
                                      _RunTimeVariables runTimeVariables, _Order orderBy) throws
      DException;

  /**
   * Like getRetriever, and registers an internal listener on the rows retrieved.
   */
  public _TableRetriever getRetrieverInternal(int[] columnIndices, _BVE bve,
                                              _RunTimeVariables runTimeVariables,
                                              _Order orderBy) throws DException;
}
