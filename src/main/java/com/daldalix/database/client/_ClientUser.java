package com.daldalix.database.client;

import com.daldalix.database.datadictionarysystem.information._DatabaseInformation;
import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * A user of the server as a client sees it: opens sessions on databases, creates and drops them
 * and gives records and iterators to read buffered results with.
 */
public interface _ClientUser {
  public ArrayList getAllDatabases() throws DException;
  public _ClientUserSession getSession(String databaseName, Properties prop) throws SQLException;
  public _DatabaseInformation getDatabaseInformation(String databaseName) throws DException;
  public _Record getRecordInstance();
  public _RecordSetBufferIterator getRecordSetBufferIteratorInstance();
  public _ListenerManager getListenerManager() throws DException;
  public void createDatabase(String databaseName) throws DException;
  public void refersh();
  public void dropDatabase(String databaseName) throws DException;
  public String getUserName();
  public void setUserName(String userName);
  public void setPassword(String password);
}
