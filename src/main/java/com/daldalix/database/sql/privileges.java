package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * ALL PRIVILEGES, or the actions a GRANT or REVOKE names.
 */
public class privileges implements StatementExecuter {

  public SRESERVEDWORD1206543922 all;

  public SNONRESERVEDWORD136444255 privileges;

  public action[] actions;

  public Object clone() throws CloneNotSupportedException {
    privileges copy = new privileges();
    copy.all = (SRESERVEDWORD1206543922) NodeBuilder.clone(all);
    copy.privileges = (SNONRESERVEDWORD136444255) NodeBuilder.clone(privileges);
    copy.actions = (action[]) NodeBuilder.clone(actions);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {all, privileges, actions});
  }

  /**
   * The privilege types named, or all those of a table for ALL PRIVILEGES.
   */
  public Object run(Object object) throws DException {
    if (actions == null) {
      return new String[] {SqlKeywords.SELECT, SqlKeywords.INSERT, SqlKeywords.UPDATE,
          SqlKeywords.DELETE, SqlKeywords.REFERENCES, SqlKeywords.TRIGGER};
    }
    String[] types = new String[actions.length];
    for (int i = 0; i < types.length; i++) {
      types[i] = (String) actions[i].run(object);
    }
    return types;
  }

  /**
   * The names of the users or roles, PUBLIC as it is.
   */
  static String[] getNames(Object[] grantees) throws DException {
    String[] names = new String[grantees.length];
    for (int i = 0; i < names.length; i++) {
      names[i] = (String) ((StatementExecuter) grantees[i]).run(null);
    }
    return names;
  }
}
