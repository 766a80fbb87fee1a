/*
 * Turns a user name, password, connection properties and authorization identifier into a user
 * session, or fails with DException.
 */
package com.daldalix.database.sessionsystem;

import com.daldalix.database.resource.DException;

import java.util.Properties;

public interface _ServerSessionSystem {
  public _UserSession getUserSession(String userName,
                                     Object password,
                                     java.util.Properties props,
                                     String authorizationIdentifier)  throws DException;

}
