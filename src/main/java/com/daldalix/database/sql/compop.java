package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * A comparison operator; run returns its text.
 */
public interface compop extends StatementExecuter {

  public int getType() throws DException;
}
