package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;

import java.util.ArrayList;

/**
 * A query; run returns its _TableRetriever.
 */
public interface queryexpression extends StatementExecuter, Parameters {

  public Properties[] getProperties() throws DException;

  public void getTablesIncluded(ArrayList tables) throws DException;

  public void getColumnsIncluded(ArrayList columns) throws DException;

  public void syntaxChecking(Object object) throws DException;

  /**
   * The columns of the query's result, as a derived table of a FROM clause.
   */
  public _ColumnCharacteristics getColumnCharacteristics(_SingleTableRetrievalSystem system)
      throws DException;
}
