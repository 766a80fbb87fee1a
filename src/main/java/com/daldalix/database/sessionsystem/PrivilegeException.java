/*
 * A session exception for privilege failures that can carry an earlier DException as its cause.
 * That cause is set only by the three-argument constructor and is returned by
 * getPreviousException.
 */
package com.daldalix.database.sessionsystem;

import com.daldalix.database.resource.DException;

import java.util.Locale;

public class PrivilegeException extends SessionException {

  public PrivilegeException(String message, Object[] arguments, DException pe) {
    super(message, arguments);
    previousException = pe;
  }

  public DException getPreviousException() {
    return previousException == null ? null : previousException;
  }

  public PrivilegeException(String messageID, Object[] arguments) {
    super(messageID, arguments);
  }

  public String getMessage(Locale locale) {
    return super.getMessage(locale);
  }
}
