/*
 * A privilege node: an action name with an optional column list. Running it gives only what the
 * name gives, and cloning copies both parts through NodeBuilder.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * A privilege: SELECT, INSERT, UPDATE, DELETE, REFERENCES, ... with its columns.
 */
public class action implements StatementExecuter {

  public StatementExecuter name;

  public columnnamelist columns;

  public Object clone() throws CloneNotSupportedException {
    action copy = new action();
    copy.name = (StatementExecuter) NodeBuilder.clone(name);
    copy.columns = (columnnamelist) NodeBuilder.clone(columns);
    return copy;
  }

  public String toString() {
    // With no columns the list part is null; a list is put in parentheses after the name.
    return NodeBuilder.toString(new Object[] {name, columns == null ? null : "(" + columns + ")"});
  }

  public Object run(Object object) throws DException {
    // The column list plays no part in the result.
    return name.run(object);
  }
}
