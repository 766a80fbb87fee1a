/*
 * Holds an alias with its optional AS keyword; running it yields just the alias name from the
 * identifier, so the keyword matters only when the node is printed back.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * [AS] alias: the name given to a select item or a table.
 */
public class asclause implements StatementExecuter {

  public SRESERVEDWORD1206543922 _OptSRESERVEDWORD12065439221;

  public identifier _identifier0;

  public Object clone() throws CloneNotSupportedException {
    asclause copy = new asclause();
    copy._OptSRESERVEDWORD12065439221 = (SRESERVEDWORD1206543922) NodeBuilder.clone(_OptSRESERVEDWORD12065439221);
    copy._identifier0 = (identifier) NodeBuilder.clone(_identifier0);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {_OptSRESERVEDWORD12065439221, _identifier0});
  }

  public Object run(Object object) throws DException {
    // The AS keyword is ignored here, so an alias written with or without it gives the same
    // result.
    return _identifier0.run(object);
  }
}
