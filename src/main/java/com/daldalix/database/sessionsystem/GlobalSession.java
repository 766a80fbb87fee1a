package com.daldalix.database.sessionsystem;

import Debugger.D;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datasystem._Database;
import com.daldalix.database.datasystem._Table;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator.BveUtilities;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.SelectRunnable;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._SingleTableOperationSystem;
import com.daldalix.database.utility.P;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.TimeZone;

/**
 * Global session is a separate session used for "without session" access.
 */

public class GlobalSession implements _GlobalSession, _SingleTableRetrievalSystem {
  /**
   * Works on the database directly rather than through a user session. It has no user, role, clock
   * or session id, so those getters always throw.
   */
  private _Database database;
  private _DataDictionary dataDictionary;
  public GlobalSession(_Database database, _DataDictionary dataDictionary) throws DException {
    this.database = database;
    this.dataDictionary = dataDictionary;
  }

  /**
   * Adds the records validity condition to the given condition and returns
   * the retriever of the table.
   * @param tableName -- Name of tableName for which retriver is required
   * @param columnNumbers  -- not used; all columns are retrieved
   * @param bve -- Boolean value expression
   * @param rtv -- already Evaluated
   * @param order -- Order by column
   * @return retriver -- _TableRetriever for Record[]
   * @throws DException
   */
  public _TableRetriever getRetriever(String tableName, int[] columnNumbers,
                                      _BVE
                                      bve, _RunTimeVariables rtv,
                                      _Order order) throws DException {
    // The records-validity condition is ANDed with the caller's condition so that only valid
    // records are returned. A null column list is passed, so all columns come back.
    _BVE bve1 = BveUtilities.addCondition(bve,
        SystemFieldsCharacteristics.getRecordsValidityCondition());
    _Table table = database.getTable(tableName, true);
    return table.retrieveData(null, bve1, rtv, order);
  }

  /**
   * This method will execute a select query and return a _TableRetriever.
   *
   * @param query String - String containing select query.
   * @param params Object[] - object array conatining parameters.
   * @return _TableRetriever
   * @throws DException
   */
  public _TableRetriever executeQuery(String query, Object[] params) throws
      DException {
    // The parsed object must be a StatementExecuter, or the cast in executeQuery fails.
    Object processedObject = Parser.parseQuery(query);
    return executeQuery(processedObject, params);
  }

  /**
   * @param processedObject Object
   * @param parameters Object[]
   * @return _TableRetriever
   * @throws DException
   */
  public _TableRetriever executeQuery(Object processedObject, Object[] parameters) throws DException {
    if (D.pushCheck("com.daldalix.database.sessionsystem.GlobalSession.executeQuery")) {
      D.push("com.daldalix.database.sessionsystem.GlobalSession.executeQuery", new Object[] {
             "query ", processedObject, " parameters ", P.print(parameters)});
    }
    try {
      // This cast sits outside the inner try, so a ClassCastException propagates unchanged and is
      // not turned into DSE238.
      StatementExecuter statementExecuter = (StatementExecuter) processedObject;
      _RunTimeVariables rtVariable = new RunTimeVariables();
      _TableRetriever retriever = null;
      try {
        // Any exception from setting parameters or running the statement, including a result that
        // is not a _TableRetriever, is printed and rethrown as DSE238 with no arguments.
        rtVariable.setParameters(parameters);
        // This object acts as the _SingleTableRetrievalSystem; the database must also implement
        // _SingleTableOperationSystem or the cast throws.
        retriever = (_TableRetriever) statementExecuter.run(new SelectRunnable(rtVariable, this, (_SingleTableOperationSystem)database));
      }
      catch (Exception ex) {
        ex.printStackTrace();
        throw new DException("DSE238", null);
      }
      return retriever;

    }
    finally {
      // Runs on every exit, including thrown exceptions.
      D.pop("com.daldalix.database.sessionsystem.GlobalSession.executeQuery");
    }

  }


  /**
   * @param tableName String
   * @throws DException
   * @return _ColumnCharacteristics
   */
  public _ColumnCharacteristics getColumnCharacteristics (String tableName) throws DException {
    return dataDictionary.getColumnCharacteristics(tableName, true);
  }

  /**
   * Always throws, a global session has no session id.
   * @throws DException
   * @return Object
   */
  public Object getSessionId() throws DException {
    // Any caller that needs a session id must use a real session instead.
    throw new DException("DSE401", null);
  }

  public String[] getSuitableIndex(String tableName, String[] columns) throws DException {
    // Index selection is left entirely to the data dictionary's index characteristics.
    return dataDictionary.getIndexCharacteristics(tableName).getSuitableIndex(columns);
  }

  public Time getTime() throws DException {
    throw new DException("DSE525", null);
  }

  public Date getDate() throws DException {
    throw new DException("DSE525", null);
  }

  public Timestamp getTimeStamp() throws DException {
    throw new DException("DSE525", null);
  }

  public TimeZone getTimeZone() throws DException {
    throw new DException("DSE525", null);
  }

  public String getCurrentUser() throws DException {
    throw new DException("DSE525", null);
  }

  public String getCurrentRole() throws DException {
    throw new DException("DSE525", null);
  }

  public String getDatabaseURL() throws DException {
    throw new DException("DSE525", null);
  }
}
