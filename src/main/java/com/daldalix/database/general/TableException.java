package com.daldalix.database.general;

import com.daldalix.database.resource.DException;

import java.util.Locale;

/** 
* 
* Class to throw any exception from the Table queries.
* 
*   
*/

public class TableException extends DatabaseException{

  /**
   * Constructor, for wrapping another exception.
   *
   *
   */
  public TableException(String messageKey, Object[] message,DException p) {
    super(messageKey, message);
    // previousException is inherited and stores the wrapped exception that getPreviousException
    // returns.
    this.previousException = p;
  }

  /**
  * Returns previous DException object.
  *
  * @return DException returns Previous Exception.
  */
  public DException getPreviousException(){
    return (previousException==null ?null:previousException);
  }

  /**
   * Constructor
  * @param messageKey String
  * @param message Object[]
  *
  */
  public TableException(String messageKey, Object[] message)
      throws DException {
    // This constructor does not set previousException, so getPreviousException returns whatever the superclass
    // left there.
    super(messageKey, message);
  }

/**
 * Returns Message for this Exception.
 * @param locale Locale
 * @return String
 */
  public String getMessage(Locale locale) {
    return super.getMessage(locale);
  }

}
