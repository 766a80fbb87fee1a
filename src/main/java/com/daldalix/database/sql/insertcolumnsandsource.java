package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * The columns and the rows of an INSERT. run with a SyntaxChecking returns Object[]{String[] of
 * the named columns or null, the rows as a _TableRetriever or as an Object[] of Object[]}.
 */
public interface insertcolumnsandsource extends StatementExecuter {

  public void syntaxChecking(Object object) throws DException;

  public Object[] getParameters(Object object) throws DException;

  public ParameterInfo[] getParameterInfo() throws DException;
}
