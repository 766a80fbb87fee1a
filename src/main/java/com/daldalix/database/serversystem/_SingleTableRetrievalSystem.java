/*
 * Declares what query execution needs in order to read one table: a filtered, ordered retriever,
 * column and index metadata, and session values such as user, role, current time and database URL.
 * GlobalSession implements it for access without a session, and there the time, date, timestamp,
 * time zone, user, role and URL getters all throw a DException.
 */
package com.daldalix.database.serversystem;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.TimeZone;

public interface _SingleTableRetrievalSystem {

  public String getCurrentRole() throws DException;

  public _TableRetriever getRetriever(String tableName, int[] columnNumbers,
                                      _BVE bve,
                                      _RunTimeVariables runTimeVariables,
                                      _Order order) throws DException;

  public String getCurrentUser() throws DException;

  public String getDatabaseURL() throws DException;

  public _ColumnCharacteristics getColumnCharacteristics(String tableName) throws DException;

  public Time getTime() throws DException;

  public Date getDate() throws DException;

  public Timestamp getTimeStamp() throws DException;

  public TimeZone getTimeZone() throws DException;

  /**
   * GlobalSession answers this from the data dictionary's index characteristics for the named
   * table.
   */
  public String[] getSuitableIndex(String tableName, String columns[]) throws DException;

    public Object getSessionId() throws DException;
}
