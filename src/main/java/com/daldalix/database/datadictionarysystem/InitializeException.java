/*
 * Database exception built from a message code and its arguments; PrivilegeTable throws it when a
 * table's column characteristics cannot be read. It may also carry an earlier DException.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.resource.DException;

import java.util.Locale;

public class InitializeException extends DatabaseException {

  public InitializeException(String messageCode,Object[] args, DException e) {
    super(messageCode,args);
    // Kept in the inherited field so getPreviousException can hand back the underlying cause.
    previousException=e;
  }

  public DException getPreviousException()
  {
    if (previousException == null)
      return null;
    return(previousException);
  }

  public InitializeException(String code,Object args[])
  {
    super(code,args);
  }

  public String getMessage(Locale loc)
  {
    return super.getMessage(loc);
  }
}
