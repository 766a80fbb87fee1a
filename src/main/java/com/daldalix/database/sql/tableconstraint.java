/*
 * Turns a parsed table constraint into a TableConstraintDescriptor and adds it to the table
 * descriptor given to run. getConstraint picks the descriptor by the kind word: FOREIGN gets a
 * referential descriptor from the references specification, and any other word gets a unique
 * descriptor typed PRIMARY KEY or UNIQUE.
 */
package com.daldalix.database.sql;

import com.daldalix.database.descriptors.ReferentialConstraintDescriptor;
import com.daldalix.database.descriptors.TableConstraintDescriptor;
import com.daldalix.database.descriptors.TableDescriptor;
import com.daldalix.database.descriptors.UniqueConstraintDescriptor;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * A constraint of a table: PRIMARY KEY, UNIQUE or FOREIGN KEY over columns.
 */
public class tableconstraint implements StatementExecuter, tableelement {

  /**
   * Its run gives the word that getConstraint tests, read as a String.
   */
  public SRESERVEDWORD1206543922 kind;

  public StatementExecuter key;

  public columnnamelist columns;

  /**
   * Read only when the kind is FOREIGN.
   */
  public referencesspecification references;

  public Object clone() throws CloneNotSupportedException {
    tableconstraint copy = new tableconstraint();
    copy.kind = (SRESERVEDWORD1206543922) NodeBuilder.clone(kind);
    copy.key = (StatementExecuter) NodeBuilder.clone(key);
    copy.columns = (columnnamelist) NodeBuilder.clone(columns);
    copy.references = (referencesspecification) NodeBuilder.clone(references);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {kind, key, "(", columns, ")", references});
  }

  /**
   * Adds the constraint to the table descriptor given.
   */
  public Object run(Object object) throws DException {
    // The argument must be a TableDescriptor, or the cast fails.
    TableDescriptor table = (TableDescriptor) object;
    TableConstraintDescriptor constraint = getConstraint((String) kind.run(null),
        (String[]) columns.run(null), references, table);
    table.addConstraintDescriptor(constraint);
    return constraint;
  }

  /**
   * The constraint of the kind (PRIMARY, UNIQUE or FOREIGN) on the columns of the table.
   */
  static TableConstraintDescriptor getConstraint(String kind, String[] columns,
                                                 referencesspecification references,
                                                 TableDescriptor table) throws DException {
    TableConstraintDescriptor constraint = new TableConstraintDescriptor();
    // Matched ignoring case, so "foreign" also gives "FOREIGN KEY".
    if (kind.equalsIgnoreCase("FOREIGN")) {
      constraint.constraint_type = "FOREIGN KEY";
      // The table is passed so the referencing side is known, and the result must be a
      // ReferentialConstraintDescriptor; this constraint's own columns are set on it afterwards.
      ReferentialConstraintDescriptor referential = (ReferentialConstraintDescriptor)
          references.run(table);
      referential.columnNames = columns;
      constraint.constraintDescriptor = referential;
    } else {
      // Any word but FOREIGN or PRIMARY falls to UNIQUE: "primary" gives "PRIMARY KEY", "unique"
      // gives "UNIQUE".
      constraint.constraint_type = kind.equalsIgnoreCase("PRIMARY") ? "PRIMARY KEY" : "UNIQUE";
      UniqueConstraintDescriptor unique = new UniqueConstraintDescriptor();
      unique.columnNames = columns;
      // Links both ways, so the unique descriptor can reach its table constraint.
      unique.tableConstraintDescriptor = constraint;
      constraint.constraintDescriptor = unique;
    }
    return constraint;
  }
}
