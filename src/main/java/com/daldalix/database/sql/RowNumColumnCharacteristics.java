/*
 * A functional column that, when run, returns the number held by the run-time variables as a Long.
 */
package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

public class RowNumColumnCharacteristics extends FunctionalCharacteristics{

  public RowNumColumnCharacteristics() throws DException {
  }

  /**
   * The parent receives null as its fourth argument.
   */
  public RowNumColumnCharacteristics(String columnname, int type, int scale) throws DException {
    super(columnname,type,scale,null);
  }

   public Object run(_RunTimeVariables runVar) throws DException {

    return new Long(runVar.getNumber());
  }
}
