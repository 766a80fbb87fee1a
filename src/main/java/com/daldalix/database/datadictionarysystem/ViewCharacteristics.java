package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._GlobalSession;

/**
 * The definition of one view, loaded from the system tables on first use.
 */
public class ViewCharacteristics implements _ViewCharacteristics {

  String viewName;
  _GlobalSession globalSession;
  _ColumnCharacteristics columnCharacteristics;

  public ViewCharacteristics(String viewName, _GlobalSession globalSession,
                             _ColumnCharacteristics columnCharacteristics) throws DException {
    this.viewName = viewName;
    this.globalSession = globalSession;
    this.columnCharacteristics = columnCharacteristics;
  }
}
