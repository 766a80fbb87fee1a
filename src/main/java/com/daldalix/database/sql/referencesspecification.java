/*
 * Represents the REFERENCES clause of a foreign key and turns it into a referential constraint
 * descriptor. run needs the descriptor of the table being defined, which supplies any catalog or
 * schema the referenced name leaves out.
 */
package com.daldalix.database.sql;

import com.daldalix.database.descriptors.ReferentialConstraintDescriptor;
import com.daldalix.database.descriptors.TableDescriptor;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * REFERENCES table [(columns)].
 */
public class referencesspecification implements StatementExecuter {

  public tablename _tablename1;

  public columnnamelist columns;

  public Object clone() throws CloneNotSupportedException {
    referencesspecification copy = new referencesspecification();
    copy._tablename1 = (tablename) NodeBuilder.clone(_tablename1);
    copy.columns = (columnnamelist) NodeBuilder.clone(columns);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {"REFERENCES", _tablename1, columns == null ? null : "(" + columns + ")"});
  }

  /**
   * The referential constraint on the table named, qualified like the table descriptor given
   * where it is not, and on its columns (null for its primary key).
   */
  public Object run(Object object) throws DException {
    // The object must be a TableDescriptor, or the cast throws ClassCastException.
    TableDescriptor table = (TableDescriptor) object;
    ReferentialConstraintDescriptor referential = new ReferentialConstraintDescriptor();
    String catalog = _tablename1.getCatalogName();
    String schema = _tablename1.getSchemaName();
    // For a referenced name t written without qualifiers on a table in catalog c and schema s, the
    // referenced table becomes c.s.t; a name s2.t keeps its own schema and becomes c.s2.t.
    referential.referencedTable = (catalog == null ? table.table_catalog : catalog) + "."
        + (schema == null ? table.table_schema : schema) + "." + _tablename1.getTableName();
    // The column list is run with null, so its names do not depend on the object given.
    referential.referencedColumnNames = columns == null ? null : (String[]) columns.run(null);
    return referential;
  }
}
