package com.daldalix.database.listenersystem;

import com.daldalix.database.general.RecordVersion;

import java.io.Serializable;

/**
 * A change reported to listeners. getType() tells the kind of change (0 insert, 1 update,
 * 2 delete, 8 aggregate); the field eventInstance tells the class (0 insert, 1 delete, 2 update,
 * 4 retriever event, -1 any other).
 */
public class Event implements Serializable {

  public int eventInstance = -1;

  protected String tableName;

  // stays on the server: a client finds its rows by the event's condition and values
  protected transient RecordVersion recordVersion;

  private Object sessionId;

  public Event() {
  }

  public int getType() {
    return eventInstance;
  }

  public String getTableName() {
    return tableName;
  }

  public RecordVersion getRecordVersion() {
    return recordVersion;
  }

  public Object getSessionId() {
    return sessionId;
  }

  public void setSessionId(Object sessionId) {
    this.sessionId = sessionId;
  }
}
