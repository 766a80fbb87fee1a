/*
 * Holds the parts of a trigger's OLD or NEW alias clause as a parse-tree node. clone copies each
 * part through NodeBuilder.clone, and toString renders them in written order. run uses only the
 * name: it evaluates the identifier with the object given and returns that result, so the kind,
 * the ROW or TABLE word and AS play no part in it.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * OLD | NEW [ROW | TABLE] [AS] name: a name for the rows a trigger sees.
 */
public class oldornewvaluesalias implements StatementExecuter {

  public SNONRESERVEDWORD136444255 kind;

  public StatementExecuter rowOrTable;

  public SRESERVEDWORD1206543922 as;

  public identifier name;

  public Object clone() throws CloneNotSupportedException {
    oldornewvaluesalias copy = new oldornewvaluesalias();
    copy.kind = (SNONRESERVEDWORD136444255) NodeBuilder.clone(kind);
    copy.rowOrTable = (StatementExecuter) NodeBuilder.clone(rowOrTable);
    copy.as = (SRESERVEDWORD1206543922) NodeBuilder.clone(as);
    copy.name = (identifier) NodeBuilder.clone(name);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {kind, rowOrTable, as, name});
  }

  /**
   * The name given to the row.
   */
  public Object run(Object object) throws DException {
    return name.run(object);
  }
}
