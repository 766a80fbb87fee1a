package com.daldalix.database.sql;

import com.daldalix.database.descriptors.ColumnDescriptor;
import com.daldalix.database.descriptors.TableDescriptor;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;

import java.util.ArrayList;

/**
 * CREATE TABLE name (column definitions and table constraints).
 */
public class tabledefinition implements StatementExecuter, SQLschemadefinitionstatement, SQLexecutablestatement {

  public tablename _tablename3;

  public tableelement[] tableElements;

  public Object clone() throws CloneNotSupportedException {
    tabledefinition copy = new tabledefinition();
    copy._tablename3 = (tablename) NodeBuilder.clone(_tablename3);
    copy.tableElements = (tableelement[]) NodeBuilder.clone(tableElements);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {"CREATE TABLE", _tablename3, "(", tableElements, ")"});
  }

  /**
   * Fills the descriptor of the table with its columns and constraints and saves it in the
   * system session, which is committed, or rolled back when the save fails (DSE1260 for a table
   * that exists, or a column named twice).
   */
  public Object run(Object object) throws DException {
    _ServerSession serverSession = (_ServerSession) object;
    TableDescriptor table = new TableDescriptor();
    String[] name = _tablename3.getQualifiedName(serverSession).split("\\.");
    table.table_catalog = name[0];
    table.table_schema = name[1];
    table.table_name = name[2];
    ArrayList columns = new ArrayList();
    for (int i = 0; i < tableElements.length; i++) {
      Object element = tableElements[i].run(table);
      if (element instanceof ColumnDescriptor) {
        String column = ((ColumnDescriptor) element).column_name;
        if (columns.contains(column.toLowerCase())) {
          throw new DException("DSE1260", new Object[] {column});
        }
        columns.add(column.toLowerCase());
      }
    }
    _ServerSession systemSession = serverSession.getSystemServerSession();
    systemSession.commit();
    try {
      table.save(serverSession);
    }
    catch (DException e) {
      systemSession.rollback();
      throw e;
    }
    systemSession.commit();
    return null;
  }
}
