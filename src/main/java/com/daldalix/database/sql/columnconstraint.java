package com.daldalix.database.sql;

import com.daldalix.database.descriptors.ColumnDescriptor;
import com.daldalix.database.descriptors.TableDescriptor;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * A constraint of one column: NOT NULL, PRIMARY KEY, UNIQUE or REFERENCES.
 */
public class columnconstraint implements StatementExecuter {

  public SRESERVEDWORD1206543922 kind;

  public StatementExecuter key;

  public referencesspecification references;

  public Object clone() throws CloneNotSupportedException {
    columnconstraint copy = new columnconstraint();
    copy.kind = (SRESERVEDWORD1206543922) NodeBuilder.clone(kind);
    copy.key = (StatementExecuter) NodeBuilder.clone(key);
    copy.references = (referencesspecification) NodeBuilder.clone(references);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {kind, key, references});
  }

  /**
   * Given the table descriptor and the column descriptor: NOT NULL makes the column not
   * nullable, PRIMARY KEY too and adds the key, UNIQUE and REFERENCES add their constraint.
   */
  public Object run(Object object) throws DException {
    TableDescriptor table = (TableDescriptor) ((Object[]) object)[0];
    ColumnDescriptor column = (ColumnDescriptor) ((Object[]) object)[1];
    String type = references != null ? "FOREIGN" : (String) kind.run(null);
    if (type.equalsIgnoreCase("NOT") || type.equalsIgnoreCase("PRIMARY")) {
      column.isNullable = "NO";
    }
    if (!type.equalsIgnoreCase("NOT")) {
      table.addConstraintDescriptor(tableconstraint.getConstraint(type,
          new String[] {column.column_name}, references, table));
    }
    return null;
  }
}
