package com.daldalix.database.sql;

import com.daldalix.database.descriptors.TableDescriptor;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;

/**
 * DROP TABLE name [CASCADE | RESTRICT].
 */
public class droptablestatement implements StatementExecuter, SQLexecutablestatement {

  public tablename _tablename1;

  public SNONRESERVEDWORD136444255 _Optdropbehavior0;

  public Object clone() throws CloneNotSupportedException {
    droptablestatement copy = new droptablestatement();
    copy._tablename1 = (tablename) NodeBuilder.clone(_tablename1);
    copy._Optdropbehavior0 = (SNONRESERVEDWORD136444255) NodeBuilder.clone(_Optdropbehavior0);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {"DROP TABLE", _tablename1, _Optdropbehavior0});
  }

  /**
   * Loads the descriptor of the table (DSE1261 for a missing table) and deletes it with its rows
   * of the dictionary in the system session, which is committed, or rolled back on failure. With
   * CASCADE the views, foreign keys and triggers that depend on the table go too; without, they
   * make the drop fail.
   */
  public Object run(Object object) throws DException {
    _ServerSession serverSession = (_ServerSession) object;
    TableDescriptor table = new TableDescriptor();
    String[] name = _tablename1.getQualifiedName(serverSession).split("\\.");
    table.table_catalog = name[0];
    table.table_schema = name[1];
    table.table_name = name[2];
    _ServerSession systemSession = serverSession.getSystemServerSession();
    systemSession.commit();
    try {
      table.load(serverSession);
      table.delete(serverSession, _Optdropbehavior0 != null &&
                   "CASCADE".equalsIgnoreCase((String) _Optdropbehavior0.run(null)));
    }
    catch (DException e) {
      systemSession.rollback();
      throw e;
    }
    systemSession.commit();
    return null;
  }
}
