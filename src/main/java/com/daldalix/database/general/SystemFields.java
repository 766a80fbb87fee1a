package com.daldalix.database.general;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.Order;
import com.daldalix.database.sqlinitiator._Order;

/** 
* 
* Defines the System Columns of the database tables.
* 
*/

public class SystemFields {

  //Constant integers for the systemField names and their count.
  public static final int rowId = 0;
  public static final int transactionId = 1;
  public static final int invalidTransactionId = 2;
  public static final int sessionId = 3;
  public static final int invalidSessionId = 4;
  public static final int TransactionTable_TransactionComlete = 9;
  /**
   * A Long holding Long.MAX_VALUE, despite the name.
   */
  public static final Object maxIntegerValue = new Long(Long.MAX_VALUE);

 // Identifies all the system fields
 public static final String[] systemFields =  { "rowId","transactionId",
  "invalidTransactionId","sessionId","invalidSessionId"};

  /**
   * Equals the length of systemFields; the constants rowId through invalidSessionId are positions
   * in that array.
   */
  public static final int systemFieldsCount = 5;

  public static _Order getDefaultSystemOrder() throws DException {
    // A single-column order on systemFields[0], rowId, at column index 0.
    return new Order(new String[] {SystemFields.systemFields[0]}, new int[] {0}, new boolean[] {true});
  }
}
