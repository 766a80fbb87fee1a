/*
 * Declares the two syntax-checking calls a table subquery takes from its query specification, one
 * with an extra argument.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * A subquery that yields a table.
 */
public interface tablesubquery extends StatementExecuter {

  public void syntaxChecking(queryspecification querySpecification) throws DException;

  public void syntaxChecking(queryspecification querySpecification, Object object) throws DException;
}
