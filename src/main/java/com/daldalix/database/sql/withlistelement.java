package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * An element of the list of a WITH clause.
 */
public interface withlistelement extends StatementExecuter {

  public void setFilterClause(Object object) throws DException;

  public void setOrderClause(Object object) throws DException;
}
