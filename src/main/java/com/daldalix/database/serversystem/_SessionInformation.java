package com.daldalix.database.serversystem;

import java.io.Externalizable;

/**
 * What is known of one session: its name, its user and its isolation level. It is sent by value.
 */
public interface _SessionInformation extends Externalizable {
  public String getUserName();
  public int getIsolationLevel();
  public String getSessionName();
}
