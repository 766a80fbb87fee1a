/*
 * Carries the parts of a parsed REVOKE and carries it out in run against the privilege descriptors
 * stored for the table. run first turns each listed privilege type and grantee into a
 * TablePrivilegesDescriptor loaded from the catalog. It then asks a PrivilegeGraph for the grants
 * that rested on them and, unless GRANT OPTION FOR is given, asks getViews for grantee views that
 * read the table. Only with CASCADE may either of these be found; it then deletes or downgrades
 * the descriptors and drops the views, inside the system session, which it commits before and
 * after.
 */
package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem.ParsedQueryGetter;
import com.daldalix.database.descriptors.SqlSchemaConstants;
import com.daldalix.database.descriptors.TableDescriptor;
import com.daldalix.database.descriptors.TablePrivilegesDescriptor;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;
import com.daldalix.database.sessionsystem.UserSessionTable;
import com.daldalix.database.sql.privilegegraph.PrivilegeGraph;

import java.util.ArrayList;

/**
 * REVOKE [GRANT OPTION FOR] privileges ON table FROM grantees [GRANTED BY grantor] [CASCADE | RESTRICT].
 */
public class revokestatement implements StatementExecuter, SQLexecutablestatement {

  /**
   * Non-null when GRANT OPTION FOR was written; run then keeps each direct privilege but saves it
   * back as not grantable, and drops no views.
   */
  public Object grantOptionFor;

  public privileges privileges;

  public Object tableKeyword;

  public tablename tableName;

  public Object[] grantees;

  /**
   * Printed by toString after GRANTED BY; run takes the grantor from the session's current user
   * and does not read this field.
   */
  public StatementExecuter grantor;

  /**
   * Null when neither word was written; run treats null, or any word whose run value is not
   * CASCADE, as forbidding dependent revokes and view drops.
   */
  public SNONRESERVEDWORD136444255 dropBehavior;

  public Object clone() throws CloneNotSupportedException {
    revokestatement copy = new revokestatement();
    copy.grantOptionFor = NodeBuilder.clone(grantOptionFor);
    copy.privileges = (privileges) NodeBuilder.clone(privileges);
    copy.tableKeyword = NodeBuilder.clone(tableKeyword);
    copy.tableName = (tablename) NodeBuilder.clone(tableName);
    copy.grantees = (Object[]) NodeBuilder.clone(grantees);
    copy.grantor = (StatementExecuter) NodeBuilder.clone(grantor);
    copy.dropBehavior = (SNONRESERVEDWORD136444255) NodeBuilder.clone(dropBehavior);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {"REVOKE", grantOptionFor, privileges, "ON", tableKeyword, tableName, "FROM", grantees, grantor == null ? null : "GRANTED BY " + grantor, dropBehavior});
  }

  /**
   * Revokes the privileges on the table the current user granted to each grantee (DSE1262 for
   * one never granted), on the columns named only, or only their grant option. The grants that
   * rested on them, found through the privilege graph, are revoked too with CASCADE, and the views
   * of a grantee that read the table with a revoked SELECT are dropped; otherwise either makes the
   * statement fail (DSE8046). Committed in the system session, or rolled back on failure.
   */
  public Object run(Object object) throws DException {
    _ServerSession serverSession = (_ServerSession) object;
    // The qualified name splits into catalog, schema and table name, in that order, which fill the
    // descriptor keys below.
    String[] name = tableName.getQualifiedName(serverSession).split("\\.");
    String[] types = (String[]) privileges.run(null);
    String[] names = privileges.getNames(grantees);
    _ServerSession systemSession = serverSession.getSystemServerSession();
    // Committing first leaves no earlier pending work in the system session, so the rollback on
    // failure undoes only what this statement changed.
    systemSession.commit();
    try {
      ArrayList revoked = new ArrayList();
      // Type is the outer loop and grantee the inner, so the entry for type t and grantee g sits
      // at t * names.length + g; the delete step relies on that layout.
      for (int i = 0; i < types.length; i++) {
        for (int j = 0; j < names.length; j++) {
          TablePrivilegesDescriptor privilege = new TablePrivilegesDescriptor();
          privilege.grantor = serverSession.getCurrentUser();
          privilege.grantee = names[j];
          privilege.object_catalog = name[0];
          privilege.object_schema = name[1];
          privilege.object_name = name[2];
          privilege.privilege_type = types[i].toUpperCase();
          privilege.load(serverSession);
          revoked.add(privilege);
        }
      }
      PrivilegeGraph graph = new PrivilegeGraph();
      graph.buildGraph(serverSession, revoked, false);
      ArrayList abandoned = graph.getAbandonedPrivileges();
      if (abandoned != null) {
        // Grants the graph finds resting on the revoked ones come after the direct entries, at
        // indexes from types.length * names.length on.
        revoked.addAll(abandoned);
      }
      ArrayList views = grantOptionFor != null ? new ArrayList() : getViews(serverSession, revoked);
      if ((abandoned != null || !views.isEmpty()) && (dropBehavior == null
          || !"CASCADE".equalsIgnoreCase((String) dropBehavior.run(null)))) {
        throw new DException("DSE8046", new Object[] {name[2]});
      }
      for (int i = 0; i < revoked.size(); i++) {
        if (!(revoked.get(i) instanceof TablePrivilegesDescriptor)) {
          continue;
        }
        TablePrivilegesDescriptor privilege = (TablePrivilegesDescriptor) revoked.get(i);
        // k recovers the type index from the layout above: with 2 types and 3 grantees, entries 0
        // to 2 give k = 0 and entries 3 to 5 give k = 1, picking the action whose column list
        // applies.
        int k = i / names.length;
        // A null column list deletes the whole privilege; columns are passed only for a direct
        // entry whose action names them, and only when more than the grant option is being
        // revoked.
        privilege.delete(serverSession, grantOptionFor != null || i >= types.length * names.length
            || privileges.actions == null || privileges.actions[k].columns == null ? null
            : (String[]) privileges.actions[k].columns.run(null));
        // Only the direct entries are saved back without the grant option; dependent grants found
        // by the graph are deleted outright.
        if (grantOptionFor != null && i < types.length * names.length) {
          privilege.is_grantable = "NO";
          privilege.save(serverSession);
        }
      }
      for (int i = 0; i < views.size(); i++) {
        TableDescriptor view = new TableDescriptor();
        String[] viewName = ((String) views.get(i)).split("\\.");
        view.table_catalog = viewName[0];
        view.table_schema = viewName[1];
        view.table_name = viewName[2];
        view.delete(serverSession, true);
      }
    }
    catch (DException e) {
      systemSession.rollback();
      throw e;
    }
    systemSession.commit();
    return null;
  }

  /**
   * The qualified names of the views that use a table a revoked SELECT was on and that belong to
   * its grantee: they lose the right their query runs with.
   */
  private static ArrayList getViews(_ServerSession serverSession, ArrayList revoked) throws
      DException {
    ArrayList views = new ArrayList();
    for (int i = 0; i < revoked.size(); i++) {
      if (!(revoked.get(i) instanceof TablePrivilegesDescriptor)) {
        continue;
      }
      TablePrivilegesDescriptor privilege = (TablePrivilegesDescriptor) revoked.get(i);
      if (!SqlKeywords.SELECT.equalsIgnoreCase(privilege.privilege_type)) {
        continue;
      }
      _TableRetriever retriever = SqlSchemaConstants.getRetriever(serverSession, ParsedQueryGetter.
          getViews(), new Object[] {privilege.object_name, privilege.object_schema,
          privilege.object_catalog});
      TableIterator iterator = retriever.getIterator();
      if (iterator.first()) {
        Record record = new Record(retriever.getRecordReader());
        do {
          record.setObject(iterator.getObject());
          // Columns 0 to 2 of a view row are joined with dots into the catalog.schema.name form
          // that run splits back when dropping the view.
          String view = record.getObject(0) + "." + record.getObject(1) + "." + record.getObject(2);
          // The contains check keeps one entry per view when several revoked SELECT grants lead to
          // it; the owner comparison ignores case.
          if (!views.contains(view) && UserSessionTable.getOwnerUserSession(serverSession.
              getUserSession(), view).getCurrentUser().equalsIgnoreCase(privilege.getGrantee())) {
            views.add(view);
          }
        } while (iterator.next());
      }
    }
    return views;
  }
}
