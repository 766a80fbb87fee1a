package com.daldalix.database.sql;

import com.daldalix.database.descriptors.SqlSchemaConstants;
import com.daldalix.database.descriptors.TableDescriptor;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;

/**
 * GRANT privileges ON a table TO grantees. run takes the _ServerSession.
 */
public class grantprivilegestatement implements StatementExecuter, SQLschemadefinitionstatement {

  public privileges privileges;

  public Object tableKeyword;

  public tablename tableName;

  /**
   * PUBLIC or the names of the users and roles granted to.
   */
  public Object[] grantees;

  /**
   * "WITH GRANT OPTION" or null.
   */
  public Object withGrantOption;

  /**
   * CURRENT_USER or CURRENT_ROLE of GRANTED BY, or null.
   */
  public StatementExecuter grantor;

  /**
   * The table granted on, when the caller already has its descriptor.
   */
  private TableDescriptor tableDescriptor;

  /**
   * False when the system grants on its own, as for the creator of a view.
   */
  private boolean isSelfInitiated = true;

  public Object clone() throws CloneNotSupportedException {
    grantprivilegestatement copy = new grantprivilegestatement();
    copy.privileges = (privileges) privileges.clone();
    copy.tableKeyword = tableKeyword;
    copy.tableName = tableName;
    copy.grantees = grantees;
    copy.withGrantOption = withGrantOption;
    copy.grantor = grantor;
    copy.tableDescriptor = tableDescriptor;
    copy.isSelfInitiated = isSelfInitiated;
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {"GRANT", privileges, "ON", tableKeyword, tableName,
        "TO", grantees, withGrantOption, grantor == null ? null : "GRANTED BY " + grantor});
  }

  /**
   * Grants each privilege on the table, on the columns it names (DSE1130 for one the table lacks)
   * or else on all, to each grantee, from the current user, who must hold it with grant option
   * (DSE8045) unless the system grants on its own; ALL PRIVILEGES grants those the user may grant,
   * and at least one. A grant made by a user is committed in the system session, or rolled back
   * when it fails.
   */
  public Object run(Object object) throws DException {
    _ServerSession serverSession = (_ServerSession) object;
    TableDescriptor table = tableDescriptor;
    if (table == null) {
      table = new TableDescriptor();
      String[] name = tableName.getQualifiedName(serverSession).split("\\.");
      table.table_catalog = name[0];
      table.table_schema = name[1];
      table.table_name = name[2];
      table.load(serverSession);
    }
    String grantorName = serverSession.getCurrentUser();
    String[] types = (String[]) privileges.run(null);
    String[] names = privileges.getNames(grantees);
    _ServerSession systemSession = serverSession.getSystemServerSession();
    if (isSelfInitiated) {
      systemSession.commit();
    }
    try {
      int granted = 0;
      for (int i = 0; i < types.length; i++) {
        if (isSelfInitiated && !isGrantable(serverSession, table, grantorName, types[i])) {
          if (privileges.actions == null) {
            continue;
          }
          throw new DException("DSE8045", new Object[] {types[i], table.getQualifiedName()});
        }
        granted++;
        String[] columns = privileges.actions == null || privileges.actions[i].columns == null
            ? null : (String[]) privileges.actions[i].columns.run(null);
        if (columns != null) {
          serverSession.getColumnCharacteristics(table.getQualifiedName()).getColumnIndexes(columns);
        }
        for (int j = 0; j < names.length; j++) {
          table.grant(serverSession, grantorName, names[j], types[i].toUpperCase(),
                      withGrantOption == null ? "NO" : "YES", columns);
        }
      }
      if (granted == 0 && types.length > 0) {
        throw new DException("DSE8045", new Object[] {"ALL PRIVILEGES", table.getQualifiedName()});
      }
    }
    catch (DException e) {
      if (isSelfInitiated) {
        systemSession.rollback();
      }
      throw e;
    }
    if (isSelfInitiated) {
      systemSession.commit();
    }
    return null;
  }

  /**
   * True when the user holds the privilege on the table with grant option.
   */
  private static boolean isGrantable(_ServerSession serverSession, TableDescriptor table,
                                     String user, String type) throws DException {
    _TableRetriever retriever = SqlSchemaConstants.getRetriever(serverSession,
        "select is_grantable from system.Definition_Schema.Table_Privileges where grantee = ?"
        + " and table_catalog = ? and table_schema = ? and table_name = ? and privilege_type = ?",
        new Object[] {user, table.table_catalog, table.table_schema, table.table_name,
        type.toUpperCase()});
    TableIterator iterator = retriever.getIterator();
    if (iterator.first()) {
      Record record = new Record(retriever.getRecordReader());
      do {
        record.setObject(iterator.getObject());
        if ("YES".equalsIgnoreCase((String) record.getObject(0))) {
          return true;
        }
      } while (iterator.next());
    }
    return false;
  }

  public void setTableDescriptor(TableDescriptor tableDescriptor) {
    this.tableDescriptor = tableDescriptor;
  }

  public void setIsSelfInitiated(boolean isSelfInitiated) {
    this.isSelfInitiated = isSelfInitiated;
  }
}
