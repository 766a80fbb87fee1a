package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * Holds the unsigned integer limit as its only child. The node is printed and cloned but not
 * evaluated.
 */
public class maximumdynamicresultsets implements StatementExecuter {
  //Naming Convention of data members are:  Class name followed by the respective variable number (if required) starting from 0
  //to distinguish between two classes of same name.


  public unsignedinteger _maximumdynamicresultsets0;



  /*unsignedinteger.clone()   */
  public Object clone() throws CloneNotSupportedException {
     unsignedinteger clonedunsignedinteger0 = null;
     clonedunsignedinteger0 = (unsignedinteger) this._maximumdynamicresultsets0.
         clone();

    maximumdynamicresultsets clonedmaximumdynamicresultsets = new
        maximumdynamicresultsets();
    clonedmaximumdynamicresultsets._maximumdynamicresultsets0 =
        clonedunsignedinteger0;

    return clonedmaximumdynamicresultsets;

  }

  /*
   Function call : unsignedinteger.toString()
   Expression    : unsignedinteger
   */

  public String toString() {
    StringBuffer s = new StringBuffer();
    s.append("  ");
    s.append(this._maximumdynamicresultsets0.toString());

    return s.toString().trim();

  }

  public Object run(Object runinput) throws DException {
    // Always returns null; the limit value is not produced here.
    return null;
  }

}
