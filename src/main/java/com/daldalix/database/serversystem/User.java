/*
 * Wraps the server engine with a stored user name and password, and opens every connection of this
 * user through getConnection. That method copies the caller's properties and then overwrites
 * "user" and "password" with the stored values, so caller values for those keys never take effect.
 * The database list reads the home folder directly, while the session list and the database
 * information open connections. createDatabase opens and at once closes a connection with "create"
 * set.
 */
package com.daldalix.database.serversystem;

import com.daldalix.database.datadictionarysystem.information.DatabaseInformation;
import com.daldalix.database.datadictionarysystem.information._DatabaseInformation;
import com.daldalix.database.resource.DException;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

/**
 * One user of the server: the databases under daffodilDB_home, and connections to them under
 * this user's name and password.
 */
public class User implements _User {
  private ServerSystem serverSystem;
  private String userName;
  private String password;

  public User(ServerSystem serverSystem, String userName, String password) {
    this.serverSystem = serverSystem;
    this.userName = userName;
    this.password = password;
  }

  public String getUserName() {
    return userName;
  }

  /**
   * The names of the folders under daffodilDB_home.
   */
  public ArrayList getAllDatabases() throws DException {
    // Uses the same default home as ServerSystem.getConnection, so the names listed are the ones
    // it can connect to.
    File[] files = new File(System.getProperty("daffodilDB_home", "/DaffodilDaffodilDB")).
        listFiles();
    ArrayList databases = new ArrayList();
    // listFiles gives null when the home is missing or not a folder, which yields an empty list;
    // plain files are skipped.
    for (int i = 0; files != null && i < files.length; i++) {
      if (files[i].isDirectory()) {
        databases.add(files[i].getName());
      }
    }
    return databases;
  }

  /**
   * The names of this user's sessions open on the database.
   */
  public ArrayList getAllSessions(String databaseName) throws DException {
    // A connection of its own, closed in the finally block even when reading the sessions fails.
    _Connection connection = getConnection(databaseName, null);
    try {
      _DatabaseInformation information = new DatabaseInformation(connection);
      ArrayList sessions = information.getAllSessions();
      ArrayList names = new ArrayList();
      for (int i = 0; i < sessions.size(); i++) {
        _SessionInformation session = information.getSessionInformation(sessions.get(i));
        // Names are compared ignoring case; sessions with no information are left out.
        if (session != null && connection.getCurrentUser().equalsIgnoreCase(session.getUserName())) {
          names.add(sessions.get(i));
        }
      }
      return names;
    } finally {
      connection.close();
    }
  }

  public _Connection getConnection(String databaseName, Properties info) throws DException {
    Properties properties = new Properties();
    if (info != null) {
      // Copying keeps the caller's Properties untouched, since ServerSystem.getConnection also
      // writes "path" into the object it gets.
      properties.putAll(info);
    }
    // A null name becomes "", which ServerSystem.getConnection then replaces with the default user
    // "users".
    properties.setProperty("user", userName == null ? "" : userName);
    properties.setProperty("password", password == null ? "" : password);
    return serverSystem.getConnection(databaseName, properties);
  }

  /**
   * Connects once with "create" set, which makes the database.
   */
  public void createDatabase(String databaseName) throws DException {
    Properties properties = new Properties();
    properties.setProperty("create", "true");
    // On a database that already exists this just connects and closes.
    getConnection(databaseName, properties).close();
  }

  public void refersh() {
  }

  public void dropDatabase(String databaseName) throws DException {
    serverSystem.dropDatabase(databaseName);
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * The objects of the database, read through a connection of this user to it.
   */
  public _DatabaseInformation getDatabaseInformation(String databaseName) throws DException {
    // This method does not close the connection it opens.
    return new DatabaseInformation(getConnection(databaseName, null));
  }
}
