package com.daldalix.database.serversystem;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Externalizable holder for a session's name, user name and isolation level.
 */
public class SessionInformation implements _SessionInformation {

  /**
   * variable to store the user name
   */
  private String userName;
  /**
   * variable to store the isolation level
   */
  private int isolationLevel;
  /**
   * variable to store the session name
   */
  private String sessionName;

  public SessionInformation(String sessionName,String userName,int isolationLevel) {
    this.userName = userName;
    this.isolationLevel = isolationLevel;
    this.sessionName = sessionName;
  }

  /**
   * Needed when the object is rebuilt from a stream, where readExternal then fills every field.
   */
  public SessionInformation() {
  }

  /**
   * Method to get the user name
   * return as String
   */
  public String getUserName() {

    return userName;
  }

  /**
   * Method to get the Isolation Level
   * return as int
   */
  public int getIsolationLevel() {

    return isolationLevel;
  }

  /**
   * Method to get the session name
   * return as String
   */
  public String getSessionName() {

    return sessionName;
  }

  /**
   * reEstablish the object
   *
   * @param in
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public void readExternal(ObjectInput in) throws IOException,
      ClassNotFoundException {
    // The read order has to match writeExternal exactly: session name, user name, then isolation
    // level.
    sessionName = (String) in.readObject();
    userName = (String) in.readObject();
    isolationLevel = in.readInt();
  }

  /**
   * write it to persistence
   *
   * @param out
   * @throws IOException
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    // Any change to this order must be made in readExternal too, or the fields come back swapped
    // or fail to cast.
    out.writeObject(sessionName);
    out.writeObject(userName);
    out.writeInt(isolationLevel);
  }
}
