/*
 * Holds a trigger event: run yields only the kind, such as INSERT, while an UPDATE OF column list
 * stays in columns, which triggerdefinition reads on its own and stores as event_object_columns.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * The event of a trigger: INSERT, DELETE or UPDATE [OF columns].
 */
public class triggerevent implements StatementExecuter {

  public StatementExecuter kind;

  public columnnamelist columns;

  public Object clone() throws CloneNotSupportedException {
    triggerevent copy = new triggerevent();
    copy.kind = (StatementExecuter) NodeBuilder.clone(kind);
    copy.columns = (columnnamelist) NodeBuilder.clone(columns);
    return copy;
  }

  public String toString() {
    // OF is printed only when a column list was written, as with UPDATE OF a, b.
    return NodeBuilder.toString(new Object[] {kind, columns == null ? null : "OF " + columns});
  }

  public Object run(Object object) throws DException {
    return kind.run(object);
  }
}
