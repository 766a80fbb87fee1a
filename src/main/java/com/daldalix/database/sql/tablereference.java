package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * A table of a FROM clause, or a join of tables.
 */
public interface tablereference extends StatementExecuter {

  /**
   * Adds the names of the tables, each a String[] of its written parts.
   */
  public void getTablesIncluded(ArrayList tables) throws DException;
}
