package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * WITH [levelsclause] CHECK OPTION of a view; run returns the check option as a String.
 */
public class SRESERVEDWORD1206543922OptlevelsclauseSRESERVEDWORD1206543922SNONRESERVEDWORD136444255 implements StatementExecuter {

  public SRESERVEDWORD1206543922 _SRESERVEDWORD12065439223;

  /**
   * CASCADED or LOCAL, or null.
   */
  public StatementExecuter _Optlevelsclause2;

  public SRESERVEDWORD1206543922 _SRESERVEDWORD12065439221;

  public SNONRESERVEDWORD136444255 _SNONRESERVEDWORD1364442550;

  public Object clone() throws CloneNotSupportedException {
    return this;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {_SRESERVEDWORD12065439223, _Optlevelsclause2,
        _SRESERVEDWORD12065439221, _SNONRESERVEDWORD1364442550});
  }

  /**
   * The level of the check: LOCAL, or CASCADED when none is written.
   */
  public Object run(Object object) throws DException {
    return _Optlevelsclause2 == null ? "CASCADED" : _Optlevelsclause2.toString();
  }
}
