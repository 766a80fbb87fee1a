package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * The kind of a join: INNER, LEFT or RIGHT, with OUTER or not; run returns the kind.
 */
public class jointype implements StatementExecuter {

  public SRESERVEDWORD1206543922 kind;

  public SRESERVEDWORD1206543922 outer;

  public Object clone() throws CloneNotSupportedException {
    jointype copy = new jointype();
    copy.kind = (SRESERVEDWORD1206543922) NodeBuilder.clone(kind);
    copy.outer = (SRESERVEDWORD1206543922) NodeBuilder.clone(outer);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {kind, outer});
  }

  public Object run(Object object) throws DException {
    return kind.run(object);
  }
}
