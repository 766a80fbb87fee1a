package com.daldalix.database.serversystem;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._UserSession;

/**
 * The session of one connection on the server: its user session, the context its statements run
 * in and the columns of its tables.
 */
public class ServerSession {

  public _UserSession getUserSession() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _StatementExecutionContext getStatementExecutionContext() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public _ColumnCharacteristics getColumnCharacteristics(String tableName) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
