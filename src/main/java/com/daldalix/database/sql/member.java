package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * Wraps one attribute definition. Cloning copies that child, and run always returns null.
 */
public class member implements StatementExecuter {
  //Naming Convention of data members are:  Class name followed by the respective variable number (if required) starting from 0
  //to distinguish between two classes of same name.


  public attributedefinition _member0;



  /*attributedefinition.clone()   */
  public Object clone() throws CloneNotSupportedException {
     attributedefinition clonedattributedefinition0 = null;
     clonedattributedefinition0 = (attributedefinition) this._member0.clone();

    member clonedmember = new member();
    clonedmember._member0 = clonedattributedefinition0;

    return clonedmember;

  }

  /*
   Function call : attributedefinition.toString()
   Expression    : attributedefinition
   */

  public String toString() {
    StringBuffer s = new StringBuffer();
    s.append("  ");
    s.append(this._member0.toString());

    return s.toString().trim();

  }

  public Object run(Object runinput) throws DException {
    return null;
  }

}
