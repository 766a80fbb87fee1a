/*
 * Loads the definition text and check option of one view from the system tables, through the
 * global session, the first time either getter is called. getViewDefinition runs the query once
 * with the split view name and keeps the first two values of the first row. getCheckOption calls
 * it first so that checkOption is filled.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._GlobalSession;

/**
 * The definition of one view, loaded from the system tables on first use.
 */
public class ViewCharacteristics implements _ViewCharacteristics {

  String viewName;
  _GlobalSession globalSession;
  _ColumnCharacteristics columnCharacteristics;
  private String viewDefinition;
  private String checkOption;
  /**
   * Set after the first query even when no row came back, so a missing view is not queried again
   * and both getters then return null.
   */
  private boolean loaded;

  public ViewCharacteristics(String viewName, _GlobalSession globalSession,
                             _ColumnCharacteristics columnCharacteristics) throws DException {
    this.viewName = viewName;
    this.globalSession = globalSession;
    this.columnCharacteristics = columnCharacteristics;
  }

  public synchronized String getViewDefinition() throws DException {
    if (!loaded) {
      _TableRetriever retriever = globalSession.executeQuery(ParsedQueryGetter.
          getViewDefinitionQuery(), ParsedQueryGetter.splitTableName(viewName));
      TableIterator iterator = retriever.getIterator();
      // Only the first row is read, and its value 0 is the definition text and value 1 is the
      // check option.
      if (iterator.first()) {
        Record record = new Record(retriever.getRecordReader());
        record.setObject(iterator.getObject());
        viewDefinition = (String) record.getObject(0);
        checkOption = (String) record.getObject(1);
      }
      loaded = true;
    }
    return viewDefinition;
  }

  public String getCheckOption() throws DException {
    getViewDefinition();
    return checkOption;
  }
}
