/*
 * Pairs a FROM-clause table name with an optional AS alias. clone copies both children through
 * NodeBuilder, and getTablesIncluded reports the table to callers that collect the tables a
 * statement touches.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * A table of a FROM clause with its optional alias.
 */
public class tableprimary implements StatementExecuter, tablereference {

  public tablename _tablename1;

  public asclause _Optasclause0;

  public Object clone() throws CloneNotSupportedException {
    tableprimary copy = new tableprimary();
    copy._tablename1 = (tablename) NodeBuilder.clone(_tablename1);
    copy._Optasclause0 = (asclause) NodeBuilder.clone(_Optasclause0);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {_tablename1, _Optasclause0});
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("Method run() not yet implemented.");
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    // Adds the String[] of written parts, not the qualified name, and the alias is not reported.
    tables.add(_tablename1.run(null));
  }
}
