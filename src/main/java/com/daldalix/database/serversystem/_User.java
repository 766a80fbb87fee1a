package com.daldalix.database.serversystem;

import com.daldalix.database.datadictionarysystem.information._DatabaseInformation;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Per-user entry point for listing, creating, dropping and connecting to databases and for reading
 * a database's sessions and dictionary information.
 */
public interface _User {
  public String getUserName();

  /**
   * returns all the databaseNames in the database.
   *
   * @return ArrayList - databaseName's in the database.
	 * @throws DException
   */
  public ArrayList getAllDatabases() throws DException;

  /**
   * returns the sessionNames of the user.
   *
   * @param databaseName String - name of the database.
   * @return ArrayList - sessionNames of the user.
	 * @throws DException
   */
  public ArrayList getAllSessions(String databaseName) throws DException;

  /**
   * This will retun an object of type _Connection
   *
   * @param databaseName String - name of the database to connect.
   * @param info Properties - connection properties.
   * @return _Connection
	 * @throws DException
   */
  public _Connection getConnection(String databaseName, Properties info) throws
      DException;

  /**
   * This will create a new Database
   *
   * @param databaseName String - name of the database.
	 * @throws DException
   */
  public void createDatabase(String databaseName) throws DException;

  public void refersh();

  /**
   * Drops a database.
   *
   * @param databaseName String - name of the database to be dropped.
	 * @throws DException
   */
  public void dropDatabase(String databaseName) throws DException;

  public void setUserName(String userName);
  public void setPassword(String password);
  /**
   * Returns dictionary information for the one named database only.
   */
  public _DatabaseInformation getDatabaseInformation(String
      databaseName) throws DException;
}
