/*
 * Sets out what every value expression gives statement checking: the columns and parameter markers
 * it holds, its default, and the columns and tables it refers to, added into lists passed in so
 * callers can gather them across a statement, as updatestatementsearched does for each SET clause.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * Any value expression. run returns its value for the row of the _RunTimeVariables it is given.
 */
public interface valueexpression extends StatementExecuter, charactermatchvalue, characterpattern {

  public ColumnDetails[] getColumnDetails() throws DException;

  public Object[] getParameters(Object object) throws DException;

  public ParameterInfo[] getParameterInfo() throws DException;

  public DefaultColumnValues getDefault(Object object) throws DException;

  public void getColumnsIncluded(ArrayList columns) throws DException;

  public void getTablesIncluded(ArrayList tables) throws DException;

  public void syntaxChecking(queryspecification querySpecification) throws DException;

  public void syntaxChecking(queryspecification querySpecification, Object object) throws DException;
}
