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

/*
 * SessionTable     : per Session instance per Table.
 * Session          : per Session instance.
 * UserSession      : per user
 * UserSessionTable : per User per table.
 */

/**
 * Interface for the classes which can act as a Session Table...
 *
 */
public interface _SessionTable {

  /**
   * Method is used for inserting the values from the Relational operation
   * in the table.
   *
   * @param newColumns  collection of int
   * @param dataRows  collection of rows
   * @throws DException
   * @return InsertEvent
   */
  public InsertEvent insert(int[] newColumns, Object[] dataRows) throws
      DException;

  /**
   * Method is used for deleting the values from the Relational operation
   * from the table.
   *
   * @param bve  _BVE
   * @param parameters _RunTimeVariables
   * @throws DException
   * @return Object
   */
  public Object delete(_BVE bve,
                       _RunTimeVariables parameters) throws DException;


  /**
   * Method is used for deleting the values from the Relational operation
   * from the table.
   *
   * @param _ubve  _UnParameterizedBooleanValueExpression
   * @param runTimeVariables _RunTimeVariables
   * @throws DException
   * @return DeleteEvent
   */
  public DeleteEvent delete(_UBVE _ubve, _RunTimeVariables runTimeVariables) throws
      DException;


  /**
   * Method is used for updating the values from the Relational operation
   * from the table.
   *
   * @param bve  _BVE
   * @param parameters _RunTimeVariables
   * @param updatingColumnIndexes  collection of int
   * @param newValues  collection of values
   * @throws DException
   * @return Object
   */
  public Object update(_BVE bve,
                       _RunTimeVariables parameters,
                       int[] updatingColumnIndexes,
                       Object[] newValues) throws DException;
  /**
   * Method is used for updating the values from the Relational operation
   * from the table.
   *
   * @param _ubve  _UnParameterizedBooleanValueExpression
   * @param updateColumnIndexes  collection of int
   * @param updateRows  collection of rows
   * @param runTimeVariables _RunTimeVariables
   * @throws DException
   * @return UpdateEvent
   */
  public UpdateEvent update(_UBVE _ubve, _RunTimeVariables
      runTimeVariables,
      int[] updateColumnIndexes,
      Object[] updateRows) throws DException;


  /**
   * getRetriever
   */
  public _TableRetriever getRetriever(int[] columnIndices,
                                      _BVE bve,
                                      _RunTimeVariables
                                      runTimeVariables,
                                      _Order orderingColumns) throws
      DException;


  /**
   * insertForTransaction
   */
  public InsertEvent insertForTransaction(int[] newColumns,
                                          Object[] dataRows) throws
      DException;


}
