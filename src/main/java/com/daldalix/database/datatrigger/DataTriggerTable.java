package com.daldalix.database.datatrigger;

import com.daldalix.database.listenersystem.DeleteEvent;
import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.listenersystem.UpdateEvent;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;

/**
 * Makes the row changes of one table in the user session of the statement context, checking its
 * constraints and firing its row triggers, and returns the event of each change.
 */
public class DataTriggerTable {

  public InsertEvent insert(int[] columnIndexes, Object[] values,
                            _StatementExecutionContext statementExecutionContext) throws
      DException {
    throw new UnsupportedOperationException("pending");
  }

  public InsertEvent insertRecord(int[] columnIndexes, Object[] values,
                                  _StatementExecutionContext statementExecutionContext) throws
      DException {
    throw new UnsupportedOperationException("pending");
  }

  public DeleteEvent deleteRecord(_UBVE ubve, _RunTimeVariables runTimeVariables,
                                  _StatementExecutionContext statementExecutionContext) throws
      DException {
    throw new UnsupportedOperationException("pending");
  }

  public UpdateEvent updateRecord(_UBVE ubve, _RunTimeVariables runTimeVariables,
                                  int[] columnIndexes, Object[] values,
                                  _StatementExecutionContext statementExecutionContext) throws
      DException {
    throw new UnsupportedOperationException("pending");
  }
}
