package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * Holds the specific routine designator. mapcategory reads the catalog, schema and name of the
 * routine through this field.
 */
public class mapfunctionspecification implements StatementExecuter {
  //Naming Convention of data members are:  Class name followed by the respective variable number (if required) starting from 0
  //to distinguish between two classes of same name.


  public specificroutinedesignator _mapfunctionspecification0;



  /*specificroutinedesignator.clone()   */
  public Object clone() throws CloneNotSupportedException {
     specificroutinedesignator clonedspecificroutinedesignator0 = null;
     clonedspecificroutinedesignator0 = (specificroutinedesignator) this.
         _mapfunctionspecification0.clone();

    mapfunctionspecification clonedmapfunctionspecification = new
        mapfunctionspecification();
    clonedmapfunctionspecification._mapfunctionspecification0 =
        clonedspecificroutinedesignator0;

    return clonedmapfunctionspecification;

  }

  /*
   Function call : specificroutinedesignator.toString()
   Expression    : specificroutinedesignator
   */

  public String toString() {
    StringBuffer s = new StringBuffer();
    s.append("  ");
    s.append(this._mapfunctionspecification0.toString());

    return s.toString().trim();

  }

  public Object run(Object runinput) throws DException {
    // This node is never evaluated directly; it always returns null.
    return null;
  }

}
