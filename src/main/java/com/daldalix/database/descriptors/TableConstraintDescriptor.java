package com.daldalix.database.descriptors;

import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;
import com.daldalix.database.sqlinitiator._BVE;

import java.util.ArrayList;

/**
 * One row of system.Definition_Schema.Table_Constraints, with the descriptor of the constraint
 * itself: a UniqueConstraintDescriptor for PRIMARY KEY and UNIQUE, a
 * ReferentialConstraintDescriptor for FOREIGN KEY.
 */
public class TableConstraintDescriptor {
  public String constraint_catalog;
  public String constraint_schema;
  public String constraint_name;
  public String constraint_type;
  public String table_catalog;
  public String table_schema;
  public String table_name;
  public String is_deferrable = "NO";
  public String initially_deferred = "NO";
  public Object constraintDescriptor;

  public TableConstraintDescriptor() throws DException {
  }

  /**
   * Reads a whole row, in the column order save writes.
   */
  public void loadDataFromRecord(Record rec) throws DException {
    this.constraint_catalog = (String) rec.getObject(0);
    this.constraint_schema = (String) rec.getObject(1);
    this.constraint_name = (String) rec.getObject(2);
    this.constraint_type = (String) rec.getObject(3);
    this.table_catalog = (String) rec.getObject(4);
    this.table_schema = (String) rec.getObject(5);
    this.table_name = (String) rec.getObject(6);
    this.is_deferrable = (String) rec.getObject(7);
    this.initially_deferred = (String) rec.getObject(8);
  }

  /**
   * Saves the row and then the constraint descriptor.
   */
  public void save(_ServerSession serverSession) throws DException {
    SqlSchemaConstants.insert(serverSession, "system.Definition_Schema.Table_Constraints", null,
                              new Object[] {constraint_catalog, constraint_schema,
                              constraint_name, constraint_type, table_catalog, table_schema,
                              table_name, is_deferrable, initially_deferred});
    if (constraintDescriptor instanceof UniqueConstraintDescriptor) {
      saveKeyColumns(serverSession, ( (UniqueConstraintDescriptor) constraintDescriptor).
                     getColumnNames(), null);
    }
    else {
      ReferentialConstraintDescriptor referential = (ReferentialConstraintDescriptor)
          constraintDescriptor;
      referential.tableConstraintDescriptor = this;
      referential.save(serverSession);
    }
  }

  String getTableName() {
    return table_catalog + "." + table_schema + "." + table_name;
  }

  /**
   * One Key_Column_Usage row a column, numbered from 1 in key order; positions gives the place
   * of each column in the referenced unique constraint, null for a unique constraint.
   */
  void saveKeyColumns(_ServerSession serverSession, String[] columns, int[] positions) throws
      DException {
    for (int i = 0; i < columns.length; i++) {
      SqlSchemaConstants.insert(serverSession, "system.Definition_Schema.Key_Column_Usage", null,
                                new Object[] {constraint_catalog, constraint_schema,
                                constraint_name, table_catalog, table_schema, table_name,
                                columns[i], new Integer(i + 1),
                                positions == null ? null : new Integer(positions[i] + 1)});
    }
  }

  /**
   * The values of the first column of the rows, as Strings in row order.
   */
  public static String[] getFirstColumn(_TableRetriever retriever) throws DException {
    ArrayList names = new ArrayList();
    TableIterator iterator = retriever.getIterator();
    if (iterator.first()) {
      Record record = new Record(retriever.getRecordReader());
      do {
        record.setObject(iterator.getObject());
        names.add(record.getObject(0));
      } while (iterator.next());
    }
    return (String[]) names.toArray(new String[0]);
  }

  /**
   * The condition column1 = ? and column2 = ? ... on the given columns.
   */
  static _BVE getCondition(String[] columns) throws DException {
    StringBuffer condition = new StringBuffer();
    for (int i = 0; i < columns.length; i++) {
      condition.append(i == 0 ? "" : " and ").append(columns[i]).append(" = ?");
    }
    return (_BVE) Parser.getParsedCondition(condition.toString());
  }
}
