/*
 * Holds a withlist plus a required and an optional SRESERVEDWORD1206543922 node, and forwards
 * filter and order clauses to the withlist. run yields null.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

public class withclause
    implements StatementExecuter {
  public Object clone() throws CloneNotSupportedException {
    // The local names cross the field names. SRESERVEDWORD12065439221 holds the copy of the
    // required _SRESERVEDWORD12065439222, and SRESERVEDWORD12065439222 holds the copy of the
    // optional _OptSRESERVEDWORD12065439221, which stays null when absent.
    SRESERVEDWORD1206543922 SRESERVEDWORD12065439221 = (SRESERVEDWORD1206543922)
        _SRESERVEDWORD12065439222.clone();
    SRESERVEDWORD1206543922 SRESERVEDWORD12065439222 = null;
    if (_OptSRESERVEDWORD12065439221 != null) {
      SRESERVEDWORD12065439222 = (SRESERVEDWORD1206543922)
          _OptSRESERVEDWORD12065439221.clone();
    }
    withlist withlist0 = (withlist) _withlist0.clone();
    withclause withclause1 = new withclause();
    withclause1._SRESERVEDWORD12065439222 = SRESERVEDWORD12065439221;
    if (_OptSRESERVEDWORD12065439221 != null) {
      withclause1._OptSRESERVEDWORD12065439221 = SRESERVEDWORD12065439222;

    }
    withclause1._withlist0 = withlist0;
    return withclause1;
  }

  /**
   * Prints the required word, then the optional word when present, then the list, separated by two
   * spaces.
   */
  public String toString() {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("  ");
    stringbuffer.append(_SRESERVEDWORD12065439222.toString());
    if (_OptSRESERVEDWORD12065439221 != null) {
      stringbuffer.append("  ");
      stringbuffer.append(_OptSRESERVEDWORD12065439221.toString());
    }
    stringbuffer.append("  ");
    stringbuffer.append(_withlist0.toString());
    return stringbuffer.toString().trim();
  }

  public Object run(Object object) throws DException {
    return null;
  }

  public SRESERVEDWORD1206543922 _SRESERVEDWORD12065439222;
  public SRESERVEDWORD1206543922 _OptSRESERVEDWORD12065439221;
  public withlist _withlist0;

  /**
   * Passes the object down unchanged. The withlist hands it to its first element and, if present,
   * its repetition node.
   */
  public void setFilterClause(Object obj) throws DException {
    _withlist0.setFilterClause(obj);
  }

  public void setOrderClause(Object obj) throws DException {
    _withlist0.setOrderClause(obj);
  }

}
